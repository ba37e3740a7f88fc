package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.widget.wheel.WheelView;

import org.junit.Test;

public class AddWithdrawCardTest extends AppTest {

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    private void pick(String wheel, int item) {
        ((WheelView) device.find(wheel)).setCurrentItem(item);
        device.settle(100);
    }

    private void photo(String row, boolean firstTime) {
        device.tap(row);
        onScreen(TakePhotoActivity.class);
        if (firstTime) {
            device.answerPermission(true);
        }
        device.cameraSees(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
        device.tap("img_photo");
        if (firstTime) {
            device.answerPermission(true);
            device.tap("img_photo");
        }
        onScreen(AddWithdrawCardActivity.class);
    }

    @Test
    public void viewsTheCardThenBindsANewOne() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("radio_btn_user");
        device.tap("rl_pay_type");
        device.tap("ll_normal_account");
        onScreen(BankCardActivity.class);
        assertEquals("6222021234567890123", text("tv_cardnumber"));
        assertEquals("张三", text("tv_cardholder"));
        device.tap("btnSubmit");
        onScreen(AddWithdrawCardActivity.class);
        device.type("edtCardNo", "6222020000111122223");
        device.tap("ll_select_bank");
        pick("wheel_view", 1);
        device.tap("tv_confirm");
        assertEquals("中国工商银行", text("tv_bank"));
        device.tap("ll_branch_area");
        device.tap("tv_confirm");
        assertEquals("江苏省南京市", text("tv_branch_area"));
        device.tap("tv_search");
        System.out.println("DBG " + device.screen());
        device.tap("tv_confirm");
        assertEquals("中国工商银行南京新街口支行", text("edtOpenBank"));
        photo("ll_card_pic", true);
        photo("ll_card_back_pic", false);
        device.tap("btn_submit");
        System.out.println("DBG " + device.screen());
        device.tap("确定");
        onScreen(NormalPayTypeActivity.class);
        assertTrue(device.screen(), device.screen().contains("账户认证审核中"));
    }
}
