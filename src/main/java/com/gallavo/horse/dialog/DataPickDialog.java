/*
 * Shows a year, month and day wheel picker anchored to the bottom of the screen. Confirm reports
 * the three selected row positions, not their values. The year list comes from the caller, the
 * month wheel starts on the first month list, and the day wheel is filled from
 * DateUtils.getMonthDay for the chosen year and month. needRefreshRightItem picks one of two
 * modes. When it is false, the month rows are fixed and the month number is the row position plus
 * one. When it is true, each year has its own month list and the month number is parsed from the
 * row text. setData must run before showing, because it builds the view.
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
import com.gallavo.horse.utils.DateUtils;
import com.gallavo.horse.widget.wheel.AbstractWheelTextAdapter;
import com.gallavo.horse.widget.wheel.OnWheelChangedListener;
import com.gallavo.horse.widget.wheel.OnWheelClickedListener;
import com.gallavo.horse.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * 年月日三级联动选择dialog
 */
public class DataPickDialog extends Dialog implements OnWheelChangedListener, OnWheelClickedListener {
    private Context mContext;
    private DatePickWheelSelectListener listener;
    private MyWheelAdapter monthWheelAdapter;
    private MyWheelAdapter dayWheelAdapter;

    private ArrayList<String> dataYear;
    private ArrayList<ArrayList<String>> dataMonth;

    private String title;
    private WheelView wheelViewYear;
    private WheelView wheelViewMonth;
    private WheelView wheelViewDay;
    /**
     * onChanged reads this on every wheel move, so it can be set before or after setData.
     */
    private Boolean needRefreshRightItem = false;
    /**
     * Row positions reported on confirm. Each one changes only when its own branch of onChanged
     * runs.
     */
    private int yearPosition = 0;
    private int monthPosition = 0;
    private int dayPosition = 0;

    public DataPickDialog(Context context, DatePickWheelSelectListener listener) {
        super(context, R.style.gallavoDialogTheme);
        mContext = context;
        this.listener = listener;
    }

    public void setDatePickWheelSelectListener(DatePickWheelSelectListener listener) {
        this.listener = listener;
    }

    public void setNeedRefreshRightItem(Boolean needRefreshRightItem) {
        this.needRefreshRightItem = needRefreshRightItem;
    }

    /**
     * dataLeft holds year strings and dataRight holds one month list per year. Both must be
     * non-empty and hold numeric text, because initView parses the first year and the first month.
     */
    public void setData(String title, ArrayList<String> dataLeft, ArrayList<ArrayList<String>> dataRight) {
        this.title = title;
        this.dataYear = dataLeft;
        this.dataMonth = dataRight;
        initView();
    }

    private void initView() {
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
                // Sends row indexes into the lists given to setData, not the year, month or day
                // text.
                listener.selected(yearPosition, monthPosition, dayPosition);
                cancel();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);


        wheelViewYear = (WheelView) findViewById(R.id.wheel_view_year);
        wheelViewYear.setVisibleItems(5);
        wheelViewYear.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewYear.setWheelForeground(R.drawable.wheel_val_holo);
        wheelViewYear.setViewAdapter(new MyWheelAdapter(mContext, dataYear));
        wheelViewYear.addClickingListener(this);
        wheelViewYear.addChangingListener(this);

        wheelViewMonth = (WheelView) findViewById(R.id.wheel_view_month);
        wheelViewMonth.setVisibleItems(5);
        wheelViewMonth.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewMonth.setWheelForeground(R.drawable.wheel_val_holo);
        // The month wheel starts on the first year's months. It switches to another year's list
        // only when needRefreshRightItem is true.
        monthWheelAdapter = new MyWheelAdapter(mContext, dataMonth.get(0));
        wheelViewMonth.setViewAdapter(monthWheelAdapter);
        wheelViewMonth.addClickingListener(this);
        wheelViewMonth.addChangingListener(this);

        wheelViewDay = (WheelView) findViewById(R.id.wheel_view_day);
        wheelViewDay.setVisibleItems(5);
        wheelViewDay.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelViewDay.setWheelForeground(R.drawable.wheel_val_holo);
        // The initial day rows come from the first year and the first month text, both parsed as
        // integers.
        dayWheelAdapter = new MyWheelAdapter(mContext, DateUtils.getMonthDay(Integer.parseInt(dataYear.get(0)),
                Integer.parseInt(dataMonth.get(0).get(0))));
        wheelViewDay.setViewAdapter(dayWheelAdapter);
        wheelViewDay.addClickingListener(this);
        wheelViewDay.addChangingListener(this);

        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        //使dialog背景能充满屏幕
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.DialogFormBottom);
        // The back key and outside taps do not close the dialog; only the close icon or confirm
        // do.
        setCancelable(false);
    }

    @Override
    public void onItemClicked(WheelView wheel, int itemIndex) {
        wheel.setCurrentItem(itemIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A year change rebuilds the day list through the month branch, since February's length
        // depends on the year.
        if (wheel == wheelViewYear) {
            yearPosition = newValue;
            // The size check keeps the current month list when dataRight has no list for the
            // chosen year. For example, year index 3 with only 2 month lists leaves the months
            // unchanged.
            if (needRefreshRightItem && dataMonth.size() > yearPosition) {
                monthWheelAdapter.setData(dataMonth.get(yearPosition));
                wheelViewMonth.setViewAdapter(monthWheelAdapter);
                wheelViewMonth.setCurrentItem(0);
            }
            // Passes the stored monthPosition, so the day list is rebuilt for the new year without
            // changing the month value.
            onChanged(wheelViewMonth, monthPosition, monthPosition);
        } else if (wheel == wheelViewMonth) {
            monthPosition = newValue;
            // With per-year months, the month number is read from the row text. Otherwise row 1
            // means month 2: with year text parsed as N, monthPosition 1 gives getMonthDay(N, 2).
            if (needRefreshRightItem) {
                dayWheelAdapter.setData(DateUtils.getMonthDay(Integer.parseInt(dataYear.get(yearPosition)),
                        Integer.parseInt(dataMonth.get(yearPosition).get(monthPosition))));
            } else {
                dayWheelAdapter.setData(DateUtils.getMonthDay(Integer.parseInt(dataYear.get(yearPosition)),
                        monthPosition + 1));
            }
            wheelViewDay.setViewAdapter(dayWheelAdapter);
            // The day wheel goes back to its first row after every year or month change.
            wheelViewDay.setCurrentItem(0);
        } else if (wheel == wheelViewDay) {
            dayPosition = newValue;
        }
    }

    /**
     * Shows each String of its list as it is in an item_wheel row. setData only swaps the
     * reference, so onChanged passes the adapter to its wheel again afterwards.
     */
    private class MyWheelAdapter extends AbstractWheelTextAdapter {

        private ArrayList<String> data;

        private MyWheelAdapter(Context context, ArrayList<String> data) {
            super(context, R.layout.item_wheel);
            setItemTextResource(R.id.tv_item);
            this.data = data;
        }

        public void setData(ArrayList<String> data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }

    public interface DatePickWheelSelectListener {
        /**
         * The arguments are indexes into the year list, the current month list and the current day
         * list.
         */
        void selected(int yearPosition, int monthPosition, int dayPosition);
    }
}
