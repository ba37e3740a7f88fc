/*
 * Drives a withdrawal from the home screen through the advert screen into WithdrawActivity. A 100
 * withdrawal must take 1280.50 down to 1180.50. Form mistakes must raise tips without paying, and
 * a wrong pay password must be refused before a correct retry succeeds.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gallavo.horse.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WithdrawTest extends AppTest {

    private void openWithdraw() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("iv_add_adv");
        onScreen(AdvertActivity.class);
        // The balance arrives asynchronously, so tv_withdraw is tapped only once 1280.50 is on
        // screen, with a limit of 3000.
        device.waitFor(() -> device.screen().contains("1280.50"), 3000);
        device.tap("tv_withdraw");
        onScreen(WithdrawActivity.class);
    }

    private void submit(String amount, String payPassword) {
        device.type("et_amount", amount);
        device.type("et_password", payPassword);
        device.tap("tv_submit");
    }

    /**
     * Called after a submit that should succeed: checks the success text, the return to
     * AdvertActivity and the balance shown there, e.g. 1280.50 - 100 = 1180.50.
     */
    private void assertBalanceAfterSuccess(String balance) {
        assertTrue(device.screen(), device.screen().contains("提现成功"));
        onScreen(AdvertActivity.class);
        assertEquals(balance, ((TextView) device.find("tv_total_amount")).getText().toString());
    }

    @Test
    public void withdrawsFromTheBalanceToTheCard() {
        openWithdraw();
        assertTrue(device.screen(), device.screen().contains("尾号0123") && device.screen().contains("本次最高可转出1280.50"));
        submit("100", "123456");
        assertBalanceAfterSuccess("1180.50");
    }

    @Test
    public void formMistakesGiveTipsAndSendNothingAndTheAmountStopsAtTheBalance() {
        openWithdraw();
        submit("1", "123456");
        assertEquals("普通提现金额必须大于2元", ShadowToast.getTextOfLatestToast());
        submit("5000", "");
        // Asking for 5000 against 1280.50 leaves the field at 1280.50, so entry is capped at the
        // balance; the empty pay password then gives the tip.
        assertEquals("1280.50", ((TextView) device.find("et_amount")).getText().toString());
        assertEquals("输入支付密码", ShadowToast.getTextOfLatestToast());
        String screen = device.screen();
        assertFalse(screen, screen.contains("提现成功") || screen.contains("支付密码错误"));
        onScreen(WithdrawActivity.class);
    }

    @Test
    public void wrongPayPasswordIsRefusedAndNothingIsPaid() {
        openWithdraw();
        submit("100", "111111");
        assertTrue(device.screen(), device.screen().contains("支付密码错误"));
        device.tap("确定");
        submit("100", "123456");
        assertBalanceAfterSuccess("1180.50");
    }
}
