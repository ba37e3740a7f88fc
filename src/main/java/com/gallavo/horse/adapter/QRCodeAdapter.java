/*
 * Lists a store's QR codes and adds one trailing row labelled for scan-to-bind. getCount adds one
 * to the list size. The last position becomes that action row, and every earlier position maps to
 * mList.
 */
package com.gallavo.horse.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.QRCodeInfo;

/**
 * 门店的二维码列表, 最后一行为"扫码绑定"
 */
public class QRCodeAdapter extends ArrayListAdapter<QRCodeInfo> {

    private Context mContext;

    public QRCodeAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // With 3 codes there are 4 rows and position 3 is the action row. A null list still gives
        // 1 row, the action row.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qr_code, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_qr_code_name);
            viewHolder.tvNo = (TextView) convertView.findViewById(R.id.tv_qr_code_no);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (position == getCount() - 1) {
            viewHolder.tvName.setText("扫码绑定");
            // The number is hidden on the action row. The other branch makes it visible again
            // because a recycled view may come from the action row.
            viewHolder.tvNo.setVisibility(View.GONE);
        } else {
            QRCodeInfo info = mList.get(position);
            // An empty name shows placeholder text instead.
            viewHolder.tvName.setText(TextUtils.isEmpty(info.qrcode_name) ? "未命名" : info.qrcode_name);
            viewHolder.tvNo.setText("编号：" + info.qrcode_no);
            viewHolder.tvNo.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvNo;
    }
}
