/*
 * Dialog using the app's dialog theme. It keeps the given context but sets no content or behavior
 * of its own.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;

import com.gallavo.horse.R;

/**
 * 选择城市
 */
public class ChooseAreaDialog extends Dialog {

    private Context context;

    public ChooseAreaDialog(Context context) {
        super(context, R.style.gallavoDialogTheme);
        this.context = context;
    }


}
