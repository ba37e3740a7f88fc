/*
 * Opens the monthly bill for the current month and checks the total, the rows by business type and
 * the store shares. It then checks that the month and store pickers resend the near-month report
 * request with the new month and store_no. When a clerk changes the month, the request stays on
 * the clerk's own store.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.widget.wheel.WheelView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

public class MonthAccountTest extends AppTest {

    /**
     * Parameters of the most recent report request; each pick is checked against them.
     */
    private Map<String, String> report() {
        return device.gateway.lastRequest("cn.gallavo.merchant.mcode.order.nearmonth.report");
    }

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    private void pick(String opener, int index) {
        device.tap(opener);
        ((WheelView) device.find("wheel_view")).setCurrentItem(index);
        device.tap("tv_confirm");
        // Gives the reload request and its reply time to finish before anything is read.
        device.settle(500);
    }

    private void openThisMonth() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        Calendar now = Calendar.getInstance();
        device.launch(new Intent(device.top(), MonthAccountActivity.class)
                .putExtra("TITLE", now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1)));
        onScreen(MonthAccountActivity.class);
    }

    @Test
    public void monthlyBillShowsTotalsBusinessRowsAndStoreShares() {
        openThisMonth();
        String screen = device.screen();
        assertTrue(screen, text("tv_total_amount").matches("交易总额：\\d+\\.\\d\\d元"));
        assertTrue(screen, screen.contains("近六个月交易额") && screen.contains("按业务类型"));
        // At least one pay-method row with a count of transactions in brackets must appear.
        assertTrue(screen, screen.matches(".*(支付宝|微信)支付\\(\\d+笔\\).*"));
        assertTrue(screen, screen.contains("选择门店") && screen.contains("门店交易占比"));
        assertEquals(report().get("month"), text("tv_month"));
    }

    @Test
    public void monthAndStorePickersReloadWhatIsShown() {
        openThisMonth();
        String total = text("tv_total_amount");
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        // The previous month in yyyy-MM form; Calendar.add rolls back to December of the year
        // before when run in January.
        String last = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(before.getTime());

        // Index 1 on the month wheel is the previous month.
        pick("btn_right", 1);
        assertEquals(last, report().get("month"));
        assertEquals(last, text("tv_month"));
        // Passes only if the seed gives the two months different totals.
        assertNotEquals(total, text("tv_total_amount"));

        pick("ll_choose_store", 1);
        assertEquals("张三便利店(中关村店)", text("tv_store_choose"));
        assertEquals("S0001", report().get("store_no"));
        assertEquals(last, report().get("month"));
        pick("ll_choose_store", 2);
        assertEquals("张三便利店(五道口店)", text("tv_store_choose"));
        assertEquals("S0002", report().get("store_no"));
        // Index 0 stands for all stores and is sent as an empty store_no.
        pick("ll_choose_store", 0);
        assertEquals("", report().get("store_no"));
    }

    @Test
    public void aClerkPickingAMonthStaysOnTheOwnStore() {
        onScreen(LoginActivity.class);
        device.tap("tv_toggle");
        device.type("et_store_no", "zs001");
        login(OWNER, "654321");
        onScreen(HomeActivity.class);
        device.tap("月账单 >");
        onScreen(MonthAccountActivity.class);
        assertEquals("S0001", report().get("store_no"));
        pick("btn_right", 1);
        // A clerk's store number stays the same after a month change.
        assertEquals("S0001", report().get("store_no"));
    }
}
