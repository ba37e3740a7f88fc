/*
 * Binds each AdvertModel in the adapter's list to a row inflated from item_advert, filling in its
 * picture, status text, creation time, name and outline. Inflated rows keep their looked-up views
 * in a ViewHolder stored as the row's tag, and later calls for a recycled row reuse those views
 * instead of searching the layout again.
 */
package com.gallavo.horse.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.AdvertModel;

/**
 * 广告相关列表适配器
 */

public class AdvertAdapter extends ArrayListAdapter<AdvertModel> {

    private Context mContext;

    public AdvertAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are found once and cached in the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_advert,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.iv_adv_status = (ImageView) convertView
                    .findViewById(R.id.iv_adv_status);
            viewHolder.iv_adv_pic = (ImageView) convertView.findViewById(R.id.iv_adv_pic);
            viewHolder.tv_adv_status = (TextView) convertView.findViewById(R.id.tv_adv_status);
            viewHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_adv_title);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_adv_time);
            viewHolder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_adv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AdvertModel advert = mList.get(position);

        // Without a URL, any Glide load on the view is cleared, so a recycled row does not keep
        // showing, or later receive, the previous advert's picture.
        if (!TextUtils.isEmpty(advert.publicNumberUrl)) {
            Glide.with(mContext).load(advert.publicNumberUrl)
                    .into(viewHolder.iv_adv_pic);
        } else {
            Glide.clear(viewHolder.iv_adv_pic);
        }
        viewHolder.tv_adv_status.setText(advert.getAdvertStatus());
        viewHolder.tv_time.setText(advert.createTime);
        viewHolder.tv_title.setText(advert.advertName);

        // An empty outline is set to "" rather than left alone, because a reused row would
        // otherwise keep the earlier advert's outline.
        if (!TextUtils.isEmpty(advert.advertOutline)) {
            viewHolder.tv_content.setText(advert.advertOutline);
        } else {
            viewHolder.tv_content.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_adv_pic;
        TextView tv_adv_status;
        ImageView iv_adv_status;
        TextView tv_time;
        TextView tv_content;
        TextView tv_title;
    }

}
