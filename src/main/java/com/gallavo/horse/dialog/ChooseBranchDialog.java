/*
 * Bottom sheet dialog that shows a list of branches on a wheel picker and reports the chosen one
 * to a ChooseBranchListener. The caller must call setData before showing the dialog, because
 * setData stores the title and list, resets the selection to 0, and builds the layout and window
 * settings. onChanged tracks the wheel index in position. Confirm hands data.get(position) to the
 * listener and cancels, and the close icon cancels without a callback. Unlike the bank picker, a
 * touch outside the dialog does not close it.
 */
package com.gallavo.horse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.Branch;
import com.gallavo.horse.widget.wheel.AbstractWheelTextAdapter;
import com.gallavo.horse.widget.wheel.OnWheelChangedListener;
import com.gallavo.horse.widget.wheel.OnWheelClickedListener;
import com.gallavo.horse.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * 选择支行
 */
public class ChooseBranchDialog extends Dialog implements OnWheelChangedListener, OnWheelClickedListener {

    private String title;
    private ArrayList<Branch> data;
    private Context mContext;
    /**
     * Gets the chosen branch when confirm is tapped. It is not called when the dialog is closed.
     */
    private ChooseBranchListener listener;

    /**
     * Index into data of the branch that confirm returns. setData resets it to 0, and onChanged
     * updates it.
     */
    private int position = 0;

    public ChooseBranchDialog(Context context, ChooseBranchListener listener) {
        super(context, R.style.gallavoDialogTheme);
        mContext = context;
        this.listener = listener;
    }

    /**
     * 置入数据
     */
    public void setData(String title, ArrayList<Branch> data) {
        this.title = title;
        this.data = data;
        position = 0;
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The layout is set only here, so the dialog has no content until setData has run.
        setContentView(R.layout.dialog_single_wheel);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list must hold an entry at position when confirm is tapped. After a reset,
                // that means at least one branch.
                listener.selected(data.get(position));
                cancel();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);

        WheelView wheelView = (WheelView) findViewById(R.id.wheel_view);
        // Shows seven rows. The adapter wraps the list passed to setData, not a copy made here.
        wheelView.setVisibleItems(7);
        wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelView.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView.setViewAdapter(new MyWheelAdapter(mContext, data));
        wheelView.addClickingListener(this);
        wheelView.addChangingListener(this);

        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.DialogFormBottom);
        // Outside touches are ignored, so the close icon and confirm are the only on-screen ways
        // to close.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        // A tap moves the wheel to the tapped row.
        wheel.setCurrentItem(itemIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheel index is also the index into data, because the adapter shows data.get(i) at
        // row i.
        position = newValue;
    }

    /**
     * 选择支行自定义接口
     */
    public interface ChooseBranchListener {
        public void selected(Branch branch);
    }

    /**
     * Turns the branch list into wheel rows. The count is the list size and the label is each
     * branch's name field, shown in tv_item.
     */
    class MyWheelAdapter extends AbstractWheelTextAdapter {

        private ArrayList<Branch> data;

        protected MyWheelAdapter(Context context, ArrayList<Branch> data) {
            super(context, R.layout.item_wheel);
            setItemTextResource(R.id.tv_item);
            this.data = data;
        }

        public void setData(ArrayList<Branch> data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            // data must not be null; an empty list gives a wheel with no rows.
            return data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index).name;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }
}
