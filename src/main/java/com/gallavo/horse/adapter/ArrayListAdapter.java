/*
 * Base list adapter over a replaceable ArrayList. Subclasses read mList and supply only getView.
 */
package com.gallavo.horse.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 以 ArrayList 为数据的列表适配器, 子类只需实现 getView
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mList;

    public ArrayListAdapter(Context context) {
    }

    public void setList(ArrayList<T> list) {
        // Keeps the caller's list itself and redraws. A null list gives a count of 0.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list changes.
        return position;
    }
}
