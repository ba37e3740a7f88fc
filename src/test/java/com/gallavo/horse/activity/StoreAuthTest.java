/*
 * Covers the store verification form, both for adding a new store and for correcting one the
 * gateway refused. fillForm enters a valid form, using the inherited pick helpers for the city and
 * the three single-wheel choices. photo adds the licence and store photos. The tests check the
 * add, photo and info requests that the fake gateway records. They also check the order of
 * validation: field checks first, then the two photos, with photos uploaded only after the store
 * request is accepted.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class StoreAuthTest extends StoreFlows {

    private static final String ADD = "cn.gallavo.merchant.store.add";
    /**
     * Recorded for each photo upload; lastRequest returns only the latest one.
     */
    private static final String PICTURE = "merchant.store.picture.fullfill";

    private void fillForm() {
        device.type("et_store_name", "张三面馆");
        device.type("et_phone", "13800138001");
        // No rows are given, so the city picker is only confirmed at its default position.
        pickCity();
        device.type("et_store_address", "东四大街5号");
        device.type("et_licence_name", "北京张三面馆有限公司");
        device.type("et_licence_no", "91110101MA00000009");
        device.type("et_money", "30000");
        // Each of these pickers has one wheel, and the row index picks the area, the store type
        // and the management type.
        pick("tv_store_area", new String[]{"wheel_view"}, 1);
        pick("tv_store_type", new String[]{"wheel_view"}, 0);
        pick("tv_store_type2", new String[]{"wheel_view"}, 2);
    }

    @Test
    public void addsAStoreThenUploadsItsTwoPhotos() {
        openStores();
        device.tap("btn_right");
        onScreen(StoreAuthActivity.class);
        fillForm();
        photo("ll_licence_photo", Color.BLUE);
        photo("ll_store_photo", Color.RED);
        device.tap("tv_confirm");
        assertTrue(device.screen(), device.screen().contains("资料已提交，请耐心等待审核"));
        Map<String, String> added = device.gateway.lastRequest(ADD);
        // The default city is sent as a district code, and area row 1 is sent as "20-50m".
        assertEquals("110101", added.get("store_addr_code"));
        assertEquals("20-50m", added.get("store_acreage"));
        assertEquals("FAB", added.get("store_group"));
        assertEquals("1", added.get("store_management"));
        // type and auth_status come from the last of the two photo uploads; a new store's upload
        // carries auth_status "2".
        assertEquals("3", device.gateway.lastRequest(PICTURE).get("type"));
        assertEquals("2", device.gateway.lastRequest(PICTURE).get("auth_status"));

        device.tap("确定");
        onScreen(StoreManageActivity.class);
        // The new store joins the list as under review, with the default city written out before
        // the address.
        assertTrue(device.screen(), device.screen().contains("张三面馆 | 审核中 | 北京市 北京市 东城区 东四大街5号"));
    }

    @Test
    public void aNewStoreTheGatewayRefusesShowsWhyAndUploadsNoPhoto() {
        openStores();
        device.tap("btn_right");
        fillForm();
        // A phone number with a dash passes the form's own check but the gateway refuses it. The
        // ten-digit number in the mistakes test below is stopped by the form instead.
        device.type("et_phone", "138-0013800");
        photo("ll_licence_photo", Color.BLUE);
        photo("ll_store_photo", Color.RED);
        device.tap("tv_confirm");
        assertTrue(device.screen(), device.screen().contains("请输入正确的手机号 | 确定"));
        // Because the add was refused, the photos are never sent.
        assertNull(device.gateway.lastRequest(PICTURE));
        device.tap("确定");
        onScreen(StoreAuthActivity.class);
    }

    @Test
    public void editingARefusedStoreUploadsPhotosAndUpdatesItsInfo() {
        // This account's store was refused earlier, so the verification row opens the form
        // prefilled with its data.
        login("13600136000", PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("radio_btn_user");
        device.tap("rl_store_auth");
        onScreen(StoreAuthActivity.class);
        assertTrue(device.screen(), device.screen().contains(
                "王五酒吧 | 联系人手机 | 13600136000 | 所在城市 | 广东省 深圳市 福田区"));
        assertTrue(device.screen(), device.screen().contains("50-100m² | 店铺类型 | 酒吧 | 经营类型 | 个体"));
        device.type("et_store_name", "王五酒吧(福田店)");
        photo("ll_licence_photo", Color.BLUE);
        photo("ll_store_photo", Color.RED);
        device.tap("tv_confirm");

        // Editing sends no add request. The photo upload leaves out auth_status, and the changes
        // go to the info method with the existing store number.
        assertNull(device.gateway.lastRequest(ADD));
        assertNull(device.gateway.lastRequest(PICTURE).get("auth_status"));
        Map<String, String> info = device.gateway.lastRequest("merchant.store.info.fullfill");
        assertEquals("S0006", info.get("store_no"));
        assertEquals("王五酒吧(福田店)", info.get("store_alias"));
        // Unchanged fields keep their prefilled values, such as the city's district code and the
        // store group.
        assertEquals("440304", info.get("store_addr_code"));
        assertEquals("WIB", info.get("store_group"));
        device.tap("确定");
        onScreen(HomeActivity.class);
        // After confirming, the app's cached store status becomes "1".
        assertEquals("1", GallavoHorseApp.getInstance().getStoreStatus());
    }

    @Test
    public void cityPickerCascadesProvinceCityDistrict() {
        openStores();
        device.tap("btn_right");
        TextView city = (TextView) device.find("tv_store_city");
        // Turning only the province wheel resets city and district to their first rows; the later
        // arguments turn the city and district wheels too.
        pickCity(1);
        assertEquals("江苏省 南京市 玄武区", city.getText().toString());
        pickCity(3, 1);
        assertEquals("广东省 深圳市 罗湖区", city.getText().toString());
        pickCity(1, 1, 2);
        assertEquals("江苏省 苏州市 姑苏区", city.getText().toString());
        // The picked district's code is stored in the view's tag.
        assertEquals("320508", city.getTag());
    }

    @Test
    public void eachFormMistakeGivesItsTipAndSendsNothing() {
        openStores();
        device.tap("btn_right");
        fillForm();
        // Each row holds a field, a bad value, the good value to restore and the expected tip.
        // Restoring the good value keeps later rows from failing on an earlier mistake.
        String[][] mistakes = {
                {"et_store_name", "", "张三面馆", "请输入店铺名称"},
                {"et_phone", "1380013800", "13800138001", "请输入正确的手机号"},
                {"et_store_address", "", "东四大街5号", "请输入店铺地址"},
                {"et_money", "三万", "30000", "请输入正确的月营业额"},
        };
        for (String[] m : mistakes) {
            device.type(m[0], m[1]);
            device.tap("tv_confirm");
            // The field id is used as the assertion message, which names the failing row.
            assertEquals(m[0], m[3], ShadowToast.getTextOfLatestToast());
            device.type(m[0], m[2]);
        }
        device.tap("tv_confirm");
        // Once every field is valid, missing photos are reported licence first, then store.
        assertEquals("请拍摄营业执照", ShadowToast.getTextOfLatestToast());
        photo("ll_licence_photo", Color.BLUE);
        device.tap("tv_confirm");
        assertEquals("请拍摄店铺照片", ShadowToast.getTextOfLatestToast());
        assertNull(device.gateway.lastRequest(ADD));
        assertNull(device.gateway.lastRequest(PICTURE));
    }
}
