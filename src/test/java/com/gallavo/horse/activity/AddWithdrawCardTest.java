/*
 * Drives the withdrawal-card flow reached from the settlement screen. It covers viewing the bound
 * card, filling in a new card with wheel pickers, taking front and back photos, submitting, and
 * the order in which form mistakes are reported. Every helper works on the device prepared by
 * AppTest. The camera helper expects permission prompts only on the first photo of a test.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddWithdrawCardTest extends AppTest {

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /**
     * Taps a row to open its picker, then takes wheel ids and indexes in pairs; an odd count makes
     * the loop read past the end of the array. With no pairs, it confirms whatever the wheels
     * currently show.
     */
    private void pick(String row, String... wheelsAndItems) {
        device.tap(row);
        for (int i = 0; i < wheelsAndItems.length; i += 2) {
            ((WheelView) device.find(wheelsAndItems[i])).setCurrentItem(Integer.parseInt(wheelsAndItems[i + 1]));
        }
        device.tap("tv_confirm");
    }

    private void openBankCard() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("radio_btn_user");
        device.tap("rl_pay_type");
        device.tap("ll_normal_account");
        onScreen(BankCardActivity.class);
    }

    private void openAddCard() {
        openBankCard();
        device.tap("btnSubmit");
        onScreen(AddWithdrawCardActivity.class);
    }

    /**
     * On a first photo, it answers two permission prompts: one when the camera screen opens and
     * one after the shutter. Later calls in the same test expect no prompt.
     */
    private void photo(String row, boolean firstTime) {
        device.tap(row);
        onScreen(TakePhotoActivity.class);
        if (firstTime) {
            device.answerPermission(true);
        }
        // The frame's content does not matter; the flow only needs the camera to deliver some
        // bitmap.
        device.cameraSees(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
        device.tap("img_photo");
        if (firstTime) {
            device.answerPermission(true);
        }
        onScreen(AddWithdrawCardActivity.class);
    }

    private void submitGives(String tip) {
        device.tap("btn_submit");
        // Compares with the latest toast. If the expected tip never appears, an older toast
        // remains and the check fails.
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewsTheCardThenBindsANewOne() {
        openBankCard();
        assertEquals("6222021234567890123", text("tv_cardnumber"));
        assertEquals("张三", text("tv_cardholder"));
        device.tap("btnSubmit");
        onScreen(AddWithdrawCardActivity.class);
        device.type("edtCardNo", "6222020000111122223");
        pick("ll_select_bank", "wheel_view", "1");
        // No wheel is moved, so the default area and the default search result produce the branch
        // asserted below.
        pick("ll_branch_area");
        pick("tv_search");
        assertEquals("中国工商银行南京新街口支行", text("edtOpenBank"));
        photo("ll_card_pic", true);
        photo("ll_card_back_pic", false);
        device.tap("btn_submit");
        // Confirms the success dialog, which leads back to the settlement screen, where the
        // account now shows as under review.
        device.tap("确定");
        onScreen(NormalPayTypeActivity.class);
        assertEquals("账户认证审核中", text("tv_normal_account"));
    }

    @Test
    public void branchSearchFollowsBankProvinceAndCity() {
        openAddCard();
        pick("ll_select_bank", "wheel_view", "1");
        assertEquals("中国工商银行", text("tv_bank"));
        // Index 0 on both wheels gives the province and city asserted next.
        pick("ll_branch_area", "wheel_view_left", "0", "wheel_view_right", "0");
        assertEquals("江苏省南京市", text("tv_branch_area"));
        pick("tv_search", "wheel_view", "1");
        assertEquals("中国工商银行南京鼓楼支行", text("edtOpenBank"));
        // Only the area changes, to indexes 3 and 1. With the same bank, the search finds no
        // branch, and a toast is the only result.
        pick("ll_branch_area", "wheel_view_left", "3", "wheel_view_right", "1");
        assertEquals("广东省深圳市", text("tv_branch_area"));
        device.tap("tv_search");
        assertEquals("未查询到相关支行", ShadowToast.getTextOfLatestToast());
        // Changing the bank to index 12 while keeping the new area makes the search succeed again,
        // because it depends on both bank and area.
        pick("ll_select_bank", "wheel_view", "12");
        assertEquals("招商银行", text("tv_bank"));
        pick("tv_search");
        assertEquals("招商银行深圳福田支行", text("edtOpenBank"));
    }

    @Test
    public void formMistakesGiveTipsAndSendNothing() {
        openAddCard();
        // Checks run in a fixed order: the bank before searching, the area before searching, then
        // on submit the card number, the branch, the front photo and the back photo.
        device.tap("tv_search");
        assertEquals("请选择银行后,再检索", ShadowToast.getTextOfLatestToast());
        pick("ll_select_bank", "wheel_view", "1");
        device.tap("tv_search");
        assertEquals("请选择开户行省市再检索", ShadowToast.getTextOfLatestToast());
        device.type("edtCardNo", "6222020000111");
        submitGives("请输入正确的银行卡号");
        device.type("edtCardNo", "6222020000111122223");
        submitGives("请填写开户支行");
        pick("ll_branch_area");
        pick("tv_search");
        submitGives("请拍取银行卡照片");
        photo("ll_card_pic", true);
        submitGives("请拍取银行卡反面照片");
        // After every rejected submit, no success text appears and the form stays open.
        assertFalse(device.screen(), device.screen().contains("信息提交成功"));
        onScreen(AddWithdrawCardActivity.class);
    }
}
