/*
 * Logs in as the owner, opens About from the personal-centre tab and checks the app name and
 * version line. It then returns home with the left header button.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertTrue;

import com.gallavo.horse.AppTest;

import org.junit.Test;

public class AboutTest extends AppTest {

    @Test
    public void personalCentreAboutShowsAppNameAndVersion() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("我的");
        device.tap("关于我们");
        onScreen(AboutActivity.class);
        assertTrue(device.screen(), device.screen().contains("赤兔马 | 版本 2.0.6.24"));
        device.tap("btn_left");
        onScreen(HomeActivity.class);
    }
}
