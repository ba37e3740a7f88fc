/*
 * Binds AccountDetail rows for a list with sticky headers. Each row shows the code number, with
 * its name when there is one, plus the time, amount and status. getHeaderId groups rows by the
 * year and month of gmt_time. getHeaderView turns that same id back into the header text.
 */
package com.gallavo.horse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.widget.stickylistheaders.StickyListHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 账单流水列表, 按交易月份分组; 分组 id 为 年*100+月
 */
public class AccountDetailAdapter extends ArrayListAdapter<AccountDetail> implements StickyListHeadersAdapter {

    private Context mContext;
    /**
     * One formatter is reused for all rows. It prints month, day, hour and minute but no year,
     * since the section header already shows the year.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public AccountDetailAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_detail, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvCodeName = (TextView) convertView.findViewById(R.id.tv_code_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_trade_time);
            viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_trade_amount);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_trade_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AccountDetail detail = mList.get(position);
        // The name is added in parentheses only when non-empty: "A01" with name "Front" shows
        // "A01(Front)", and "A01" alone otherwise.
        String codeName = detail.qr_code_no;
        if (!TextUtils.isEmpty(detail.qr_code_name)) {
            codeName += "(" + detail.qr_code_name + ")";
        }
        viewHolder.tvCodeName.setText(codeName);
        // gmt_time must be a numeric string of epoch milliseconds; Long.parseLong throws on null
        // or non-numeric text.
        viewHolder.tvTime.setText(mTimeFormat.format(new Date(Long.parseLong(detail.gmt_time))));
        viewHolder.tvAmount.setText("¥" + detail.amount);
        viewHolder.tvStatus.setText(detail.status_name);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(mList.get(position).gmt_time));
        // Calendar.MONTH counts from 0, hence the +1. For year Y with MONTH 2 the id is Y*100 + 3,
        // so rows share a header exactly when they share a year and month in the device's time
        // zone.
        return calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) + 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_header, parent, false);
        }
        long headerId = getHeaderId(position);
        ((TextView) convertView.findViewById(R.id.tv_header_month)).setText((headerId / 100) + "年" + (headerId % 100) + "月");
        return convertView;
    }

    private static class ViewHolder {
        TextView tvCodeName;
        TextView tvTime;
        TextView tvAmount;
        TextView tvStatus;
    }
}
