/*
 * Bottom sheet dialog that shows a list of banks on a wheel picker and reports the chosen one to a
 * ChooseBankDialogListener. The caller must call setData before showing the dialog, because
 * setData stores the title and list, resets the selection to 0, and builds the layout, wheel and
 * window settings. Wheel changes update position through onChanged. Confirm passes
 * data.get(position) to the listener and then cancels, while the close icon cancels without
 * calling the listener.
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
import com.gallavo.horse.beans.Bank;
import com.gallavo.horse.widget.wheel.AbstractWheelTextAdapter;
import com.gallavo.horse.widget.wheel.OnWheelChangedListener;
import com.gallavo.horse.widget.wheel.OnWheelClickedListener;
import com.gallavo.horse.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * 选择开户银行
 */
public class ChooseBankDialog extends Dialog implements OnWheelChangedListener, OnWheelClickedListener {

    /**
     * Receives the chosen bank when confirm is tapped. It is never called on close.
     */
    private ChooseBankDialogListener listener;
    private String title;
    private ArrayList<Bank> data;
    private Context mContext;

    /**
     * Index into data of the bank that confirm returns. setData resets it to 0, and onChanged
     * changes it.
     */
    private int position = 0;

    public ChooseBankDialog(Context context, ChooseBankDialogListener listener) {
        super(context, R.style.gallavoDialogTheme);
        mContext = context;
        this.listener = listener;
    }


    /**
     * 置入数据
     */
    public void setData(String title, ArrayList<Bank> data) {
        this.title = title;
        this.data = data;
        position = 0;
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The content view is set here rather than in onCreate, so until setData is called the
        // dialog has no layout.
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
                // position is read when confirm is tapped, so data must hold at least position + 1
                // banks. With the reset to 0, that means at least one bank.
                listener.selected(data.get(position));
                cancel();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);

        WheelView wheelView = (WheelView) findViewById(R.id.wheel_view);
        // Seven rows are visible at once. The adapter wraps the same list object that was passed
        // to setData.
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
        // Only the width is forced to full screen. The height stays as the layout and theme give
        // it.
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.DialogFormBottom);
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        // Tapping a row makes it the current item, so a tap selects as well as a scroll.
        wheel.setCurrentItem(itemIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheel indexes are data indexes, because the adapter labels row i with data.get(i).
        position = newValue;
    }

    /**
     * 选择开户银行自定义接口
     */

    public interface ChooseBankDialogListener {
        public void selected(Bank bank);
    }

    /**
     * Adapter that turns list positions into wheel rows. The count is the list size and each row
     * shows the bank name in tv_item of item_wheel.
     */
    class MyWheelAdapter extends AbstractWheelTextAdapter {

        private ArrayList<Bank> data;

        protected MyWheelAdapter(Context context, ArrayList<Bank> data) {
            super(context, R.layout.item_wheel);
            setItemTextResource(R.id.tv_item);
            this.data = data;
        }

        public void setData(ArrayList<Bank> data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            // A null list here throws, so setData must receive a list object.
            return data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index).getBankName();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }
}
