/*
 * Tests the settlement-channel screen. Choosing T1 sends the change, shows a toast, moves the
 * checkmark from D0 and names the channel on home. Tapping the MinShengBind channel before binding
 * opens the binding screen and leaves D0 selected.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallavo.horse.AppTest;

import org.junit.Test;

public class NormalPayTypeTest extends AppTest {

    /**
     * Must be called from the user tab, where rl_pay_type is found.
     */
    private void openSettlement() {
        device.tap("rl_pay_type");
        onScreen(NormalPayTypeActivity.class);
    }

    @Test
    public void choosingT1IsSentAndShown() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("radio_btn_user");
        openSettlement();
        String screen = device.screen();
        assertTrue(screen, screen.contains("*微信支付, 费率0.30%") && screen.contains("622202******0123"));
        assertTrue(device.find("tv_normal_d0_checked").isSelected());
        device.tap("ll_pay_type_normal_t1");
        // screen() includes toasts, marked with a "(toast)" prefix.
        assertTrue(device.screen().contains("(toast) 设置成功"));
        assertTrue(device.find("tv_normal_t1_checked").isSelected());
        assertFalse(device.find("tv_normal_d0_checked").isSelected());
        device.back();
        onScreen(HomeActivity.class);
        assertTrue(device.screen(), device.screen().contains("移动支付T1通道"));
    }

    @Test
    public void minshengBeforeBindingOpensBindingAndChangesNothing() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("radio_btn_user");
        openSettlement();
        device.tap("ll_pay_type_minsheng");
        onScreen(MinShengBindActivity.class);
        device.tap("btn_left");
        onScreen(NormalPayTypeActivity.class);
        // Leaving and reopening the screen reloads the selection, so the checks below show nothing
        // was changed.
        device.back();
        openSettlement();
        assertTrue(device.find("tv_normal_d0_checked").isSelected());
        assertFalse(device.find("tv_minsheng_checked").isSelected());
    }
}
