/*
 * Binds an account through MinShengBindActivity. Two taps on the step button lead to a web page.
 * The test then fills in the account and name, an expiry date picked on three wheels, and two
 * category pickers, and submits. Finally it selects the new channel on the settlement screen and
 * sees it named on home.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.widget.wheel.WheelView;

import org.junit.Test;

import java.util.Calendar;

public class MinShengBindTest extends AppTest {

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /**
     * Wheels are moved in year, month, day order. Fewer items move only the leading wheels, as the
     * two-wheel category pickers do. Month and day indexes are zero-based, so (2, 5, 9) means June
     * 10th, two years ahead.
     */
    private void pick(String row, int... items) {
        device.tap(row);
        String[] wheels = {"wheel_view_year", "wheel_view_month", "wheel_view_day"};
        for (int i = 0; i < items.length; i++) {
            ((WheelView) device.find(wheels[i])).setCurrentItem(items[i]);
        }
        device.tap("tv_confirm");
    }

    @Test
    public void bindsTheAccountThenSettlesThroughIt() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("radio_btn_user");
        device.tap("rl_pay_type");
        device.tap("ll_minsheng_account");
        onScreen(MinShengBindActivity.class);
        device.tap("btn_step");
        device.tap("btn_step");
        onScreen(WebActivity.class);
        assertTrue(device.screen(), device.screen().contains("开通民生电子账户"));
        device.back();
        onScreen(MinShengBindActivity.class);
        device.type("tv_bind_account", "6226220123456789");
        device.type("tv_bind_name", "张三");
        pick("ll_time", 2, 5, 9);
        // Year index 2 is the current year plus two, so the year wheel starts at the current year.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 2) + "0610", text("tv_time"));
        // February 29th of a leap year, then the year after: its last February day is the 28th.
        int year = Calendar.getInstance().get(Calendar.YEAR), leap = 0;
        // Finds the smallest offset to a year divisible by four, which is a leap year for every
        // year from 2001 to 2099.
        while ((year + leap) % 4 != 0) {
            leap++;
        }
        pick("ll_time", leap, 1, 28);
        assertEquals((year + leap) + "0229", text("tv_time"));
        // The same day index 28 in the following, non-leap year is clamped to the 28th, which
        // shows the day wheel shrinks with the month.
        pick("ll_time", leap + 1, 1, 28);
        assertEquals((year + leap + 1) + "0228", text("tv_time"));
        pick("ll_bind_ali", 1, 1);
        assertEquals("服装", text("tv_bind_ali"));
        // The chosen item's code is kept in the view's tag, separate from the text shown.
        assertEquals("5651", device.find("tv_bind_ali").getTag());
        pick("ll_bind_wechat", 2, 1);
        assertEquals("洗衣店", text("tv_bind_wechat"));
        device.tap("btnSubmit");
        assertTrue(device.screen(), device.screen().contains("绑定成功"));
        onScreen(NormalPayTypeActivity.class);
        assertEquals("账户认证审核中", text("tv_minsheng_account"));
        // Now that binding is done, this row selects the channel instead of opening the binding
        // screen.
        device.tap("ll_pay_type_minsheng");
        assertTrue(device.find("tv_minsheng_checked").isSelected());
        device.back();
        onScreen(HomeActivity.class);
        assertTrue(device.screen(), device.screen().contains("民生通道"));
    }
}
