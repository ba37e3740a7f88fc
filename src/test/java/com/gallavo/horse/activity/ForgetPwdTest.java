/*
 * Tests password recovery from the login screen. It covers requesting an SMS code, the resend
 * countdown, and resetting the password and logging in with it. It also checks the tips for a
 * short phone number, a missing code and mismatched passwords. The code typed back is taken from
 * the gateway's record of sent messages.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdTest extends AppTest {

    /**
     * Leaves ForgetPwdActivity open with the code requested and the countdown running.
     */
    private void requestCode() {
        onScreen(LoginActivity.class);
        device.tap("et_forget_pwd");
        onScreen(ForgetPwdActivity.class);
        device.type("edtPhone", OWNER);
        device.tap("tvGetYzm");
    }

    @Test
    public void smsCodeLeadsToANewPasswordThatLogsIn() {
        requestCode();
        device.type("edtYzm", device.gateway.lastSmsCode(OWNER));
        device.tap("llNext");
        onScreen(ResetPwdActivity.class);
        device.type("et_pwd", "abc12345");
        device.type("et_re_pwd", "abc12345");
        device.tap("ll_submit");
        onScreen(LoginActivity.class);
        // login first waits for LoginActivity, which the reset has just returned to.
        login(OWNER, "abc12345");
        onScreen(HomeActivity.class);
        assertEquals("88000001", GallavoHorseApp.getInstance().getMemberNo());
    }

    private int secondsLeft() {
        // Reads the number from the countdown text; the assertion fails if no countdown is
        // showing.
        Matcher m = Pattern.compile("(\\d+)秒后重新获取").matcher(device.screen());
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void countdownReplacesTheGetCodeButton() {
        requestCode();
        int first = secondsLeft();
        // The 55–60 range allows a few seconds to pass between the tap and the read on a slow
        // host.
        assertTrue(first >= 55 && first <= 60);
        assertFalse(device.screen(), device.screen().contains("获取验证码"));
        // A drop of at least two seconds within 5 seconds shows that the countdown is ticking, not
        // just drawn once.
        device.waitFor(() -> secondsLeft() < first - 1, 5000);
        assertTrue(secondsLeft() < first - 1);
    }

    @Test
    public void formMistakesGiveATipAndSendNothing() {
        onScreen(LoginActivity.class);
        device.tap("et_forget_pwd");
        // Ten digits, one short of a valid number; no code must be recorded for it.
        device.type("edtPhone", "1380013800");
        device.tap("tvGetYzm");
        device.settle(500);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(device.gateway.lastSmsCode("1380013800"));
        device.type("edtPhone", OWNER);
        device.tap("llNext");
        device.settle(500);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof ForgetPwdActivity);

        // ResetPwdActivity is launched directly with CODE and PHONE extras, so its own mismatch
        // check can be tested without going through the code step.
        Intent reset = new Intent(device.top(), ResetPwdActivity.class).putExtra("CODE", "123456").putExtra("PHONE", OWNER);
        device.launch(reset);
        device.type("et_pwd", "abc12345");
        device.type("et_re_pwd", "abc12346");
        device.tap("ll_submit");
        device.settle(500);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof ResetPwdActivity);
    }
}
