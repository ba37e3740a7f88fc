package com.gallavo.horse.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A {@link ListAdapter} that also provides header views for sticky list headers.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Get the header id associated with the specified position. Items sharing a header id belong
     * to the same sticky section.
     *
     * @param position item position
     * @return id for the header for the given position.
     */
    long getHeaderId(int position);

    /**
     * Get a View that displays the header data for the given position.
     *
     * @param position    item position
     * @param convertView view that may be reused
     * @param parent      parent view group
     * @return header view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

}
