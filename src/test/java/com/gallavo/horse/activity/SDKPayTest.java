/*
 * Tests topping up the balance from the promotion screen through the Alipay and WeChat SDK paths,
 * with the fake gateway deciding whether a trade counts as paid. openTopUp reaches the top-up
 * screen. pay taps a channel, waits for the unpaid result, checks the channel sent with the SDK
 * call and dismisses the dialog. A sync request is expected only after a paid WeChat answer, which
 * the second test delivers by launching the WeChat result activity itself.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SDKPayTest extends AppTest {

    private void openTopUp() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("+ 推广");
        onScreen(AdvertActivity.class);
        device.tap("tv_recharge");
        onScreen(SDKPayActivity.class);
    }

    private void pay(String button, String channel) {
        device.tap(button);
        // Waits up to 5000 ms because the order and SDK calls finish asynchronously before the
        // failure dialog appears.
        device.waitFor(() -> device.screen().contains("支付失败"), 5000);
        assertTrue(device.screen(), device.screen().contains("支付失败"));
        assertEquals(channel, device.gateway.lastRequest("gallavo.trade.sdk.call").get("pay_channel"));
        device.tap("确定");
    }

    @Test
    public void alipayAndWeChatAnswerUnpaidAndNothingIsSynced() {
        openTopUp();
        device.tap("ll_ali_pay");
        // With no amount entered, no order is created.
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
        assertNull(device.gateway.lastRequest("gallavo.trade.order.create"));
        device.type("et_amount", "100");
        // An amount of 100 becomes 100.60 to pay, and that figure, not the typed one, is sent as
        // the order amount.
        assertEquals("100.60", ((TextView) device.find("tv_need_pay")).getText().toString());
        pay("ll_ali_pay", "PAY_ALIPAY");
        assertEquals("100.60", device.gateway.lastRequest("gallavo.trade.order.create").get("amount"));
        pay("ll_wechat_pay", "PAY_WECHAT");
        assertNull(device.gateway.lastRequest("gallavo.trade.sdk.sync"));
        onScreen(SDKPayActivity.class);
    }

    @Test
    public void weChatPaidAnswerSyncsTheTopUpAndThePromotionReloadsTheBalance() {
        openTopUp();
        device.type("et_amount", "100");
        pay("ll_wechat_pay", "PAY_WECHAT");
        // From here on the gateway reports the trade as paid, so the sync after the WeChat answer
        // succeeds.
        device.gateway.setPaid(true);
        // Mimics the WeChat SDK result: a pay response with error code 0, which means success.
        Intent paid = new Intent(device.top(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_RESP_TYPE, WXAPIFactory.RESP_TYPE_PAY)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
        device.launch(paid);
        // Allows 8000 ms for the sync to finish and the promotion screen to reload the balance,
        // which becomes 1380.50.
        device.waitFor(() -> device.top() instanceof AdvertActivity && device.screen().contains("1380.50"), 8000);
        assertTrue(device.screen(), device.screen().contains("可用余额(元) | 1380.50"));
    }
}
