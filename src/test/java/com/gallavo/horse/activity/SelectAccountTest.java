/*
 * Exercises the bill filter screen: choosing QR codes, order statuses, settlement channels and a
 * date range, then checking the query sent to the bills method and the rows listed in reply.
 * openFilter logs in and opens the filter with its defaults, and the tests toggle checkboxes and
 * turn date wheels from there. pickDay and submitGives keep the validation test short. The
 * rejected filters are proved unsent by comparing the last recorded request with a snapshot taken
 * before them.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

public class SelectAccountTest extends AppTest {

    private static final String BILLS = "cn.gallavo.merchant.mcode.mcodeOrder";

    private void openFilter() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("筛选");
        onScreen(SelectAccountActivity.class);
        // Finding this code row makes the taps that follow depend on the code list being shown.
        device.find("GQ000003(前台)");
    }

    @Test
    public void filterSendsTheChosenCodesStatusesAndRangeAndListsTheResult() {
        openFilter();
        device.tap("张三便利店(中关村店)");
        device.tap("GQ000001(收银台1)");
        device.tap("cb_all_status");
        device.tap("cb_status_success");
        device.tap("cb_type_minsheng");
        device.tap("btnSubmit");
        // Gives the request and the list a second to settle before both are read.
        device.settle(1000);

        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, so month index 2 becomes "03" through the +1 and %02d,
        // giving a prefix like "-03-" after the year.
        String month = String.format("%d-%02d-", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        Map<String, String> sent = device.gateway.lastRequest(BILLS);
        // Starting from the defaults, these taps leave codes GQ000001 and GQ000003, only status
        // "2" and channels 1 and 2 selected.
        assertEquals("GQ000001,GQ000003", sent.get("code_nos"));
        assertEquals("2", sent.get("order_status"));
        assertEquals("1,2", sent.get("clear_types"));
        assertEquals(month + "01 00:00:00", sent.get("begin_time"));
        // The default range runs to the last day of the month, e.g. "-30 23:59:59" for a 30-day
        // month.
        assertEquals(month + c.getActualMaximum(Calendar.DAY_OF_MONTH) + " 23:59:59", sent.get("end_time"));

        ListView list = (ListView) device.find("lv_account_history");
        assertTrue(list.getCount() > 0);
        // Every listed row must come from one of the chosen codes and carry the success status
        // name.
        for (int i = 0; i < list.getCount(); i++) {
            AccountDetail row = (AccountDetail) list.getItemAtPosition(i);
            assertTrue(row.qr_code_no, row.qr_code_no.matches("GQ00000[13]"));
            assertEquals("交易成功", row.status_name);
        }
        assertTrue(device.screen(), device.screen().contains(month + "01至"));
    }

    private void submitGives(String tip) {
        device.tap("btnSubmit");
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    private void pickDay(String field, int day) {
        device.tap(field);
        ((WheelView) device.find("wheel_view_day")).setCurrentItem(day - 1);
        device.tap("tv_confirm");
    }

    @Test
    public void aSecondFilterWithoutBillsEmptiesTheListAndSaysSo() {
        openFilter();
        device.tap("btnSubmit");
        device.settle(1000);
        ListView list = (ListView) device.find("lv_account_history");
        assertTrue(list.getCount() > 0);
        device.tap("tv_month");
        device.settle(1000);
        // Three months back has no bills: the sample's bills span the last 40 days.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        for (String field : new String[] {"ll_start_time", "ll_end_time"}) {
            device.tap(field);
            ((WheelView) device.find("wheel_view_year")).setCurrentItem(month > 3 ? 0 : 1);
            ((WheelView) device.find("wheel_view_month")).setCurrentItem(month > 3 ? 3 : 3 - month);
            ((WheelView) device.find("wheel_view_day")).setCurrentItem(field.equals("ll_start_time") ? 0 : 1);
            device.tap("tv_confirm");
        }
        device.tap("btnSubmit");
        device.settle(1000);
        // The same ListView found earlier now holds no rows, and the error view is visible.
        assertEquals(0, list.getCount());
        assertTrue(device.find("tv_err").isShown());
    }

    @Test
    public void eachMissingChoiceGivesItsTipAndSendsNothing() {
        openFilter();
        // Snapshot of the last bills request; the assertSame at the end proves that none of the
        // bad filters sent a new one.
        Map<String, String> before = device.gateway.lastRequest(BILLS);
        // Each "all" box is unticked to empty its group, then ticked again afterwards so the next
        // check runs on its own.
        device.tap("cb_all");
        submitGives("请选择二维码");
        device.tap("cb_all");
        device.tap("cb_all_status");
        submitGives("请选择结交易状态");
        device.tap("cb_all_status");
        device.tap("cb_all_type");
        submitGives("请选择结算通道");
        device.tap("cb_all_type");
        pickDay("ll_start_time", 2);
        // An end day before the start day fails the range check.
        pickDay("ll_end_time", 1);
        submitGives("结束时间必须在开始时间之后");
        assertSame(before, device.gateway.lastRequest(BILLS));
    }
}
