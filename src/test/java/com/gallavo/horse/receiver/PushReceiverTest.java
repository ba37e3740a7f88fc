/*
 * Delivers push payloads through PushManager.deliverPayload and checks how the app shows them. In
 * the foreground a push appears as a dialog, after home(true) as a system notification. Viewing a
 * CTM03 new-payment push shows the bill list and requests page 1 again, while 确认 sends no bill
 * request. From the promotion screen, viewing returns to HomeActivity, and backing out of it
 * leaves no activity.
 */
package com.gallavo.horse.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.activity.HomeActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class PushReceiverTest extends AppTest {

    private static final String BILLS = "cn.gallavo.merchant.mcode.mcodeOrder";

    /**
     * Puts type, title and content under gallavo_push_message; content is pasted in unescaped, so
     * it must hold no quotes or backslashes. settle(300) gives the receiver time to show its
     * dialog or notification.
     */
    private void push(String type, String content) {
        String payload = "{\"gallavo_push_message\":{\"type\":\"" + type + "\",\"title\":\"赤兔马通知\",\"content\":\"" + content + "\"}}";
        assertTrue(PushManager.deliverPayload(device.top(), payload.getBytes(StandardCharsets.UTF_8)));
        device.settle(300);
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) device.top().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void foregroundPushShowsADialogAndBackgroundPushANotification() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        push("CTM01", "实名认证已通过");
        assertTrue(device.screen(), device.screen().endsWith("实名认证已通过 | 确认"));
        device.tap("确认");
        assertFalse(device.screen().contains("实名认证已通过"));
        // Between home(true) and home(false) the push is expected as exactly one notification, and
        // it must not show as a dialog afterwards.
        device.home(true);
        push("CTM02", "系统今晚维护");
        assertEquals(1, notifications().size());
        assertEquals("系统今晚维护", shadowOf(notifications().get(0)).getContentText());
        device.home(false);
        assertFalse(device.screen().contains("系统今晚维护"));
    }

    @Test
    public void viewingFromAPersonalCentreShownFirstOpensTheBillList() {
        login("13700137000", PASSWORD);
        onScreen(HomeActivity.class);
        push("CTM03", "您有一笔新的收款");
        device.tap("查看");
        assertTrue(device.screen(), device.screen().contains("今日交易额"));
    }

    @Test
    public void ctm03OffersToViewAndViewingShowsTheRefreshedBillList() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("我的");
        Map<String, String> bills = device.gateway.lastRequest(BILLS);
        push("CTM03", "您有一笔新的收款");
        device.tap("确认");
        // assertSame on the recorded map shows that 确认 sent no new bill request; assertNotSame
        // after 查看 shows that a fresh one was made.
        assertSame(bills, device.gateway.lastRequest(BILLS));
        push("CTM03", "您有一笔新的收款");
        device.tap("查看");
        assertNotSame(bills, device.gateway.lastRequest(BILLS));
        assertEquals("1", device.gateway.lastRequest(BILLS).get("page_index"));
        assertTrue(device.screen(), device.screen().contains("今日交易额"));
        assertTrue(notifications().isEmpty());

        device.tap("+ 推广");
        bills = device.gateway.lastRequest(BILLS);
        push("CTM03", "您有一笔新的收款");
        device.tap("查看");
        onScreen(HomeActivity.class);
        assertNotSame(bills, device.gateway.lastRequest(BILLS));
        device.back();
        assertNull(device.top());
    }
}
