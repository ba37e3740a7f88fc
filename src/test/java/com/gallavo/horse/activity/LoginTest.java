/*
 * Covers both sign-in modes: the owner by phone, and a clerk through tv_toggle and a store number.
 * A clerk's home shows only the bills and a logout. Logging out clears the store number but keeps
 * the typed clerk id. The last test checks the tip for each form mistake.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void ownerLoginOpensHomeWithTheBills() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        assertEquals("88000001", GallavoHorseApp.getInstance().getMemberNo());
        assertTrue(device.screen(), device.screen().contains("今日交易额"));
    }

    @Test
    public void clerkLoginShowsOnlyTheBillsAndLogsOutFromThem() {
        onScreen(LoginActivity.class);
        device.tap("tv_toggle");
        device.type("et_store_no", "zs001");
        // The clerk signs in with the owner's phone, password 654321 and the clerk id zs001 typed
        // above.
        login(OWNER, "654321");
        onScreen(HomeActivity.class);
        assertEquals("S0001", GallavoHorseApp.getInstance().getStoreNo());
        String home = device.screen();
        assertTrue(home, home.contains("账单流水") && home.contains("退出"));
        assertFalse(home, home.contains("我的") || home.contains("+ 推广"));
        device.tap("退出");
        device.tap("退出登录");
        onScreen(LoginActivity.class);
        // Logout sets the store number to an empty string, not null.
        assertEquals("", GallavoHorseApp.getInstance().getStoreNo());
        assertTrue(device.screen(), device.screen().contains("店主登录") && device.screen().contains("zs001"));
    }

    @Test
    public void formMistakesGiveATipAndSendNothing() {
        onScreen(LoginActivity.class);
        // Each row holds the phone, the password and the expected tip. The cases run in order on
        // one screen, and each types over both fields.
        String[][] cases = {{"", PASSWORD, "请输入手机号码"}, {"1380013800", PASSWORD, "请输入正确的手机号码"},
                {OWNER, "", "请输入密码"}};
        for (String[] c : cases) {
            device.type("et_phone", c[0]);
            device.type("et_password", c[1]);
            device.tap("ll_login");
            // The button still being shown afterwards shows that no request navigated away from
            // login.
            device.settle(1000);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(device.screen(), device.top() instanceof LoginActivity && device.find("ll_login").isShown());
        }
    }
}
