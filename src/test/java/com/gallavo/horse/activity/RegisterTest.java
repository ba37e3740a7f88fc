/*
 * Covers sign-up, which starts on the login screen by scanning an unbound QR code and then fills
 * in a phone, SMS code and password form. scan only feeds the camera a link image, so callers
 * decide which screen must be on top before and after it. openRegistration chains the permission
 * grant, the scan and the wait for the form. The SMS code is read back from the fake gateway, so
 * the first test can complete registration end to end.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.zxing.decoding.Utils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTest {

    private static final String PHONE = "13500135000";

    private void scan(String code) {
        // Same link format as the code list tests, drawn at 400 pixels so the scanner can read it.
        device.cameraSees(Utils.createQRImage("https://qr.gallavo.example/c/" + code, 400));
    }

    private void openRegistration() {
        onScreen(LoginActivity.class);
        device.tap("ll_register");
        device.answerPermission(true);
        onScreen(ScanCodeActivity.class);
        scan("GQ000101");
        onScreen(RegisterActivity.class);
    }

    @Test
    public void scannedCodeLeadsToRegistrationThatSignsIn() {
        openRegistration();
        device.type("edtPhone", PHONE);
        device.tap("tvGetYzm");
        // Types the code the gateway issued for this phone, so the tap above must have sent the
        // request.
        device.type("edtYzm", device.gateway.lastSmsCode(PHONE));
        device.type("et_pwd", "abc12345");
        device.type("et_re_pwd", "abc12345");
        device.tap("btnSubmit");
        onScreen(HomeActivity.class);
        // A new account gets a member number starting with "88" and lands on home with its store
        // not yet verified.
        assertTrue(GallavoHorseApp.getInstance().getMemberNo().startsWith("88"));
        assertTrue(device.screen(), device.screen().contains("店铺认证 | 未认证"));
        device.back();
        // Going back from home leaves no activity, so registration must have finished the login
        // and scan screens behind it.
        assertNull(device.screen(), device.top());
    }

    @Test
    public void boundCodeIsRefusedAndFormMistakesSendNothing() {
        onScreen(LoginActivity.class);
        device.tap("ll_register");
        device.answerPermission(true);
        scan("GQ000001");
        // An already bound code gives a toast and keeps the scanner open, which is why the second
        // scan works without reopening it.
        assertEquals("该二维码已被其他商户绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof ScanCodeActivity);
        scan("GQ000101");
        onScreen(RegisterActivity.class);

        device.tap("tvGetYzm");
        // Waits 500 ms so the toast from the empty phone check is posted before it is read.
        device.settle(500);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(device.gateway.lastSmsCode(PHONE));
        device.type("edtPhone", PHONE);
        device.tap("tvGetYzm");
        // Picks a code that surely differs from the one sent: if the gateway issued "000000",
        // "000001" is typed, otherwise "000000".
        device.type("edtYzm", "000000".equals(device.gateway.lastSmsCode(PHONE)) ? "000001" : "000000");
        device.type("et_pwd", "abc12345");
        device.type("et_re_pwd", "abc12345");
        device.tap("btnSubmit");
        device.settle(500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof RegisterActivity);
    }
}
