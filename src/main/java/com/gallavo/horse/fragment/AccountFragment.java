/*
 * Shows a paged list of account records under sticky headers, with totals and, for logins that are
 * not clerks, a pie chart of per-store trade amounts added as a list header. onCreateView wires
 * the views and listeners and starts the first fetch. getMonthBillDetail sends the query, and its
 * callback fills the totals, builds the chart, and either replaces the orders (on refresh) or
 * appends to them (on load-more) before notifying the adapter. The fields isLoading, canLoadMore,
 * pageNo and addCount are shared by the listeners and the callback, so only one request runs at a
 * time and list rows map to the right record. Clerk logins also get a logout button.
 */
package com.gallavo.horse.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieEntry;
import com.igexin.sdk.PushManager;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.activity.LoginActivity;
import com.gallavo.horse.activity.MonthAccountActivity;
import com.gallavo.horse.activity.OrderDetailActivity;
import com.gallavo.horse.activity.SelectAccountActivity;
import com.gallavo.horse.adapter.AccountDetailAdapter;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetMonthAccountResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.dialog.BottomDialog;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.MPChartUtils;
import com.gallavo.horse.utils.SharedPreferencesUtils;
import com.gallavo.horse.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;

public class AccountFragment extends BaseFragment {

    private StickyListHeadersListView accountList;
    private SwipeRefreshLayout refreshLayout;
    private BottomDialog loginOutDialog;
    private AccountDetailAdapter mAdapter;

    /**
     * Set true when a request starts and false in both callbacks. The refresh and load-more
     * listeners check it, so only one query is in flight at a time.
     */
    private boolean isLoading = false;
    /**
     * Cleared once the number of loaded orders equals the server's row_count, and set again by
     * each successful refresh.
     */
    private boolean canLoadMore = true;

    /**
     * Handed to the adapter once. The success callback changes this list in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<AccountDetail> orders = new ArrayList<>();
    /**
     * The next page number to request: refresh asks for page 1 and then leaves it at 2, and each
     * load-more asks for this value and then adds one.
     */
    private int pageNo = 1;
    /**
     * The row_count of the paginator from the last response that held orders.
     */
    private int totalItems;
    /**
     * Request code used when opening the filter screen.
     */
    private static final int REFRESH_ACCOUNT = 1123;
    private TextView tvTotalAmount;
    private TextView tvTotalCount;
    private TextView tvTotalFee;
    private TextView tvTotalArrive;
    private PieChart pieStore;
    /**
     * Offset from list position to index in orders: -1 once the pie chart header occupies row 0,
     * so row 1 maps to orders[0]; otherwise 0.
     */
    private int addCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("账单流水");

        TextView tvRight = (TextView) view.findViewById(R.id.btn_right);
        tvRight.setText("筛选");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityForResult(SelectAccountActivity.class, null, REFRESH_ACCOUNT);
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        accountList = (StickyListHeadersListView) view.findViewById(R.id.lv_account_history);
        mAdapter = new AccountDetailAdapter(getActivity());
        mAdapter.setList(orders);
        accountList.setAdapter(mAdapter);
        accountList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts header rows in position, so addCount shifts position to an
                // orders index. With the pie header, position 0 gives -1, is skipped, and opens
                // nothing. Without the header, position 3 opens orders[3].
                if (addCount+position >= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("QRCode", orders.get(addCount+position));
                    showActivity(OrderDetailActivity.class, bundle);
                }
            }
        });

        accountList.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                Bundle b = new Bundle();
                // The header id is split into its hundreds and its last two digits. For example, a
                // header id of 1207 gives the title "12-7", with no zero padding.
                b.putString("TITLE", (headerId/100)+"-"+(headerId%100));
                showActivity(MonthAccountActivity.class, b);
            }
        });

        accountList.setOnLoadingMoreListener(new StickyListHeadersListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                // Scrolling to the end does nothing while a query runs or after every row has been
                // loaded.
                if (canLoadMore && !isLoading) {
                    getMonthBillDetail(true);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull made while another query runs sends nothing. The running query's callback
                // still stops the spinner.
                if (!isLoading) {
                    // 下拉刷新重新获取账单详情
                    getMonthBillDetail(false);
                }
            }
        });

        this.tvTotalAmount = (TextView) view.findViewById(R.id.tv_total_amount);
        this.tvTotalCount = (TextView) view.findViewById(R.id.tv_total_count);
        this.tvTotalFee = (TextView) view.findViewById(R.id.tv_total_fee);
        this.tvTotalArrive = (TextView) view.findViewById(R.id.tv_arrive_amount);

        //如果是店员登录显示退出按钮
        if (SharedPreferencesUtils.getSharedPreBoolean("LOGIN_CLERK")) {
            TextView tvLeft = (TextView) view.findViewById(R.id.btn_left);
            tvLeft.setText("退出");
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoginOutDialog();
                }
            });
        }

        // Every new view starts with a refresh. The orders list outlives the view, and this
        // refresh replaces its contents only when the reply has records.
        getMonthBillDetail(false);
        return view;
    }

    /**
     * A load-more asks for pageNo with a final argument of "0". A refresh asks for page "1" with
     * "1" and also shows the blocking progress dialog, which both callbacks dismiss.
     */
    public void getMonthBillDetail(boolean isLoadMore) {
        isLoading = true;
        if (!isLoadMore) {
            showDialog();
        }
        GallavoHorseApp.getInstance().getMsgBuilder().buildQueryMonthBillDetailMsg(GallavoHorseApp.getInstance().getMemberNo(),
                isLoadMore ? pageNo + "" : "1", "", "", "", "", "", isLoadMore ? "0" : "1")
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        isLoading = false;
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Cleared before the isAdded check, so a reply that arrives after the
                        // screen was left does not block later requests.
                        isLoading = false;
                        // A reply after the screen was left has nowhere to be shown.
                        if (!isAdded()) {
                            return;
                        }
                        dismissDialog();
                        refreshLayout.setRefreshing(false);
                        LogUtils.i(TAG, s);
                        GetMonthAccountResponseMsg msg = GallavoRspMsgGenerator.generateQueryMonthBillDetailResponseMsg(s);
                        if (msg.success) {
                            // With no summary in the reply, the totals keep the values from the
                            // previous reply.
                            if (msg.order_summary != null) {
                                tvTotalAmount.setText(getString(R.string.total_amount_day, msg.order_summary.sum_trade_amount));
                                tvTotalCount.setText(getString(R.string.total_count, String.valueOf(msg.order_summary.trade_count)));
                                tvTotalFee.setText(getString(R.string.total_fee, msg.order_summary.sum_fee));
                                tvTotalArrive.setText(msg.order_summary.sum_arivall);
                            }
                            // 饼状图显示各门店交易金额情况
                            if (!SharedPreferencesUtils.getSharedPreBoolean("LOGIN_CLERK") && msg.order_summary_by_store != null && msg.order_summary_by_store.size() > 0) {
                                ArrayList<PieEntry> pieEntries = new ArrayList<>();
                                for (int i = 0; i < msg.order_summary_by_store.size(); i++) {
                                    GetMonthAccountResponseMsg.StoreSummary storeInfo = msg.order_summary_by_store.get(i);
                                    // Each trade_amount must parse as a float. A value that does
                                    // not makes parseFloat throw NumberFormatException.
                                    float amount = Float.parseFloat(storeInfo.trade_amount);
                                    // 如果金额为零, 则不显示
                                    if (amount == 0) {
                                        continue;
                                    }
                                    pieEntries.add(new PieEntry(amount, storeInfo.store_alias+"   ¥"+storeInfo.trade_amount));
                                }
                                // If the chart already exists, the offset stays at -1 even when
                                // every amount in this reply is zero, because the header row is
                                // still there. If there is no chart and every amount is zero, no
                                // header is added and the offset stays 0.
                                addCount = pieStore == null ? 0 : -1;
                                if (pieEntries.size() > 0) {
                                    if (pieStore == null) {
                                        // The header is inflated and added only on the first reply
                                        // with a non-zero store amount. Later replies only replace
                                        // the chart data, and the header is never removed.
                                        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_head_pie_chart, null);
                                        accountList.addHeaderView(headView);
                                        pieStore = (PieChart) headView.findViewById(R.id.pie_store);
                                        // Styling is applied once, right after creation and before
                                        // the first setPieChartData.
                                        createPieChart();
                                    }
                                    addCount = -1;
                                    MPChartUtils.setPieChartData(pieStore, pieEntries);
                                }
                            }
                            // An empty page leaves orders, pageNo and canLoadMore unchanged and
                            // shows the server message. On a load-more, the next scroll asks for
                            // the same page again.
                            if (msg.orders_list.orders == null || msg.orders_list.orders.size() == 0) {
                                GallavoHorseApp.showTip(msg.result_code_msg);
                            } else {
                                if (!isLoadMore) {
                                    orders.clear();
                                    pageNo = 1;
                                    canLoadMore = true;
                                }
                                orders.addAll(msg.orders_list.orders);
                                // For example, if row_count is 45 and orders holds 45 after
                                // appending, load-more stops. If orders holds 40, it stays on and
                                // pageNo advances to the next page.
                                totalItems = Integer.parseInt(msg.orders_list.paginator.row_count);
                                if (totalItems == orders.size()) {
                                    canLoadMore = false;
                                } else {
                                    canLoadMore = true;
                                }
                                pageNo++;
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            GallavoHorseApp.showTip(msg.result_code_msg);
                        }
                    }
                });
    }

    /**
     * The dialog is built on first use and kept for later calls. Its texts and colours are set
     * after the first show() and are not set again on reuse.
     */
    private void showLoginOutDialog() {
        if (loginOutDialog==null) {
            loginOutDialog = new BottomDialog(getActivity());
            loginOutDialog.show();
            loginOutDialog.tvAbove.setText("退出后不会删除任何历史数据,下次登录依然可以使用本账号");
            loginOutDialog.tvAbove.setTextColor(Color.GRAY);
            loginOutDialog.tvAbove.setTextSize(12);
            loginOutDialog.tvBelow.setText("退出登录");
            loginOutDialog.tvBelow.setTextColor(Color.RED);
            loginOutDialog.tvBelow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout clears the stored login, turns off push for this device, and closes
                    // the host activity before opening the login screen.
                    loginOutDialog.dismiss();
                    GallavoHorseApp.getInstance().clearLoginInfo();
                    PushManager.getInstance().turnOffPush(getActivity());
                    getActivity().finish();
                    showActivity(LoginActivity.class);
                }
            });
        } else {
            loginOutDialog.show();
        }
    }

    /**
     * Shows values as percentages with no slice labels and an empty description. It draws a 50%
     * hole with no transparent ring, fixed at 0 degrees and not rotatable by touch.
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
        pieStore.setRotationAngle(0f);
        pieStore.setRotationEnabled(false);
    }

}
