/*
 * Lets the user pick a merchant class of one merchant type through three linked wheels. setData
 * must be called before showing, because it loads the first entry of each level from GallavoDB and
 * builds the views. onChanged keeps the levels consistent. Turning the first wheel reloads the
 * second and third lists and resets both to their first item. Turning the second reloads only the
 * third, and turning the third just picks an entry. currMerchant holds the current selection, and
 * confirm passes it to the listener before cancelling. One adapter class serves all three wheels,
 * showing plain strings or MerchantClass titles.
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
import com.gallavo.horse.beans.MerchantClass;
import com.gallavo.horse.db.GallavoDB;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.widget.wheel.AbstractWheelTextAdapter;
import com.gallavo.horse.widget.wheel.OnWheelChangedListener;
import com.gallavo.horse.widget.wheel.OnWheelClickedListener;
import com.gallavo.horse.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * Three-level merchant picker. Each wheel's list is queried from GallavoDB using the choices on the
 * wheels before it. The value handed to the listener is the MerchantClass under the third wheel.
 */
public class MerchantPickDialog extends Dialog implements OnWheelChangedListener, OnWheelClickedListener {

    private String title;
    private ArrayList<String> dataClassF;
    private ArrayList<String> dataClassS;
    private ArrayList<MerchantClass> dataClassT;
    private Context mContext;
    private WheelView wheelViewF, wheelViewS, wheelViewT;
    private MerchantPickWheelSelectListener listener;
    /**
     * Index of the chosen first-level entry. The second-level branch of onChanged needs it when it
     * queries the third level again.
     */
    private int currF;
    /**
     * Starts as the first third-level entry, so confirming without touching any wheel returns that
     * entry.
     */
    private MerchantClass currMerchant;
    private GallavoDB.MerchantType merchant_type;
    /**
     * Kept as fields, unlike the first wheel's adapter, so onChanged can replace their lists.
     */
    private EXWheelAdapter SWheelAdapter;
    private EXWheelAdapter TWheelAdapter;

    public MerchantPickDialog(Context context, GallavoDB.MerchantType merchant_type, MerchantPickWheelSelectListener listener) {
        super(context, R.style.gallavoDialogTheme);
        mContext = context;
        this.listener = listener;
        this.merchant_type = merchant_type;
    }

    public void setData(String title) {
        this.title = title;
        initData();
        initView();
    }

    /**
     * Each query uses the first element of the previous one. For example, a first level of [A, B]
     * loads the second level for A, say [A1, A2], then the merchants under A and A1. An empty
     * result at any level makes get(0) throw IndexOutOfBoundsException.
     */
    private void initData() {
        dataClassF = GallavoDB.getInstance(getContext()).getMerchantF(merchant_type);
        dataClassS = GallavoDB.getInstance(getContext()).getMerchantS(merchant_type, dataClassF.get(0));
        dataClassT = GallavoDB.getInstance(getContext()).getMerchant(merchant_type, dataClassF.get(0), dataClassS.get(0));
        currMerchant = dataClassT.get(0);
    }

    private void initView() {
        // Reuses the date-picker layout, so the wheels with year, month and day ids serve as the
        // first, second and third levels.
        setContentView(R.layout.dialog_date_pick_wheel);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MerchantPickDialog.this.cancel();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selected(currMerchant);
                MerchantPickDialog.this.cancel();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);

        wheelViewF = (WheelView) findViewById(R.id.wheel_view_year);
        wheelViewF.setVisibleItems(5);
        wheelViewF.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewF.setWheelForeground(R.drawable.wheel_val_holo);
        EXWheelAdapter FWheelAdapter = new EXWheelAdapter(mContext, dataClassF);
        wheelViewF.setViewAdapter(FWheelAdapter);
        wheelViewF.addClickingListener(MerchantPickDialog.this);
        wheelViewF.addChangingListener(MerchantPickDialog.this);

        wheelViewS = (WheelView) findViewById(R.id.wheel_view_month);
        wheelViewS.setVisibleItems(5);
        wheelViewS.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewS.setWheelForeground(R.drawable.wheel_val_holo);
        SWheelAdapter = new EXWheelAdapter(mContext, dataClassS);
        wheelViewS.setViewAdapter(SWheelAdapter);
        wheelViewS.addClickingListener(MerchantPickDialog.this);
        wheelViewS.addChangingListener(MerchantPickDialog.this);

        wheelViewT = (WheelView) findViewById(R.id.wheel_view_day);
        wheelViewT.setVisibleItems(5);
        wheelViewT.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewT.setWheelForeground(R.drawable.wheel_val_holo);
        TWheelAdapter = new EXWheelAdapter(mContext, dataClassT);
        wheelViewT.setViewAdapter(TWheelAdapter);
        wheelViewT.addClickingListener(MerchantPickDialog.this);
        wheelViewT.addChangingListener(MerchantPickDialog.this);

        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.DialogFormBottom);
        // Back and outside taps cannot close the picker, so it closes through the close icon or
        // confirm, and both call cancel().
        setCancelable(false);
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        // A tapped item becomes the current item, as if the wheel had been scrolled to it.
        wheel.setCurrentItem(itemIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelViewF) {
            currF = newValue;
            // dataClassF is never reloaded, so newValue indexes the list loaded in initData.
            dataClassS = GallavoDB.getInstance(getContext()).getMerchantS(merchant_type, dataClassF.get(currF));
            SWheelAdapter.setData(dataClassS);
            // The adapter is handed to the wheel again after its list changes, because setData
            // only swaps the list reference.
            wheelViewS.setViewAdapter(SWheelAdapter);
            wheelViewS.setCurrentItem(0);
            // The third level is queried with the second level's first entry, which matches the
            // reset of the second wheel to item 0 just above.
            dataClassT = GallavoDB.getInstance(getContext()).getMerchant(merchant_type, dataClassF.get(currF), dataClassS.get(0));
            TWheelAdapter.setData(dataClassT);
            wheelViewT.setViewAdapter(TWheelAdapter);
            wheelViewT.setCurrentItem(0);
            currMerchant = dataClassT.get(0);
        } else if (wheel == wheelViewS) {
            // Uses the stored currF because this callback reports only the second wheel's index.
            dataClassT = GallavoDB.getInstance(getContext()).getMerchant(merchant_type, dataClassF.get(currF),
                    dataClassS.get(newValue));
            TWheelAdapter.setData(dataClassT);
            wheelViewT.setViewAdapter(TWheelAdapter);
            wheelViewT.setCurrentItem(0);
            currMerchant = dataClassT.get(0);
        } else if (wheel == wheelViewT) {
            // newValue indexes the list most recently loaded into dataClassT, which is the list
            // the third wheel shows.
            currMerchant = dataClassT.get(newValue);
        }

        // Logs the selected class id after any wheel changes.
        LogUtils.i("dbTest", currMerchant.getClass_id());
    }

    /**
     * Receives the third-level MerchantClass that is selected when confirm is tapped.
     */
    public interface MerchantPickWheelSelectListener {
        void selected(MerchantClass merchant);
    }

    private class EXWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Untyped list that holds Strings for the first two levels and MerchantClass objects for
         * the third.
         */
        private ArrayList data;

        private EXWheelAdapter(Context context, ArrayList data) {
            super(context, R.layout.item_wheel);
            setItemTextResource(R.id.tv_item);
            this.data = data;
        }

        public void setData(ArrayList data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Strings are shown as they are. Any other element is cast to MerchantClass and shown
            // by getClass_t(), so a list of another type would throw ClassCastException.
            return data.get(index) instanceof String ? data.get(index).toString() : ((MerchantClass) data.get(index)).getClass_t();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }
}
