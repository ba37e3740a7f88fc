/*
 * A dialog anchored to the bottom of the screen, with three option text views and a cancel view.
 * Callers set the options' text and click handlers through the public fields. Those fields stay
 * null until onCreate runs when the dialog is first created or shown, so they can only be used
 * after that. Cancel just dismisses.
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

import com.gallavo.horse.R;

/**
 * 从屏幕底部弹出的Dialog
 */
public class BottomDialog extends Dialog {

    /**
     * Assigned in onCreate from R.layout.dialog_bottom; null before the dialog is created.
     */
    public TextView tvCancel;
    public TextView tvAbove;
    public TextView tvMiddle;
    public TextView tvBelow;

    public BottomDialog(Context context) {
        super(context, R.style.gallavoDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvAbove = (TextView) findViewById(R.id.tv_above);
        tvMiddle = (TextView) findViewById(R.id.tv_middle);
        tvBelow = (TextView) findViewById(R.id.tv_below);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The window is sized after setContentView. Its width spans the screen and its height
        // wraps the content, and it slides in with the DialogFormBottom animation.
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.DialogFormBottom);
    }

}
