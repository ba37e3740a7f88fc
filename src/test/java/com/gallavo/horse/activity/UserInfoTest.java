/*
 * Checks that the owner's name and phone appear on the user info screen opened from the 我的 tab.
 * Logging out must then return to login, destroy the home screen, clear the stored access token
 * and member number, and turn push off.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;
import com.igexin.sdk.PushManager;

import org.junit.Test;

public class UserInfoTest extends AppTest {

    @Test
    public void showsNameAndPhoneThenLogsOut() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        // The home activity is kept so that, after logout, the test can check it was destroyed and
        // use it as the context for the push query.
        Activity home = device.top();
        device.tap("我的");
        device.tap("rl_user_info");
        onScreen(UserInfoActivity.class);
        assertEquals("张三", ((TextView) device.find("tv_user_name")).getText().toString());
        assertEquals(OWNER, ((TextView) device.find("tv_user_phone")).getText().toString());
        device.tap("tv_login_out");
        device.tap("退出登录");
        onScreen(LoginActivity.class);
        assertTrue(home.isDestroyed());
        assertTrue(TextUtils.isEmpty(GallavoHorseApp.getInstance().getAccessToken()));
        assertTrue(TextUtils.isEmpty(GallavoHorseApp.getInstance().getMemberNo()));
        assertFalse(PushManager.getInstance().isPushTurnedOn(home));
    }
}
