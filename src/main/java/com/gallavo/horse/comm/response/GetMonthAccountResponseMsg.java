/*
 * Account summary response grouping overall totals, a per-month series, per-business and per-store
 * breakdowns, and a paged order list into nested classes.
 */
package com.gallavo.horse.comm.response;

import com.gallavo.horse.beans.AccountDetail;

import java.util.ArrayList;

public class GetMonthAccountResponseMsg extends GallavoResponseMsg {
    public OrderSummary order_summary;
    public ArrayList<MonthAccount> order_summary_near_month;
    public ArrayList<BizSummary> order_summary_by_biz;
    public ArrayList<StoreSummary> order_summary_by_store;
    /**
     * Pairs the paginator with the AccountDetail rows of the current page.
     */
    public OrderList orders_list;

    public class OrderSummary {
        /**
         * Every amount and count in these nested classes is a String, so callers must parse values
         * before summing or comparing them.
         */
        public String sum_trade_amount;
        public String trade_count;
        public String sum_fee;
        public String sum_arivall;
    }

    public class StoreSummary {
        public String store_no;
        public String store_alias;
        public String trade_amount;
    }

    public class BizSummary {
        public String biz_name;
        public String trade_amount;
        public String trade_count;
    }

    public class MonthAccount {
        public String month;
        public String trade_amount;
    }

    public class OrderList {
        public PageInfo paginator;
        public ArrayList<AccountDetail> orders;

        public class PageInfo {
            /**
             * The total row count is a string too, for example "120" must be parsed before
             * computing a page count.
             */
            public String row_count;
        }
    }

}
