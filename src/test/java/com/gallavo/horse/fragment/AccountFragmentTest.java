/*
 * Exercises the home screen's bill list: the today total, the per-store pie header, and opening an
 * order from a row. It also covers loading 20 rows per page as the list reaches its end,
 * pull-to-refresh restarting at page 1, and a month header opening that month's report. The page
 * fetched is read from page_index of the last mcodeOrder request the test gateway recorded.
 */
package com.gallavo.horse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.activity.HomeActivity;
import com.gallavo.horse.activity.MonthAccountActivity;
import com.gallavo.horse.activity.OrderDetailActivity;
import com.gallavo.horse.beans.AccountDetail;

import org.junit.Test;

import java.util.Calendar;

public class AccountFragmentTest extends AppTest {

    private static final String BILLS = "cn.gallavo.merchant.mcode.mcodeOrder";

    /** Enough of today's orders for two pages of 20. */
    @Override
    protected String seed(String sample) {
        // A plain text replacement, so the sample must contain "per_day": 3 with exactly that
        // spacing or nothing changes.
        return sample.replace("\"per_day\": 3", "\"per_day\": 12");
    }

    private ListView openBills() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        return (ListView) device.find("lv_account_history");
    }

    private String page() {
        return device.gateway.lastRequest(BILLS).get("page_index");
    }

    /**
     * settle(500) lets any load-more request started by the scroll finish before page() or
     * getCount() is read.
     */
    private void scrollTo(ListView list, int position) {
        list.setSelection(position);
        device.settle(500);
    }

    @Test
    public void billListShowsTodaysTotalsStorePieAndOpensAnOrder() {
        ListView list = openBills();
        assertTrue(((TextView) device.find("tv_total_amount")).getText().toString().matches("今日交易额：\\d+\\.\\d\\d元"));
        assertTrue(device.screen(), device.screen().contains("各门店交易金额"));
        // Position 0 is the pie header, so 21 is the header plus one page of 20, and rows start at
        // position 1.
        assertEquals("pie header + first page", 21, list.getCount());
        AccountDetail first = (AccountDetail) list.getItemAtPosition(1);
        scrollTo(list, 1);
        device.tap("¥" + first.amount);
        onScreen(OrderDetailActivity.class);
        assertTrue(device.screen(), device.screen().contains(first.trade_no));
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilAllAreInAndPullRestartsPaging() {
        ListView list = openBills();
        String first = ((AccountDetail) list.getItemAtPosition(1)).trade_no;
        scrollTo(list, list.getCount() - 1);
        assertEquals("2", page());
        int all = list.getCount();
        assertTrue(all > 21 && all < 41);
        assertEquals(first, ((AccountDetail) list.getItemAtPosition(1)).trade_no);
        scrollTo(list, all - 1);
        // Reaching the end again once every row is in must not request page 3, so the last request
        // stays page 2 and the count is unchanged.
        assertEquals("no page after the last", "2", page());
        assertEquals(all, list.getCount());

        scrollTo(list, 0);
        // The pull drops the appended rows and fetches page 1 again; the next scroll to the end
        // must reload page 2 and restore the full count.
        device.swipe("refresh_layout", 0, 200);
        assertEquals("1", page());
        assertEquals(21, list.getCount());
        scrollTo(list, list.getCount() - 1);
        assertEquals("2", page());
        assertEquals(all, list.getCount());
    }

    @Test
    public void monthHeaderOpensTheMonthOfItsRows() {
        ListView list = openBills();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(Long.parseLong(((AccountDetail) list.getItemAtPosition(1)).gmt_time));
        int year = time.get(Calendar.YEAR), month = time.get(Calendar.MONTH) + 1;
        scrollTo(list, 1);
        device.find(year + "年" + month + "月");
        device.tap("月账单 >");
        onScreen(MonthAccountActivity.class);
        assertEquals(year + "-" + month, device.gateway.lastRequest("cn.gallavo.merchant.mcode.order.nearmonth.report").get("month"));
        assertEquals(year + "-" + month, ((TextView) device.find("tv_month")).getText().toString());
    }
}
