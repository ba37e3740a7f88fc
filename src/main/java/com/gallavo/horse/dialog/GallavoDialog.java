/*
 * Shows a centered, non-cancellable confirmation dialog whose body text and confirm label are
 * rendered as HTML. The constructor only stores the strings. onCreate inflates the layout, sizes
 * the window and fills in the body. The two listener setters look up their buttons in that layout,
 * so they work only once the dialog has been created, for example after show(). Both setters
 * return this so they can be chained.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;

/**
 * 弹窗
 */

public class GallavoDialog extends Dialog {

    private String strOK, strCancel, detail;
    private TextView tvConfirm, tvCancel;

    public GallavoDialog(Context context, String detail, String strOK, String strCancel) {
        super(context, R.style.gallavoDialogTheme);
        this.detail = detail;
        this.strOK = strOK;
        this.strCancel = strCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gallavo);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The width is the app's stored screen width minus 200 pixels, so 1080 gives 880, and the
        // height follows the content.
        p.width = GallavoHorseApp.getInstance().screenWidth - 200;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        init();
    }

    public void init() {
        TextView tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvDetail.setText(Html.fromHtml(detail));
    }

    public GallavoDialog setConfirmOnClickListener(final View.OnClickListener onClickListener) {
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // Unlike the cancel label, the confirm label goes through Html.fromHtml, so markup in
        // strOK is rendered.
        tvConfirm.setText(Html.fromHtml(strOK));
        tvConfirm.setOnClickListener(onClickListener);
        return this;
    }

    public GallavoDialog setCancelOnClickListener(final View.OnClickListener onClickListener) {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        // The cancel label is set and made visible only when strCancel is not null or empty.
        // Otherwise the button keeps whatever visibility the layout gives it, but the listener is
        // still attached.
        if (!TextUtils.isEmpty(strCancel)) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(strCancel);
        }
        tvCancel.setOnClickListener(onClickListener);
        return this;
    }
}
