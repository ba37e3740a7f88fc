/*
 * Shows an order summary sheet that slides up from the bottom of the screen. The text views are
 * public fields assigned in onCreate. Callers can set their text or attach a submit handler only
 * after the dialog has been created, for example after show(). The close icon dismisses the sheet.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;

public class OrderInfoDialog extends Dialog {

    public TextView tvBizName, tvArrivalInfo, tvPayWay, tvArrivalAmount, tvFeeAmount, tvPayAmount;
    public TextView tvSubmit;

    public OrderInfoDialog(Context context) {
        super(context, R.style.gallavoDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_info);
        initView();
        // Outside taps are ignored, but back can still close the sheet because setCancelable keeps
        // Dialog's default.
        setCanceledOnTouchOutside(false);

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is 0.618 of the app's stored screen height, truncated, so 1920 gives 1186.
        lp.height = (int) (0.618 * GallavoHorseApp.getInstance().screenHeight);
        win.setGravity(Gravity.BOTTOM);
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.DialogFormBottom);
    }

    private void initView() {
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvBizName = (TextView) findViewById(R.id.tv_biz_name);
        tvArrivalInfo = (TextView) findViewById(R.id.tv_arrival_info);
        tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
        tvArrivalAmount = (TextView) findViewById(R.id.tv_arrival_amount);
        tvFeeAmount = (TextView) findViewById(R.id.tv_fee_amount);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        // The submit button is enabled again each time the views are bound.
        tvSubmit.setEnabled(true);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
