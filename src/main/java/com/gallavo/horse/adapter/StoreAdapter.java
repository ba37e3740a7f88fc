/*
 * Binds each store record from a store-code response to a row inflated from item_store_info,
 * showing its alias, address and a status label. Rows reuse the views cached in a ViewHolder kept
 * on the row's tag.
 */
package com.gallavo.horse.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.response.GetStoreCodeResponseMsg;

/**
 * 元门店信息
 */

public class StoreAdapter extends ArrayListAdapter<GetStoreCodeResponseMsg.StoreInfo> {

    private Context mContext;

    public StoreAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // The three text views are inflated and looked up only when there is no row to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_info,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.tvStoreName = (TextView) convertView
                    .findViewById(R.id.tv_store_name);
            viewHolder.tvStoreStatus = (TextView) convertView.findViewById(R.id.tv_store_status);
            viewHolder.tvStoreAdd = (TextView) convertView.findViewById(R.id.tv_store_address);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GetStoreCodeResponseMsg.StoreInfo storeInfo = mList.get(position);
        viewHolder.tvStoreName.setText(storeInfo.store_alias);
        // The label text comes from the app's lookup of store_flag; store_flag must be non-null,
        // because equals is called on it just below.
        viewHolder.tvStoreStatus.setText(GallavoHorseApp.getInstance().getStoreStatusInfo(storeInfo.store_flag));
        // Only flag "2" gets the pass background, and every other value gets the no-pass one. Both
        // branches set a background, so a recycled row never keeps the previous store's
        // background.
        if (storeInfo.store_flag.equals("2")) {
            viewHolder.tvStoreStatus.setBackgroundResource(R.drawable.shape_pass_status);
        } else {
            viewHolder.tvStoreStatus.setBackgroundResource(R.drawable.shape_no_pass_status);
        }
        viewHolder.tvStoreAdd.setText(storeInfo.store_addr);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvStoreName;
        TextView tvStoreAdd;
        TextView tvStoreStatus;
    }
}
