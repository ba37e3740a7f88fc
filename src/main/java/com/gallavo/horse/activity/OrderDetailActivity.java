/*
 * Shows one bill's details, read from the AccountDetail passed in the "QRCode" intent extra.
 * onCreate loads that object first and then fills every field view from it, so the screen is
 * read-only and has no network calls. The QR label, the formatted amount, a status icon chosen
 * from the status code, the pay type, the trade number, the formatted time and an optional memo
 * are each derived from that one object.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.utils.Utils;

import java.math.BigDecimal;

public class OrderDetailActivity extends BaseActivity {
    private AccountDetail orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initData must run before initView, because initView reads orderInfo on every field.
        initData();
        initView();
    }

    private void initData() {
        orderInfo = (AccountDetail) getIntent().getSerializableExtra("QRCode");
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("账单详情");
        ImageView btnLeft=(ImageView)findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvQRCode=(TextView)findViewById(R.id.tv_qr_code);
        TextView tvAmount=(TextView)findViewById(R.id.tv_amount);
        TextView tvOrderStatus=(TextView)findViewById(R.id.tv_order_status);
        ImageView ivOrderStatus=(ImageView)findViewById(R.id.iv_order_status);
        TextView tvPayType=(TextView)findViewById(R.id.tv_pay_type);
        TextView tvOrderNo=(TextView)findViewById(R.id.tv_order_no);
        TextView tvOrderTime=(TextView)findViewById(R.id.tv_order_time);

        LinearLayout llMemo=(LinearLayout)findViewById(R.id.ll_memo);
        TextView tvMemo=(TextView)findViewById(R.id.tv_order_memo);

        // The label is the code number, with the name added in brackets only when it is not empty;
        // for example "A01" and "Front desk" give "A01(Front desk)", and "A01" with no name stays
        // "A01".
        String qrName=orderInfo.qr_code_no;
        if(!TextUtils.isEmpty(orderInfo.qr_code_name)){
            qrName+="("+orderInfo.qr_code_name+")";
        }
        tvQRCode.setText(qrName);
        // amount arrives as a String and goes through BigDecimal so the exact decimal value
        // reaches formatMoney.
        tvAmount.setText(Utils.formatMoney(new BigDecimal(orderInfo.amount)));
        tvOrderStatus.setText(orderInfo.status_name);
        // Codes "1" and "4" show the wait icon, and "2" and "3" show the success icon; any other
        // code leaves the layout's default image.
        switch (orderInfo.status) {
            case "1":
                ivOrderStatus.setImageResource(R.mipmap.ic_wait);
                break;
            case "2":
            case"3":
                ivOrderStatus.setImageResource(R.mipmap.ic_success);
                break;
            case "4":
                ivOrderStatus.setImageResource(R.mipmap.ic_wait);
                break;
        }
        tvPayType.setText(orderInfo.biz_type_name);
        tvOrderNo.setText(orderInfo.trade_no);
        // gmt_time is a numeric string parsed to a long before Utils.getTime formats it.
        tvOrderTime.setText(Utils.getTime(Long.parseLong(orderInfo.gmt_time)));
        if(TextUtils.isEmpty(orderInfo.memo)){
            // INVISIBLE hides the memo row but keeps its space in the layout.
            llMemo.setVisibility(View.INVISIBLE);
        }else{
            tvMemo.setText(orderInfo.memo);
        }
    }
}
