/*
 * Shows a monthly account summary for a chosen month and store. On creation it builds six month
 * labels, sets up a line chart and a pie chart, then requests the account data. A successful reply
 * fills the totals, a line of recent-month trade amounts, one row per business with a non-zero
 * amount and, for logins that are not clerk logins, a per-store pie chart. The month and store
 * wheel dialogs change month or storeNo and request again. clearStore decides whether a reply
 * rebuilds the store list and alias map that the store dialog reads.
 */
package com.gallavo.horse.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetMonthAccountResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.dialog.SingleWheelDialog;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.MPChartUtils;
import com.gallavo.horse.utils.SharedPreferencesUtils;
import com.gallavo.horse.utils.Utils;
import com.gallavo.horse.widget.BizPayItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MonthAccountActivity extends BaseActivity implements View.OnClickListener {
    private LineChart lineChart;
    private LinearLayout barChart;
    private PieChart pieStore;
    private LinearLayout llStoreInfo;
    private LinearLayout llChooseStore;
    private TextView tvArrivalAmount;
    private TextView tvTotalCount;
    private TextView tvTotalAmount;
    private TextView tvTotalFee;
    /**
     * Maps each store alias shown in the store dialog to its store number; entries are added only
     * while clearStore is set as a reply is shown.
     */
    private HashMap<String, String> stores = new HashMap<>();
    /**
     * True when the next reply should rebuild stores and storeSet. It starts true so the first
     * reply fills them, and is cleared after a store reply is shown or after a failed request.
     */
    private boolean clearStore = true;
    /**
     * Store filter sent with each request: the clerk's own store for clerk logins, null for other
     * logins until a dialog sets it, and "" for all stores.
     */
    private String storeNo;
    /**
     * Month sent with each request, first taken from the launching intent and then replaced by the
     * month dialog's pick.
     */
    private String month;
    /**
     * Store dialog entries: the all-stores entry first, then the aliases of stores with a non-zero
     * trade amount.
     */
    private ArrayList<String> storeSet = new ArrayList<>();
    /**
     * Six labels from Utils.calendar2yyyyMM, with index 0 the current month and index 5 five
     * months back.
     */
    private String[] monthSet;
    private TextView tvMonth;
    private TextView tvStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouth_account);
        initView();
        // Runs after initView so that month and storeNo are already set for the request.
        getMonthAccount();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("月账单");
        ImageView ivLeft = (ImageView) findViewById(R.id.btn_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(this);
        ImageView ivRight = (ImageView) findViewById(R.id.btn_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.ic_month);
        ivRight.setOnClickListener(this);

        tvArrivalAmount = (TextView)findViewById(R.id.tv_arrival_amount);
        tvTotalAmount = (TextView)findViewById(R.id.tv_total_amount);
        tvTotalFee = (TextView)findViewById(R.id.tv_total_fee);
        tvTotalCount = (TextView)findViewById(R.id.tv_total_count);
        tvMonth = (TextView)findViewById(R.id.tv_month);
        tvStore = (TextView)findViewById(R.id.tv_store_choose);
        llChooseStore = (LinearLayout)findViewById(R.id.ll_choose_store);
        llChooseStore.setOnClickListener(this);
        llStoreInfo = (LinearLayout)findViewById(R.id.ll_store);
        pieStore = (PieChart)findViewById(R.id.pie_store);

        lineChart = (LineChart) findViewById(R.id.line_chart_month);
        lineChart.setNoDataTextColor(Color.BLACK);
        lineChart.setNoDataText("近六个月交易数据");
        barChart = (LinearLayout)findViewById(R.id.ll_pay_info_content);

        // The last six months, starting with the current one
        final Calendar mCalendar = Calendar.getInstance();
        // Step one month forward first, because the loop subtracts a month before each label. In
        // March, for example, the labels become March, February, January, December, November and
        // October.
        mCalendar.add(Calendar.MONTH, 1);
        monthSet = new String[6];
        for (int i = 0; i < 6; i ++) {
            mCalendar.add(Calendar.MONTH, -1);
            monthSet[i] = Utils.calendar2yyyyMM(mCalendar);
        }
        ((TextView)findViewById(R.id.tv_no6)).setText(monthSet[0]);
        ((TextView)findViewById(R.id.tv_no5)).setText(monthSet[1]);
        ((TextView)findViewById(R.id.tv_no4)).setText(monthSet[2]);
        ((TextView)findViewById(R.id.tv_no3)).setText(monthSet[3]);
        ((TextView)findViewById(R.id.tv_no2)).setText(monthSet[4]);
        ((TextView)findViewById(R.id.tv_no1)).setText(monthSet[5]);

        // getStringExtra gives null when the extra is absent, and month then stays null until the
        // month dialog is used.
        month = getIntent().getStringExtra("TITLE");

        // Clerk logins are locked to their own store from the start; other logins begin with no
        // store filter.
        if (SharedPreferencesUtils.getSharedPreBoolean("LOGIN_CLERK")) {
            storeNo = GallavoHorseApp.getInstance().getStoreNo();
        }
        createLineChart();
        createPieChart();
    }

    /**
     * Renders a successful reply. The store picker, the store section and the business section are
     * hidden first and shown again only when the reply has matching data, so a month without such
     * data does not keep showing earlier sections.
     */
    private void showDataInfo(GetMonthAccountResponseMsg getMonthAccountResponseMsg) {
        llChooseStore.setVisibility(View.GONE);
        llStoreInfo.setVisibility(View.GONE);
        findViewById(R.id.ll_biz).setVisibility(View.GONE);
        tvMonth.setText(month);
        tvArrivalAmount.setText(getMonthAccountResponseMsg.order_summary.sum_arivall);
        tvTotalAmount.setText(getString(R.string.total_amount, getMonthAccountResponseMsg.order_summary.sum_trade_amount));
        tvTotalCount.setText(getString(R.string.total_count, String.valueOf(getMonthAccountResponseMsg.order_summary.trade_count)));
        tvTotalFee.setText(getString(R.string.total_fee, getMonthAccountResponseMsg.order_summary.sum_fee));

        // Each recent-month item becomes one point at x = i, in list order, with its trade_amount
        // parsed as a float.
        if (getMonthAccountResponseMsg.order_summary_near_month != null) {
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < getMonthAccountResponseMsg.order_summary_near_month.size(); i++) {
                GetMonthAccountResponseMsg.MonthAccount monthAccount = getMonthAccountResponseMsg.order_summary_near_month.get(i);
                entries.add(new Entry(i, Float.parseFloat(monthAccount.trade_amount)));
            }

            lineChart.setData(MPChartUtils.getLineData(entries));
            lineChart.animateX(1000);
            lineChart.invalidate();
        }

        if (getMonthAccountResponseMsg.order_summary_by_biz != null && getMonthAccountResponseMsg.order_summary_by_biz.size() > 0) {
            // Old rows are removed only when the new reply has business data. With a null or empty
            // list the earlier rows stay in the layout, hidden along with ll_biz.
            barChart.removeAllViews();
            for (int i = 0; i < getMonthAccountResponseMsg.order_summary_by_biz.size(); i++) {
                GetMonthAccountResponseMsg.BizSummary bizSummary = getMonthAccountResponseMsg.order_summary_by_biz.get(i);
                // A business with a zero trade amount gets no row, and the section is shown once
                // any row is added. Each row is given the month's total trade amount along with
                // its own formatted amount.
                if(Float.parseFloat(bizSummary.trade_amount) != 0) {
                    findViewById(R.id.ll_biz).setVisibility(View.VISIBLE);
                    BizPayItem item = new BizPayItem(getApplication(), bizSummary.biz_name + "(" + bizSummary.trade_count + "笔)",
                            Utils.formatMoney(new BigDecimal(bizSummary.trade_amount)),
                            getMonthAccountResponseMsg.order_summary.sum_trade_amount);
                    barChart.addView(item);
                }
            }
        }

        // The store chart is built only for logins that are not clerk logins, and only when the
        // reply lists at least one store.
        if (!SharedPreferencesUtils.getSharedPreBoolean("LOGIN_CLERK") &&
                (getMonthAccountResponseMsg.order_summary_by_store != null)
                && (getMonthAccountResponseMsg.order_summary_by_store.size() > 0)) {
            // A rebuild restarts the list with "全部", which showStoreDialog maps to an empty store
            // number.
            if(clearStore) {
                stores.clear();
                storeSet.clear();
                storeSet.add("全部");
            }
            ArrayList<PieEntry> pieEntries = new ArrayList<>();
            for (int i = 0; i < getMonthAccountResponseMsg.order_summary_by_store.size(); i++) {
                // The store picker appears once the list has any store, even if every amount is
                // zero. The pie section needs at least one non-zero amount.
                llChooseStore.setVisibility(View.VISIBLE);
                GetMonthAccountResponseMsg.StoreSummary storeSummary = getMonthAccountResponseMsg.order_summary_by_store.get(i);
                float v = Float.parseFloat(storeSummary.trade_amount);
                if (v != 0) {
                    llStoreInfo.setVisibility(View.VISIBLE);

                    // Aliases are added only during a rebuild, so after one store is picked the
                    // picker still offers every store of the month. A repeated alias is added
                    // twice to storeSet, but stores keeps only the last store number for it.
                    if (clearStore) {
                        storeSet.add(storeSummary.store_alias);
                        stores.put(storeSummary.store_alias, storeSummary.store_no);
                    }
                    pieEntries.add(new PieEntry(v, storeSummary.store_alias + "   ¥" + storeSummary.trade_amount));
                }
            }
            // Later replies for a single store leave the list as it is until a new month is
            // picked.
            clearStore = false;
            MPChartUtils.setPieChartData(pieStore, pieEntries);
        }
    }

    /**
     * Sends the month and storeNo held at this moment. The progress dialog is shown before sending
     * and dismissed in both callbacks.
     */
    private void getMonthAccount() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetMonthAccountMsg(month, storeNo)
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                        // After a failure, the next reply does not rebuild the store list.
                        clearStore = false;
                    }

                    @Override
                    public void onSuccess(String msg) {
                        dismissDialog();
                        LogUtils.i(TAG, msg);
                        GetMonthAccountResponseMsg responseMsg = GallavoRspMsgGenerator.generateGetMonthAccountResponseMsg(msg);
                        if (responseMsg.success) {
                            showDataInfo(responseMsg);
                        } else {
                            // A server error shows its message, and confirming the dialog closes
                            // the screen.
                            showGallavoDialog(responseMsg.result_code_msg, "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The line chart is display only: no touch, drag, scaling, axes, legend or description text,
     * so only the line itself is drawn.
     */
    private void createLineChart() {
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        lineChart.setExtraOffsets(30, 10, 30, 5);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getXAxis().setEnabled(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getLegend().setEnabled(false);
    }

    /**
     * Slices show percentages without entry labels, drawn as a ring with a hole at half the radius
     * and fixed rotation.
     */
    private void createPieChart() {
        pieStore.setUsePercentValues(true);
        pieStore.setDrawEntryLabels(false);

        Description description = new Description();
        description.setText("");
        pieStore.setDescription(description);

        pieStore.setDrawHoleEnabled(true);
        pieStore.setHoleRadius(50f);
        pieStore.setTransparentCircleRadius(0f);
        pieStore.setRotationAngle(0);
        pieStore.setRotationEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the store row opens the store picker, and the right title button
        // opens the month picker.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_choose_store:
                showStoreDialog();
                break;
            case R.id.btn_right:
                showMonthDialog();
                break;
        }
    }

    /**
     * Choosing a month resets the filter to all stores, or to a clerk's own store, and sets
     * clearStore. The next response then rebuilds the store list for that month.
     */
    private void showMonthDialog() {
        SingleWheelDialog monthDialog = new SingleWheelDialog(MonthAccountActivity.this, new SingleWheelDialog.SingleWheelDialogListener() {
            @Override
            public void selected(String item) {
                tvMonth.setText(item);
                tvStore.setText("全部");
                storeNo = SharedPreferencesUtils.getSharedPreBoolean("LOGIN_CLERK") ? GallavoHorseApp.getInstance().getStoreNo() : "";
                month = item;
                clearStore = true;
                getMonthAccount();
            }
        });
        monthDialog.show();
        // The wheel offers only the six months built in initView.
        monthDialog.setData("请选择月份", monthSet);
    }

    /**
     * Offers storeSet as the last rebuild left it. Before any store reply arrives, the list is
     * empty.
     */
    private void showStoreDialog() {
        SingleWheelDialog storeDialog = new SingleWheelDialog(MonthAccountActivity.this, new SingleWheelDialog.SingleWheelDialogListener() {
            @Override
            public void selected(String item) {
                tvStore.setText(item);
                if (item.equals("全部")) {
                    storeNo = "";
                } else {
                    // Any other entry is looked up by alias in stores. clearStore stays unchanged,
                    // so the reply keeps the current list.
                    storeNo = stores.get(item);
                }
                getMonthAccount();
            }
        });
        storeDialog.show();
        storeDialog.setData("请选择店铺", storeSet.toArray(new String[0]));
    }
}
