/*
 * Tests the password change form opened from account security, which serves both the pay password
 * and the login password depending on the row tapped. fill types the old, new and confirmation
 * values. The tests change the pay password, check each rule the form applies before sending, and
 * send a change with an expired token.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpdatePwdTest extends AppTest {

    private void openForm(String row) {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("我的");
        device.tap("rl_account_security");
        onScreen(AccountSecurityActivity.class);
        device.tap(row);
        onScreen(UpdatePwdActivity.class);
    }

    /**
     * All three fields are rewritten on each call, so no value carries over between cases.
     */
    private void fill(String old, String pwd, String again) {
        device.type("et_old_pwd", old);
        device.type("et_new_pwd", pwd);
        device.type("et_re_pwd", again);
    }

    @Test
    public void payPasswordIsChanged() {
        openForm("tv_pay_pwd");
        assertTrue(device.screen(), device.screen().contains("修改支付密码"));
        fill(PASSWORD, "246810", "246810");
        device.tap("btn_submit");
        assertTrue(device.screen(), device.screen().contains("支付密码修改成功"));
        onScreen(AccountSecurityActivity.class);
    }

    @Test
    public void eachFormMistakeGivesItsTipAndSendsNothing() {
        openForm("tv_login_pwd");
        fill(PASSWORD, "654321", "");
        // Submit stays disabled while the confirmation is empty.
        assertFalse(device.find("btn_submit").isEnabled());
        // The cases run in order: a five-character password, a confirmation that does not match,
        // and a new password equal to the old one.
        String[][] cases = {
                {"12345", "12345", "密码至少六位"},
                {"654321", "654320", "新密码与确认密码不一致"},
                {PASSWORD, PASSWORD, "新密码不能和原密码相同"},
        };
        for (String[] c : cases) {
            fill(PASSWORD, c[0], c[1]);
            device.tap("btn_submit");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(device.top() instanceof UpdatePwdActivity);
            // No app dialog was opened for the rejected form.
            assertNull(((BaseActivity) device.top()).gallavoDialog);
        }
    }

    @Test
    public void expiredLoginGoesBackToLogin() {
        openForm("tv_login_pwd");
        // This token makes the gateway answer with a login timeout, which the app shows in a
        // dialog before returning to the login screen.
        GallavoHorseApp.getInstance().setAccessToken("expired");
        fill(PASSWORD, "654321", "654321");
        device.tap("btn_submit");
        assertTrue(device.screen(), device.screen().contains("登录超时,请重新登录"));
        device.tap("确定");
        onScreen(LoginActivity.class);
    }
}
