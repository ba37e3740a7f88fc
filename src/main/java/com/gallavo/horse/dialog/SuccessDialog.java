/*
 * Shows a non-cancellable success message that closes itself once SuccessView reports its
 * animation has finished. setMessage writes to a view found in onCreate, so it works only after
 * the dialog has been created, for example after show().
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.widget.SuccessView;

public class SuccessDialog extends Dialog {

    private TextView tvMsg;

    public SuccessDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        SuccessView successView = (SuccessView) findViewById(R.id.success_view);
        tvMsg = (TextView) findViewById(R.id.tv_message);
        // Back and outside taps are disabled above, so unless a caller dismisses the dialog, this
        // callback is what closes it.
        successView.setOnAnimFinishListener(new SuccessView.OnAnimFinishListener() {
            @Override
            public void onAnimFinish() {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        tvMsg.setText(message);
    }
}
