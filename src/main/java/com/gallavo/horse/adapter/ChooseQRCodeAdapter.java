/*
 * Expandable list adapter with stores as groups and each store's qrcode_list as their children.
 * Every row shows a name and a checkbox that mirrors the bean's isChecked flag. The adapter only
 * reads these flags, so a flag changed elsewhere shows on screen only after the list is redrawn.
 */
package com.gallavo.horse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.QRCodeInfo;
import com.gallavo.horse.comm.response.GetStoreCodeResponseMsg.StoreInfo;

import java.util.ArrayList;

/**
 * 筛选账单时选择二维码: 门店为组, 门店的二维码为子项, 各自显示是否选中
 */
public class ChooseQRCodeAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Held by reference from the constructor; null gives zero groups.
     */
    private ArrayList<StoreInfo> mStores;

    public ChooseQRCodeAdapter(Context context, ArrayList<StoreInfo> stores) {
        mContext = context;
        mStores = stores;
    }

    @Override
    public int getGroupCount() {
        return mStores == null ? 0 : mStores.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike the group count this has no null check, so every store must have a non-null
        // qrcode_list.
        return mStores.get(groupPosition).qrcode_list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mStores.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mStores.get(groupPosition).qrcode_list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_store, parent, false);
        }
        StoreInfo store = mStores.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(store.store_alias);
        ((CheckBox) convertView.findViewById(R.id.cb_store)).setChecked(store.isChecked);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_qr_code, parent, false);
        }
        QRCodeInfo info = mStores.get(groupPosition).qrcode_list.get(childPosition);
        // Same naming as the bill list: "Q1" with name "Door" shows "Q1(Door)".
        String name = info.qrcode_no;
        if (!TextUtils.isEmpty(info.qrcode_name)) {
            name += "(" + info.qrcode_name + ")";
        }
        ((TextView) convertView.findViewById(R.id.tv_qr_code_name)).setText(name);
        ((CheckBox) convertView.findViewById(R.id.cb_qr_code)).setChecked(info.isChecked);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns true so taps on codes reach the list's child-click listener.
        return true;
    }
}
