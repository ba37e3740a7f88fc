/*
 * Holds a monthly bill detail reply: a summary of fee, trade amount and count as strings, and a
 * page of account detail orders with a row count.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.AccountDetail;

import java.util.ArrayList;

public class QueryMonthBillDetailResponseMsg extends GallavoResponseMsg {
	public OrderSummary order_summary;
	public OrderList orders_list;

	/**
	 * Non-static inner classes, so each instance needs an enclosing response object to be
	 * constructed.
	 */
	public class OrderSummary {
		public String sum_fee;
		public String sum_trade_amount;
		public String trade_count;
	}

	public class OrderList {
		public PageInfo paginator;
		public ArrayList<AccountDetail> orders;

		public class PageInfo {
			public String row_count;
		}
	}
}
