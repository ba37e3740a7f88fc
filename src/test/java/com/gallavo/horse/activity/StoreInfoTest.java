/*
 * Tests the screen that sets a store's own login account and password, reached from the store list
 * through the store's QR code screen. Saving sends one reset request with the store number and the
 * new account, while each bad form is stopped on the device with a tip.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class StoreInfoTest extends StoreFlows {

    private static final String RESET = "cn.gallavo.merchant.store.resetlogin";

    private void openSettings() {
        openStores();
        device.tap("张三便利店(中关村店)");
        device.tap("tv_store_manage");
        onScreen(StoreInfoActivity.class);
    }

    @Test
    public void savesTheStoresLoginAccountAndPassword() {
        openSettings();
        // The form opens showing the store's current account.
        assertTrue(device.screen(), device.screen().contains("张三便利店(中关村店) | 店铺账号 | zs001 | 登录密码"));
        device.type("et_store_no", "zs009");
        device.type("et_store_pwd", "888888");
        device.type("et_store_pwd_re", "888888");
        device.tap("tv_save");
        assertTrue(device.screen(), device.screen().contains("店铺登录信息已保存"));
        // After the success message, the app returns to the QR code list.
        onScreen(QRCodeManagerActivity.class);
        Map<String, String> sent = device.gateway.lastRequest(RESET);
        assertEquals("S0001", sent.get("store_no"));
        assertEquals("zs009", sent.get("store_id"));
    }

    @Test
    public void eachFormMistakeGivesItsTipAndSendsNothing() {
        openSettings();
        // Each row gives the account, password, confirmation and expected tip. All three fields
        // are typed every time, so no values remain from an earlier row. A five-character password
        // is too short, while the six-character one in the save test passes.
        String[][] mistakes = {
                {"", "888888", "888888", "请输入店铺账号"},
                {"zs001", "", "888888", "请输入登录密码"},
                {"zs001", "88888", "88888", "登录密码过短"},
                {"zs001", "888888", "", "请确认登录密码"},
                {"zs001", "888888", "888889", "两次输入的登录密码不相同"},
        };
        for (String[] m : mistakes) {
            device.type("et_store_no", m[0]);
            device.type("et_store_pwd", m[1]);
            device.type("et_store_pwd_re", m[2]);
            device.tap("tv_save");
            assertEquals(m[3], ShadowToast.getTextOfLatestToast());
        }
        // Still on the settings screen, with no reset request recorded.
        onScreen(StoreInfoActivity.class);
        assertNull(device.gateway.lastRequest(RESET));
    }
}
