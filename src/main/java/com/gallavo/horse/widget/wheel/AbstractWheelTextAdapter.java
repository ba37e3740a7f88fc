/*
 * Base adapter for wheel items that show text: subclasses supply the text through getItemText, and
 * this class inflates the item layout, finds its TextView and fills it. getEmptyItem reuses the
 * same layout with empty text. Registered observers are kept in a DataSetObservable.
 */
package com.gallavo.horse.widget.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字条目的 wheel 适配器: 用条目布局显示 getItemText 返回的文字
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private final LayoutInflater mInflater;
    private final int mItemResource;
    /**
     * 条目布局中 TextView 的 id; 为 0 时条目布局本身就是 TextView
     */
    private int mItemTextResource;
    private final DataSetObservable mObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        mInflater = LayoutInflater.from(context);
        mItemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        mItemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null, which WheelView skips when drawing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled view is reused as it is, so it must come from the same item layout for
        // getTextView to find the text view.
        View view = convertView != null ? convertView : mInflater.inflate(mItemResource, parent, false);
        getTextView(view).setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(mItemResource, parent, false);
        getTextView(view).setText("");
        return view;
    }

    private TextView getTextView(View view) {
        // With mItemTextResource left at 0, the whole item view is cast to TextView; otherwise the
        // id must exist in the item layout.
        return (TextView) (mItemTextResource == 0 ? view : view.findViewById(mItemTextResource));
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
