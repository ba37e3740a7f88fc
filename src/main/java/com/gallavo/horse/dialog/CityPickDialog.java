/*
 * Shows a three-level province, city and area picker backed by GallavoDB and anchored to the
 * bottom of the screen. It reuses the date-picker layout, whose year, month and day wheels hold
 * the three levels. setData first loads the first entry of each level and then builds the view, so
 * the lists and the current selections start consistent. Each wheel change reloads every level
 * below it, keyed by the chosen item's pre_code, and updates currProvince, currCity and currArea.
 * Confirm hands those three to the listener; city or area may be null when its level is empty.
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
import com.gallavo.horse.beans.ChinaCity;
import com.gallavo.horse.db.GallavoDB;
import com.gallavo.horse.widget.wheel.AbstractWheelTextAdapter;
import com.gallavo.horse.widget.wheel.OnWheelChangedListener;
import com.gallavo.horse.widget.wheel.OnWheelClickedListener;
import com.gallavo.horse.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * 选择城市三级列表dialog
 */
public class CityPickDialog extends Dialog implements OnWheelChangedListener, OnWheelClickedListener {
    private Context mContext;
    private ChinaCityPickWheelSelectListener listener;

    /**
     * The lists the three wheels currently show. The first-level list is loaded once, while S and
     * T are replaced whenever a wheel above them changes.
     */
    private ArrayList<ChinaCity> dataClassF;
    private ArrayList<ChinaCity> dataClassS;
    private ArrayList<ChinaCity> dataClassT;

    private String title;
    private WheelView wheelViewF;
    private WheelView wheelViewS;
    private WheelView wheelViewT;


    /**
     * The selection passed on confirm. City and area are set to null when their level has no
     * entries.
     */
    private ChinaCity currProvince;
    private ChinaCity currCity;
    private ChinaCity currArea;

    /**
     * These are fields because onChanged swaps their lists. The first-level adapter never changes,
     * so it stays local to initView.
     */
    private EXWheelAdapter SWheelAdapter;
    private EXWheelAdapter TWheelAdapter;

    public CityPickDialog(Context context, ChinaCityPickWheelSelectListener listener) {
        super(context, R.style.gallavoDialogTheme);
        mContext = context;
        this.listener = listener;
    }

    /**
     * initData must come before initView, because initView reads the lists and selections that
     * initData fills.
     */
    public void setData(String title) {
        this.title = title;
        initData();
        initView();
    }

    /**
     * Each level is looked up by the pre_code of the first item in the level above. The database
     * must return at least one item at every level for these get(0) calls to succeed.
     */
    private void initData() {
        dataClassF = GallavoDB.getInstance(getContext()).getChinaCityF();
        dataClassS = GallavoDB.getInstance(getContext()).getChinaCityS(dataClassF.get(0).pre_code);
        dataClassT = GallavoDB.getInstance(getContext()).getChinaCity(dataClassS.get(0).pre_code);

        currProvince = dataClassF.get(0);
        currCity = dataClassS.get(0);
        currArea = dataClassT.get(0);
    }

    private void initView() {
        // The date layout is reused here: its year, month and day wheel ids hold province, city
        // and area.
        setContentView(R.layout.dialog_date_pick_wheel);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selected(currProvince,currCity,currArea);
                cancel();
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
        wheelViewF.addClickingListener(this);
        wheelViewF.addChangingListener(this);

        wheelViewS = (WheelView) findViewById(R.id.wheel_view_month);
        wheelViewS.setVisibleItems(5);
        wheelViewS.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewS.setWheelForeground(R.drawable.wheel_val_holo);
        SWheelAdapter = new EXWheelAdapter(mContext, dataClassS);
        wheelViewS.setViewAdapter(SWheelAdapter);
        wheelViewS.addClickingListener(this);
        wheelViewS.addChangingListener(this);

        wheelViewT = (WheelView) findViewById(R.id.wheel_view_day);
        wheelViewT.setVisibleItems(5);
        wheelViewT.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewT.setWheelForeground(R.drawable.wheel_val_holo);
        TWheelAdapter = new EXWheelAdapter(mContext, dataClassT);
        wheelViewT.setViewAdapter(TWheelAdapter);
        wheelViewT.addClickingListener(this);
        wheelViewT.addChangingListener(this);

        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        //使dialog背景能充满屏幕
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.DialogFormBottom);
        // With cancelling off, the back key and outside taps do not close the dialog; only the
        // close icon or confirm do.
        setCancelable(false);
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        wheel.setCurrentItem(itemIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // For example, choosing province index 4 reloads the cities for dataClassF.get(4).pre_code
        // and then the areas for the first of those cities. Both lower wheels are reset to row 0.
        if (wheel == wheelViewF) {
            dataClassS = GallavoDB.getInstance(getContext()).getChinaCityS(dataClassF.get(newValue).pre_code);
            SWheelAdapter.setData(dataClassS);
            wheelViewS.setViewAdapter(SWheelAdapter);
            wheelViewS.setCurrentItem(0);
            if (dataClassS.size() > 0) {
                dataClassT = GallavoDB.getInstance(getContext()).getChinaCity(dataClassS.get(0).pre_code);
                TWheelAdapter.setData(dataClassT);
                wheelViewT.setViewAdapter(TWheelAdapter);
                wheelViewT.setCurrentItem(0);

                currProvince = dataClassF.get(newValue);
                currCity = dataClassS.get(0);
                currArea = dataClassT.get(0);
            } else {
                // With no cities, the area wheel gets an empty list, so it does not keep showing
                // the previous province's areas.
                dataClassT = new ArrayList<>();
                TWheelAdapter.setData(dataClassT);
                wheelViewT.setViewAdapter(TWheelAdapter);
                currProvince = dataClassF.get(newValue);
                currCity = null;
                currArea = null;
            }

        } else if (wheel == wheelViewS) {
            // A city change only refreshes the area level; currProvince keeps the value set by the
            // first wheel.
            dataClassT = GallavoDB.getInstance(getContext()).getChinaCity(dataClassS.get(newValue).pre_code);
            TWheelAdapter.setData(dataClassT);
            wheelViewT.setViewAdapter(TWheelAdapter);
            wheelViewT.setCurrentItem(0);
            currCity = dataClassS.get(newValue);
            if (dataClassT.size() > 0) {
                currArea = dataClassT.get(0);
            } else {
                currArea = null;
            }

        } else if (wheel == wheelViewT) {
            // newValue indexes dataClassT as last loaded, which is the list the area wheel shows.
            currArea = dataClassT.get(newValue);
        }
    }

    /**
     * One adapter type serves all three wheels. The raw list lets it show plain Strings as they
     * are and ChinaCity items by their name.
     */
    private class EXWheelAdapter extends AbstractWheelTextAdapter {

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
            // Elements must be either String or ChinaCity, because anything that is not a String
            // is cast to ChinaCity.
            return data.get(index) instanceof String ?
                    data.get(index).toString() : ((ChinaCity)data.get(index)).name;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }

    public interface ChinaCityPickWheelSelectListener {
        /**
         * province comes from the first-level list. city and area may be null when their level was
         * empty.
         */
        void selected(ChinaCity province,ChinaCity city,ChinaCity area);
    }
}
