/*
 * Drives a bill-filter screen with two panels: a selection panel for a date range, settlement
 * channels, settlement statuses and the merchant's store QR codes, and a results panel with the
 * matching orders. Store QR codes are loaded once at start and held in stores, and the adapter and
 * checkbox handlers toggle their isChecked flags. Submit validates the filters, turns them into
 * comma-separated code strings and plays a shrink animation. When that animation ends, the paging
 * state is reset and the first page is requested. Later pages are appended as the list scrolls.
 * Tapping the month label plays animations that bring the selection panel back.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.adapter.AccountDetailAdapter;
import com.gallavo.horse.adapter.ChooseQRCodeAdapter;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.beans.QRCodeInfo;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetMonthAccountResponseMsg;
import com.gallavo.horse.comm.response.GetStoreCodeResponseMsg;
import com.gallavo.horse.comm.response.GetStoreCodeResponseMsg.StoreInfo;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.dialog.DataPickDialog;
import com.gallavo.horse.dialog.DataPickDialog.DatePickWheelSelectListener;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.SharedPreferencesUtils;
import com.gallavo.horse.utils.Utils;
import com.gallavo.horse.widget.MyListView;
import com.gallavo.horse.widget.stickylistheaders.StickyListHeadersListView;
import com.gallavo.horse.widget.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectAccountActivity extends BaseActivity implements
		OnClickListener, AnimationListener {

	/**
	 * tvCurrTime points at either tvStartTime or tvEndTime, set by onClick just before the date
	 * dialog opens, so that the shared listener writes the picked date into the right field.
	 */
	private TextView tvEndTime, tvStartTime, tvCurrTime;

	private TextView cbTypeD0, cbTypeT1, cbTypeMinsheng, cbAll, cbTypeAll;

	private TextView cbStatusClear, cbStatusWait, cbStatusSuccess,
			cbStatusFail, cbStatusAll;

	private MyListView lvQRCode;

	private ScrollView svSelect;

	private ChooseQRCodeAdapter mAdapter;

	/**
	 * Counts of selected settlement channels (of 3) and statuses (of 4). They start full to match
	 * the all-selected state set in onCreate, and submit checks these counters, not the views, to
	 * reject an empty choice.
	 */
	private int clearTypeSize = 3;
	private int statusSize = 4;

	/**
	 * Current month (1-12, not zero-padded) and year as text, parsed by initDateData to build the
	 * picker's year and month lists.
	 */
	private String month, year;

	private ArrayList<String> dataLeft;
	private ArrayList<ArrayList<String>> dataRight;
	private DataPickDialog dateSelectDialog;

	/**
	 * Builds a Y-MM-DD string from the wheel positions: leftPosition indexes dataLeft (year),
	 * rightPosition indexes that year's month list in dataRight, and dayPosition is zero-based.
	 */
	private DatePickWheelSelectListener listener = new DatePickWheelSelectListener() {

		@Override
		public void selected(int leftPosition, int rightPosition, int dayPosition) {
			// e.g. 第一个为2017
			String tempYear = dataLeft.get(leftPosition);
			// e.g. 第二个为1，实际为1月
			String tempMonth = dataRight.get(leftPosition).get(rightPosition);
			// Pads a one-digit month, e.g. "3" becomes "03".
			if (tempMonth.length() == 1) {
				tempMonth = "0" + tempMonth;
			}

			// dayPosition 从 0 开始，日期为 dayPosition + 1
			if (dayPosition + 1 < 10) {
				// Pads the day the same way, e.g. dayPosition 4 gives day 5 and the text Y-03-05.
				tvCurrTime.setText(tempYear + "-" + tempMonth + "-0"
						+ (dayPosition + 1));
			} else {
				tvCurrTime.setText(tempYear + "-" + tempMonth + "-"
						+ (dayPosition + 1));
			}
		}
	};

	/**
	 * 商家所有二维码信息
	 */
	private ArrayList<StoreInfo> stores;

	private Animation selectSmallAnimation, selectBigAnimation,
			monthBigAnimation;

	private LinearLayout llSelect;
	private RelativeLayout llAccount;
	private TextView tvTotalAmount, tvTotalCount, tvTotalFee, tvMonth, tvErr;
	private AccountDetailAdapter accountAdapter;
	/**
	 * Filter values captured at submit time and sent unchanged with every page request, so a
	 * load-more keeps using the filters of the last submit even if the checkboxes have changed
	 * since.
	 */
	private String startTime = "", endTime = "", qrCodes = "", clearType = "",
			statusType = "";

	/**
	 * Accumulates all fetched pages. The adapter holds this same list, so clearing or appending
	 * here followed by notifyDataSetChanged updates the display.
	 */
	private ArrayList<AccountDetail> orders = new ArrayList<AccountDetail>();
	private int pageNo = 1;
	private boolean canLoadMore = true;
	private int totalItems;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_account);
		// month and year must be set before initDateData, which parses them.
		Calendar mCalendar = Calendar.getInstance();
		month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
		year = String.valueOf(mCalendar.get(Calendar.YEAR));
		initDateData();
		((TextView) findViewById(R.id.tv_title)).setText("筛选账单");
		ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		findViewById(R.id.ll_start_time).setOnClickListener(this);
		findViewById(R.id.ll_end_time).setOnClickListener(this);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);

		Calendar c = Calendar.getInstance();
		// Default range is the whole current month: the first day here, the last day
		// (getActualMaximum) below.
		c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DAY_OF_MONTH));
		tvStartTime.setText(Utils.calendar2YMD(c).trim());

		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		tvEndTime.setText(Utils.calendar2YMD(c).trim());

		// 结算类型

		cbTypeAll = (TextView) findViewById(R.id.cb_all_type);
		cbTypeT1 = (TextView) findViewById(R.id.cb_type_t1);
		cbTypeD0 = (TextView) findViewById(R.id.cb_type_d0);
		cbTypeMinsheng = (TextView) findViewById(R.id.cb_type_minsheng);
		cbTypeAll.setSelected(true);
		cbTypeT1.setSelected(true);
		cbTypeD0.setSelected(true);
		cbTypeMinsheng.setSelected(true);
		cbTypeAll.setOnClickListener(this);
		cbTypeT1.setOnClickListener(this);
		cbTypeD0.setOnClickListener(this);
		cbTypeMinsheng.setOnClickListener(this);

		// 结算状态

		cbStatusAll = (TextView) findViewById(R.id.cb_all_status);
		cbStatusSuccess = (TextView) findViewById(R.id.cb_status_success);
		cbStatusClear = (TextView) findViewById(R.id.cb_status_clear);
		cbStatusWait = (TextView) findViewById(R.id.cb_status_wait);
		cbStatusFail = (TextView) findViewById(R.id.cb_status_fail);

		cbStatusAll.setSelected(true);
		cbStatusSuccess.setSelected(true);
		cbStatusClear.setSelected(true);
		cbStatusWait.setSelected(true);
		cbStatusFail.setSelected(true);
		cbStatusAll.setOnClickListener(this);
		cbStatusSuccess.setOnClickListener(this);
		cbStatusClear.setOnClickListener(this);
		cbStatusWait.setOnClickListener(this);
		cbStatusFail.setOnClickListener(this);

		findViewById(R.id.btnSubmit).setOnClickListener(this);

		lvQRCode = (MyListView) findViewById(R.id.lv_qr_code);
		lvQRCode.setGroupIndicator(null);
		// Built before stores is loaded. initQRCode replaces this adapter with one holding the
		// fetched stores.
		mAdapter = new ChooseQRCodeAdapter(this, stores);

		lvQRCode.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Tapping a store toggles it and copies its new state to every QR code under it.
				StoreInfo item = stores.get(groupPosition);
				item.isChecked = !item.isChecked;
				for (QRCodeInfo qrCodeInfo : stores.get(groupPosition).qrcode_list) {
					qrCodeInfo.isChecked = item.isChecked;
				}
				mAdapter.notifyDataSetChanged();

				showCbAll();
				// Returning true consumes the click, so the group does not collapse or expand on
				// tap; initQRCode expands all groups instead.
				return true;
			}
		});

		lvQRCode.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				QRCodeInfo item = stores.get(groupPosition).qrcode_list
						.get(childPosition);
				item.isChecked = !item.isChecked;
				// Recomputes the store flag from its codes: the loop sets it true until it meets
				// the first unchecked code, so the store ends checked only if all of its codes are
				// checked. With an empty code list, the flag is left as it was.
				for (QRCodeInfo qrCodeInfo : stores.get(groupPosition).qrcode_list) {
					if (!qrCodeInfo.isChecked) {
						stores.get(groupPosition).isChecked = false;
						break;
					} else {
						stores.get(groupPosition).isChecked = true;
					}
				}
				mAdapter.notifyDataSetChanged();

				showCbAll();
				return false;
			}
		});
		cbAll = (TextView) findViewById(R.id.cb_all);
		cbAll.setSelected(true);
		cbAll.setOnClickListener(this);

		initAccountView();
		initQRCode();
	}

	private void showCbAll() {
		// 显示 all
		for (StoreInfo storeInfo : stores) {
			// Same first-unchecked scan as for a store's codes: cbAll ends selected only if every
			// store is checked. An empty stores list leaves cbAll unchanged.
			if (!storeInfo.isChecked) {
				cbAll.setSelected(false);
				break;
			} else {
				cbAll.setSelected(true);
			}
		}
	}

	/**
	 * 获取所有二维码信息
	 */
	private void initQRCode() {
		showDialog();
		String storeNo = "";
		// The store number is sent only when the LOGIN_CLERK preference is true; otherwise an
		// empty string is sent.
		if (SharedPreferencesUtils.getSharedPreBoolean("LOGIN_CLERK")) {
			storeNo = GallavoHorseApp.getInstance().getStoreNo();
		}
		GallavoHorseApp.getInstance()
				.getMsgBuilder()
				.buildGetStoreCodeMsg(storeNo).send(new GallavoHttpCallback() {

					@Override
					public void onSuccess(String response) {
						dismissDialog();
						LogUtils.i(TAG, response);
						GetStoreCodeResponseMsg msg = GallavoRspMsgGenerator
								.generateGetStoreCodeResponseMsg(response);
						if (msg.success) {
							// Replaces the whole list, so all isChecked flags come from the
							// response, and the previous adapter is swapped for a new one bound to
							// this list.
							stores = msg.getStores();

							mAdapter.notifyDataSetChanged();
							mAdapter = new ChooseQRCodeAdapter(
									SelectAccountActivity.this, stores);
							lvQRCode.setAdapter(mAdapter);
							// Expands every group so all codes are visible, because group taps are
							// consumed by the toggle handler.
							for (int i = 0; i < stores.size(); i++) {
								lvQRCode.expandGroup(i);
							}
							svSelect.fullScroll(ScrollView.FOCUS_UP);
						} else {
							GallavoHorseApp.showTip(msg.result_code_msg);
						}
					}

					@Override
					public void onFailure() {
						dismissDialog();
						GallavoHorseApp.showFailureTip();
					}
				});
	}

	/**
	 * 显示日期选择对话框
	 */
	private void showChooseDateDialog() {
		// The dialog is created once and reused, so its year and month data stay as built at
		// onCreate.
		if (dateSelectDialog == null) {
			dateSelectDialog = new DataPickDialog(this, listener);
			dateSelectDialog.setData("查询时间", dataLeft, dataRight);
			dateSelectDialog.setNeedRefreshRightItem(true);
		}
		dateSelectDialog.show();
	}

	/**
	 * 根据当前月份获取近6个月的月份
	 */
	private void initDateData() {
		dataLeft = new ArrayList<String>();
		dataRight = new ArrayList<ArrayList<String>>();

		int currMonth = Integer.parseInt(month);
		int currYear = Integer.parseInt(year);

		// Six months counting back from the current one. In month 8 of year Y this gives dataLeft
		// [Y] and months 8,7,6,5,4,3.
		if (currMonth >= 6) {
			dataLeft.add("" + currYear);
			ArrayList<String> currYearList = new ArrayList<String>();
			for (int i = 0; i < 6; i++) {
				currYearList.add("" + (currMonth - i));
			}
			dataRight.add(currYearList);
		} else {
			dataLeft.add("" + (currYear));
			dataLeft.add("" + (currYear - 1));

			ArrayList<String> currYearList = new ArrayList<String>();
			int i = 0;
			// Month 3 of year Y gives months 3,2,1 here, and the loop below adds 12,11,10 for year
			// Y-1, so the two lists together always hold six months.
			for (; i < currMonth; i++) {
				currYearList.add("" + (currMonth - i));
			}
			ArrayList<String> preYearList = new ArrayList<String>();
			for (i = 0; i < 6 - currMonth; i++) {
				preYearList.add("" + (12 - i));
			}
			dataRight.add(currYearList);
			dataRight.add(preYearList);
		}
	}

	/**
	 * 获取结算状态 1,2,3,4
	 */
	private String getStatus() {
		String status = "";
		if (cbStatusSuccess.isSelected()) {
			status += "2,";
		}
		if (cbStatusClear.isSelected()) {
			status += "3,";
		}
		if (cbStatusWait.isSelected()) {
			status += "1,";
		}
		if (cbStatusFail.isSelected()) {
			status += "4,";
		}
		// Drops the trailing comma. Codes follow the check order, not numeric order: success and
		// fail selected give "2,4"; wait and clear give "3,1"; nothing selected returns "".
		if (!TextUtils.isEmpty(status)) {
			status = status.substring(0, status.length() - 1);
		}
		return status;
	}

	/**
	 * 获取结算类型 1,2,3
	 */
	private String getClearType() {
		String type = "";
		if (cbTypeD0.isSelected()) {
			type += "1,";
		}
		if (cbTypeT1.isSelected()) {
			type += "2,";
		}
		if (cbTypeMinsheng.isSelected()) {
			type += "3,";
		}
		if (!TextUtils.isEmpty(type)) {
			type = type.substring(0, type.length() - 1);
		}
		return type;
	}

	private String getQRCodes() {
		String qrCode = "";
		// Collects the qrcode_no of every checked code across all stores, e.g. "A,B". It returns
		// "" if stores has not been loaded or nothing is checked.
		if (stores != null) {
			for (StoreInfo storeInfo : stores) {
				for (QRCodeInfo info : storeInfo.qrcode_list) {
					if (info.isChecked) {
						qrCode += info.qrcode_no + ",";
					}
				}
			}
			if (!TextUtils.isEmpty(qrCode)) {
				qrCode = qrCode.substring(0, qrCode.length() - 1);
			}
		}
		return qrCode;
	}

	private void submit() {
		if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
			GallavoHorseApp.showTip("请选择开始时间");
		} else if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
			GallavoHorseApp.showTip("请选择结束时间");
		} else {
			// Removing the dashes turns Y-MM-DD text into an eight-digit number, so comparing the
			// numbers compares the dates, provided both fields use the zero-padded form.
			int start = Integer.parseInt(tvStartTime.getText().toString()
					.replaceAll("-", ""));
			int end = Integer.parseInt(tvEndTime.getText().toString()
					.replaceAll("-", ""));

			if (start > end) {
				GallavoHorseApp.showTip("结束时间必须在开始时间之后");
			} else {
				qrCodes = getQRCodes();
				// Checks are ordered: QR codes first, then the status counter, then the channel
				// counter; only the first failing one is reported.
				if (TextUtils.isEmpty(qrCodes)) {
					GallavoHorseApp.showTip("请选择二维码");
				} else if (statusSize == 0) {
					GallavoHorseApp.showTip("请选择结交易状态");
				} else if (clearTypeSize == 0) {
					GallavoHorseApp.showTip("请选择结算通道");
				} else {
					llAccount.setVisibility(View.VISIBLE);
					clearType = getClearType();
					statusType = getStatus();
					// The query itself is not sent here; it runs when this shrink animation ends,
					// in onAnimationEnd.
					if (selectSmallAnimation == null) {
						selectSmallAnimation = AnimationUtils.loadAnimation(
								this, R.anim.scale_small_account);
						selectSmallAnimation
								.setAnimationListener(SelectAccountActivity.this);
					}
					llSelect.startAnimation(selectSmallAnimation);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			submit();
			break;
		case R.id.ll_start_time:
			// Must be set before the dialog shows, because the listener writes into whichever
			// TextView this holds.
			tvCurrTime = tvStartTime;
			showChooseDateDialog();

			break;
		case R.id.ll_end_time:
			tvCurrTime = tvEndTime;
			showChooseDateDialog();
			break;
		case R.id.cb_all:
			// 选中所有二维码
			selectAllQRCode();
			break;
		case R.id.cb_all_type:
		case R.id.cb_all_status:
			selectAllType((TextView) v);
			break;
		case R.id.cb_type_minsheng:
		case R.id.cb_type_d0:
		case R.id.cb_type_t1:

			selectClearType((TextView) v);
			break;
		case R.id.cb_status_success:
		case R.id.cb_status_clear:
		case R.id.cb_status_wait:
		case R.id.cb_status_fail:
			selectStatusType((TextView) v);
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void selectAllType(TextView v) {
		// The all-toggle flips every item in its group and sets the counter to the matching 0 or
		// full value, keeping the counter in line with the views.
		if (v == cbStatusAll) {
			if (cbStatusAll.isSelected()) {
				// 选中状态，点击之后全部取消
				cbStatusAll.setSelected(false);
				cbStatusSuccess.setSelected(false);
				cbStatusClear.setSelected(false);
				cbStatusWait.setSelected(false);
				cbStatusFail.setSelected(false);
				statusSize = 0;
			} else {
				// 未选中状态，点击之后全部选中
				cbStatusAll.setSelected(true);
				cbStatusSuccess.setSelected(true);
				cbStatusClear.setSelected(true);
				cbStatusWait.setSelected(true);
				cbStatusFail.setSelected(true);
				statusSize = 4;
			}
		} else if (v == cbTypeAll) {
			if (cbTypeAll.isSelected()) {
				// 选中状态，点击之后全部取消
				cbTypeAll.setSelected(false);
				cbTypeD0.setSelected(false);
				cbTypeT1.setSelected(false);
				cbTypeMinsheng.setSelected(false);
				clearTypeSize = 0;
			} else {
				// 未选中状态，点击之后全部选中
				cbTypeAll.setSelected(true);
				cbTypeD0.setSelected(true);
				cbTypeT1.setSelected(true);
				cbTypeMinsheng.setSelected(true);
				clearTypeSize = 3;
			}
		}
	}

	private void selectAllQRCode() {
		if (stores != null) {
			// Flips cbAll first, then copies its new state to every store and code. It does
			// nothing before stores are loaded.
			cbAll.setSelected(!cbAll.isSelected());
			for (StoreInfo storeInfo : stores) {
				storeInfo.isChecked = cbAll.isSelected();

				for (QRCodeInfo info : storeInfo.qrcode_list) {
					info.isChecked = cbAll.isSelected();
				}
			}
			mAdapter.notifyDataSetChanged();

		}
	}

	private void selectStatusType(TextView tv) {
		// Deselecting any status also clears the "all" box; selecting brings "all" back only once
		// the counter reaches 4. The counter is correct only if every change goes through these
		// handlers.
		if (tv.isSelected()) {
			statusSize--;
			tv.setSelected(false);
			cbStatusAll.setSelected(false);
		} else {
			statusSize++;
			tv.setSelected(true);
			if (statusSize == 4) {
				cbStatusAll.setSelected(true);
			}
		}
	}

	/**
	 * Same counter logic as statuses, with 3 channels.
	 */
	private void selectClearType(TextView tv) {
		if (tv.isSelected()) {
			clearTypeSize--;
			tv.setSelected(false);
			cbTypeAll.setSelected(false);
		} else {
			clearTypeSize++;
			tv.setSelected(true);
			if (clearTypeSize == 3) {
				cbTypeAll.setSelected(true);
			}
		}
	}

	private void initAccountView() {
		svSelect = (ScrollView) findViewById(R.id.sv_select);
		llSelect = (LinearLayout) findViewById(R.id.ll_select);
		llAccount = (RelativeLayout) findViewById(R.id.ll_account);
		tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
		tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
		tvTotalFee = (TextView) findViewById(R.id.tv_total_fee);
		StickyListHeadersListView accountList = (StickyListHeadersListView) findViewById(R.id.lv_account_history);
		accountList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		accountAdapter = new AccountDetailAdapter(this);
		accountAdapter.setList(orders);
		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Passes the order at the clicked position to the detail screen under the key
				// "QRCode".
				bundle.putSerializable("QRCode", orders.get(position));
				showActivity(OrderDetailActivity.class, bundle);
			}
		});
		accountList
				.setOnLoadingMoreListener(new StickyListHeadersListView.OnLoadingMoreListener() {

					@Override
					public void onLoadingMore() {
						// Skips the request when the last page has been reached or one is already
						// in flight.
						if (canLoadMore && !isLoading) {
							getMonthBillDetail(true);
						}
					}
				});

		accountList.setOnHeaderClickListener(new OnHeaderClickListener() {

			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header,
					int itemPosition, long headerId, boolean currentlySticky) {
				Bundle b = new Bundle();
				// Splits headerId into its high and low parts, e.g. 123405 gives the title
				// "1234-5".
				b.putString("TITLE", (headerId / 100) + "-" + (headerId % 100));
				showActivity(MonthAccountActivity.class, b);
			}
		});
		Calendar mCalendar = Calendar.getInstance();
		String month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
		String year = String.valueOf(mCalendar.get(Calendar.YEAR));
		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The animation is loaded once and shares the activity listener; its end starts
				// the selection panel's grow animation.
				if (monthBigAnimation == null) {
					monthBigAnimation = AnimationUtils.loadAnimation(
							SelectAccountActivity.this, R.anim.scale_big_month);
					monthBigAnimation
							.setAnimationListener(SelectAccountActivity.this);
				}
				tvMonth.startAnimation(monthBigAnimation);
				tvMonth.bringToFront();
				tvMonth.requestLayout();
				llAccount.invalidate();
			}
		});
		// Initial label is the current year and unpadded month; after a submit it is replaced by
		// the selected range.
		tvMonth.setText(year + "-" + month);
		tvErr = (TextView) findViewById(R.id.tv_err);
	}

	/**
	 * pageNo is the page number. It starts at 1 and advances only after a non-empty
	 * page. isLoading blocks a second load-more while a request is in flight. The progress dialog
	 * is shown only for the first page.
	 */
	private void getMonthBillDetail(final boolean isLoadMore) {
		isLoading = true;
		if (!isLoadMore) {
			showDialog();
		}
		GallavoHorseApp
				.getInstance()
				.getMsgBuilder()
				.buildQueryMonthBillDetailMsg(
						GallavoHorseApp.getInstance().getMemberNo(),
						pageNo + "", startTime, endTime, qrCodes, clearType,
						statusType, "1").send(new GallavoHttpCallback() {

					@Override
					public void onSuccess(String response) {
						isLoading = false;
						dismissDialog();
						LogUtils.i(TAG, response);
						GetMonthAccountResponseMsg msg = GallavoRspMsgGenerator
								.generateQueryMonthBillDetailResponseMsg(response);
						if (msg.success) {

							if (msg.order_summary != null) {
								tvTotalAmount
										.setText(msg.order_summary.sum_trade_amount);
								tvTotalCount.setText(getString(
										R.string.total_count,
										String.valueOf(msg.order_summary.trade_count)));
								tvTotalFee.setText(getString(R.string.total_fee,
										msg.order_summary.sum_fee));
							}
							// Only a non-empty page is appended. An empty one shows a tip and, if
							// nothing was loaded before, the error view.
							if ((msg.orders_list.orders != null)
									&& (msg.orders_list.orders.size() != 0)) {

								// 添加到集合中
								orders.addAll(msg.orders_list.orders);
								// row_count is the server's total. Once the accumulated orders
								// reach it, load-more stops; e.g. a total of 25 stops after the
								// 25th order arrives.
								totalItems = Integer
										.parseInt(msg.orders_list.paginator.row_count);
								if (totalItems == orders.size()) {
									canLoadMore = false;
								} else {
									canLoadMore = true;
								}
								// Advanced only after a page is appended, so an empty or failed
								// response makes the next load-more request the same page.
								pageNo++;
								accountAdapter.notifyDataSetChanged();
								tvErr.setVisibility(View.GONE);
							} else {
								GallavoHorseApp.showTip("未查询到相应数据");
								showErrView();
							}

						} else {
							// 获取失败
							GallavoHorseApp.showTip(msg.result_code_msg);
						}
					}

					@Override
					public void onFailure() {
						isLoading = false;
						dismissDialog();
						GallavoHorseApp.showFailureTip();
					}
				});
	}

	private void showErrView() {
		// The error text appears only when the list is empty overall, not when a later page comes
		// back empty.
		if (orders.size() == 0) {
			tvErr.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Chains the panel transitions: month label grows, then the selection panel grows back;
		// when that finishes, the results panel is hidden. A finished shrink of the selection
		// panel starts a new query.
		if (animation == monthBigAnimation) {
			if (selectBigAnimation == null) {
				selectBigAnimation = AnimationUtils.loadAnimation(this,
						R.anim.scale_big_account);
				selectBigAnimation.setAnimationListener(this);
			}
			llSelect.startAnimation(selectBigAnimation);
			llSelect.setVisibility(View.VISIBLE);
		} else if (animation == selectBigAnimation) {
			// The results panel is hidden only after the grow animation completes, so it stays
			// visible behind the panel while the animation plays.
			llAccount.setVisibility(View.GONE);
			svSelect.fullScroll(ScrollView.FOCUS_UP);
		} else if (animation == selectSmallAnimation) {
			// Hides the selection panel, shrinks the month label back, and changes its text to
			// show the submitted range.
			llSelect.setVisibility(View.GONE);
			tvMonth.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.scale_small_month));
			tvMonth.bringToFront();
			tvMonth.requestLayout();
			llAccount.invalidate();
			tvMonth.setText(tvStartTime.getText().toString() + "至"
					+ tvEndTime.getText().toString());

			// Paging state and the date range must be reset before getMonthBillDetail runs. The
			// request reads pageNo, startTime and endTime directly, and new pages are appended
			// to orders.
			pageNo = 1;
			canLoadMore = true;
			startTime = tvStartTime.getText().toString();
			endTime = tvEndTime.getText().toString();
			orders.clear();
			accountAdapter.notifyDataSetChanged();
			// A fresh query shows the progress dialog; load-more requests pass true and do not.
			getMonthBillDetail(false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
