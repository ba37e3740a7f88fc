/*
 * Shows a two-wheel picker anchored to the bottom of the screen. The left wheel lists the
 * provinces passed to setData, and the right wheel lists the cities GallavoDB returns for the
 * chosen province's code. setData must run before the dialog is shown, because it inflates the
 * layout and wires both wheels to this class. Wheel moves reach onChanged, which keeps the
 * province and city fields in step with the wheels. The confirm button hands those two fields to
 * the ChooseCitySelectListener and then cancels the dialog.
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
import com.gallavo.horse.beans.City;
import com.gallavo.horse.beans.Province;
import com.gallavo.horse.db.GallavoDB;
import com.gallavo.horse.widget.wheel.AbstractWheelTextAdapter;
import com.gallavo.horse.widget.wheel.OnWheelChangedListener;
import com.gallavo.horse.widget.wheel.OnWheelClickedListener;
import com.gallavo.horse.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * 双下拉联动列表dialog
 */
public class ChooseCityDialog extends Dialog implements OnWheelChangedListener, OnWheelClickedListener {
    private Context mContext;
    private ChooseCitySelectListener listener;
    private CityWheelAdapter cityWheelAdapter;
    private ArrayList<Province> data;
    private String title;
    private WheelView wheelViewLeft;
    private WheelView wheelViewRight;

    /**
     * Current selection, read by the confirm button. city is null when the chosen province has no
     * cities, and also at setup when the first province has none, because it is only assigned from
     * a non-empty list.
     */
    private Province province;
    private City city;

    public ChooseCityDialog(Context context, ChooseCitySelectListener listener) {
        super(context, R.style.gallavoDialogTheme);
        mContext = context;
        this.listener = listener;
    }

    /**
     * Stores the title and province list, then builds the whole view. dataLeft must hold at least
     * one province, because setup reads its first element. Calling this again inflates a fresh
     * content view and wires the new wheels.
     */
    public void setData(String title, ArrayList<Province> dataLeft) {
        this.title = title;
        this.data = dataLeft;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_double_wheel);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current province and city (city may be null). It then uses cancel
                // rather than dismiss, so any cancel listener also fires.
                listener.selected(province,city);
                cancel();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);

        wheelViewLeft = (WheelView) findViewById(R.id.wheel_view_left);
        wheelViewLeft.setVisibleItems(7);
        wheelViewLeft.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewLeft.setWheelForeground(R.drawable.wheel_val_holo);
        wheelViewLeft.setViewAdapter(new ProvinceWheelAdapter(mContext, data));
        wheelViewLeft.addClickingListener(this);
        wheelViewLeft.addChangingListener(this);

        wheelViewRight = (WheelView) findViewById(R.id.wheel_view_right);
        wheelViewRight.setVisibleItems(7);
        wheelViewRight.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewRight.setWheelForeground(R.drawable.wheel_val_holo);
        // The right wheel starts on the cities of the first province, which matches the province
        // field set a few lines below.
        cityWheelAdapter = new CityWheelAdapter(mContext, GallavoDB.getInstance(getContext())
                .getCityList(data.get(0).getCode()));
        wheelViewRight.setViewAdapter(cityWheelAdapter);
        wheelViewRight.addClickingListener(this);
        wheelViewRight.addChangingListener(this);
        province = data.get(0);
        // The city list is queried again here instead of reusing the one given to the adapter. An
        // empty result leaves city as it was, which is null on first setup.
        if (GallavoDB.getInstance(getContext()).getCityList(data.get(0).getCode()).size() != 0) {
            city = GallavoDB.getInstance(getContext()).getCityList(data.get(0).getCode()).get(0);
        }
        // Pins the dialog to the screen bottom at full width and applies the DialogFormBottom
        // window animation style.
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        //使dialog背景能充满屏幕
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);

        win.setWindowAnimations(R.style.DialogFormBottom);
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        wheel.setCurrentItem(itemIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change swaps the city adapter's list, passes the adapter to the right wheel
        // again, and resets that wheel to row 0. The first city, or null, becomes the selection.
        // For example, newValue 2 loads the cities for data.get(2).getCode() and picks the first
        // of them.
        if (wheel == wheelViewLeft) {
            province = data.get(newValue);
            cityWheelAdapter.setData(GallavoDB.getInstance(getContext()).getCityList(province.getCode()));
            wheelViewRight.setViewAdapter(cityWheelAdapter);
            wheelViewRight.setCurrentItem(0);
            if (GallavoDB.getInstance(getContext()).getCityList(province.getCode()).size() != 0) {
                city = GallavoDB.getInstance(getContext()).getCityList(province.getCode()).get(0);
            } else {
                city = null;
            }
        }
        if (wheel == wheelViewRight) {
            // newValue indexes a fresh query for the current province, so it relies on the query
            // returning the same order that the right wheel shows.
            city = GallavoDB.getInstance(getContext()).getCityList(province.getCode()).get(newValue);
        }
    }

    /**
     * Feeds province names to the left wheel, one row per list element, through the tv_item text
     * of the item_wheel layout.
     */
    class ProvinceWheelAdapter extends AbstractWheelTextAdapter {

        private ArrayList<Province> data;

        protected ProvinceWheelAdapter(Context context, ArrayList<Province> data) {
            super(context, R.layout.item_wheel);
            setItemTextResource(R.id.tv_item);
            this.data = data;
        }

        public void setData(ArrayList<Province> data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index).getName();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Shows City.getCity() text for each row. setData only replaces the list reference, which is
     * why onChanged hands the adapter to the wheel again after each swap.
     */
    class CityWheelAdapter extends AbstractWheelTextAdapter {

        private ArrayList<City> data;

        protected CityWheelAdapter(Context context, ArrayList<City> data) {
            super(context, R.layout.item_wheel);
            setItemTextResource(R.id.tv_item);
            this.data = data;
        }

        public void setData(ArrayList<City> data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index).getCity();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Receives the confirmed pair. city may be null when the chosen province has no cities.
     */
    public interface ChooseCitySelectListener {
        void selected(Province province, City city);
    }
}
