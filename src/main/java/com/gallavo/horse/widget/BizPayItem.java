/*
 * Inflates a payment row that shows a name, an amount prefixed with "¥ ", and a progress bar
 * filled by the share of current pay against total pay.
 */
package com.gallavo.horse.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavo.horse.R;

/**
 * 缴费子项
 */
public class BizPayItem extends RelativeLayout {

    private ProgressBar bar;

    private int progress;

    /**
     * Creates the layout without inflating any child views, so bar stays null.
     */
    public BizPayItem(Context context) {
        super(context);
    }

    public BizPayItem(Context context, String payName, String currentPay, String totalPay) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_pay_info, this);
        TextView tvPayName = findViewById(R.id.tv_pay_name);
        tvPayName.setText(payName);
        TextView tvAmount = findViewById(R.id.tv_income);
        tvAmount.setText("¥ " + currentPay);
        bar = findViewById(R.id.progress_bar);
        bar.setMax(100);
        // Commas are stripped so grouped amounts parse. For example, "1,500" over "3,000" gives
        // 0.5 * 100 = 50. Non-numeric text makes parseDouble throw.
        currentPay = currentPay.replace(",", "");
        totalPay = totalPay.replace(",", "");
        progress = (int) (Double.parseDouble(currentPay) / Double.parseDouble(totalPay) * 100);
        bar.setProgress(progress);
    }

}
