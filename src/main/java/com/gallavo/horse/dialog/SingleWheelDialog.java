/*
 * Bottom sheet with one wheel for picking one string from an array. setData stores the title and
 * array, resets the selection and builds the views, so it must run before show(). Each call
 * rebuilds the layout with a new adapter. Wheel changes store the index in position, and confirm
 * passes data[position] to the listener and then cancels. The close icon only cancels.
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
import com.gallavo.horse.widget.wheel.AbstractWheelTextAdapter;
import com.gallavo.horse.widget.wheel.OnWheelChangedListener;
import com.gallavo.horse.widget.wheel.OnWheelClickedListener;
import com.gallavo.horse.widget.wheel.WheelView;

/**
 * 单一 dialog dialog_single_wheel
 */

public class SingleWheelDialog extends Dialog implements OnWheelChangedListener, OnWheelClickedListener {

    private String title;
    /**
     * Confirm reads from this array, and the adapter gets the same array reference when setData
     * runs.
     */
    private String[] data;
    private Context mContext;
    private SingleWheelDialogListener listener;
    /**
     * position starts at 0, and setData resets it, matching the wheel's first item. Confirming
     * without scrolling returns data[0].
     */
    private int position = 0;


    public SingleWheelDialog(Context context, SingleWheelDialogListener listener) {
        super(context, R.style.gallavoDialogTheme);
        mContext = context;
        this.listener = listener;
    }

    public void setData(String title, String[] data) {
        this.title = title;
        this.data = data;
        position = 0;
        initView();
    }


    private void initView() {
        // The content view is set here rather than in onCreate, so calling setData again replaces
        // the whole layout and its listeners.
        setContentView(R.layout.dialog_single_wheel);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleWheelDialog.this.cancel();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty array, data[0] throws ArrayIndexOutOfBoundsException when confirm
                // is tapped.
                listener.selected(data[position]);
                SingleWheelDialog.this.cancel();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        WheelView wheelView = (WheelView) findViewById(R.id.wheel_view);
        wheelView.setVisibleItems(5);
        wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelView.setWheelForeground(R.drawable.wheel_val_holo);
        // A new adapter is built around the given array on every setData call, and its item count
        // is the array's length.
        MyWheelAdapter adapter = new MyWheelAdapter(mContext, data);
        wheelView.setViewAdapter(adapter);
        wheelView.addClickingListener(SingleWheelDialog.this);
        // This dialog handles both taps and scroll changes, and the changing callback keeps
        // position in step with the wheel.
        wheelView.addChangingListener(SingleWheelDialog.this);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        // Back still closes the sheet, because setCancelable is not changed here.
        win.setWindowAnimations(R.style.DialogFormBottom);
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        // A tapped item becomes the current item, the same as scrolling to it.
        wheel.setCurrentItem(itemIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is the wheel's new index into data, so scrolling from the first item to the
        // third sets position to 2.
        position = newValue;
    }

    class MyWheelAdapter extends AbstractWheelTextAdapter {

        private String[] data;

        protected MyWheelAdapter(Context context, String[] data) {
            super(context, R.layout.item_wheel);
            setItemTextResource(R.id.tv_item);
            this.data = data;
        }

        public void setData(String[] data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            return data.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Items are shown as plain text, with no HTML handling.
            return data[index];
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Receives the chosen string when confirm is tapped.
     */
    public interface SingleWheelDialogListener {
        void selected(String string);
    }


}
