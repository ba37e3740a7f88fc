/*
 * Checks the promotion screen opened by the home "+ 推广" button. It covers the balance and advert
 * list from the seed and the web pages whose query strings carry the member and store numbers. It
 * also checks that the account is requested again on return. The last two tests check the header
 * that vertical drags on the list collapse and reopen.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallavo.horse.AppTest;

import org.junit.Test;

import java.util.Map;

public class AdvertTest extends AppTest {

    private void openPromotion() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("+ 推广");
        onScreen(AdvertActivity.class);
    }

    /**
     * Returns the URL the web view loaded, then goes back so the next call starts from the
     * promotion screen.
     */
    private String openedPage(String idOrText) {
        device.tap(idOrText);
        onScreen(WebActivity.class);
        String url = ((WebView) device.find("web_view")).getUrl();
        device.back();
        onScreen(AdvertActivity.class);
        return url;
    }

    @Test
    public void promotionShowsBalanceAndAdvertsWithPictures() {
        openPromotion();
        String screen = device.screen();
        for (String text : new String[] {"1280.50", "冻结金额: ¥100.00", "开业酬宾满50减10", "广告投放中", "会员日双倍积分", "初审中"}) {
            assertTrue(screen, screen.contains(text));
        }
        ImageView picture = (ImageView) device.find("iv_adv_pic");
        // The picture loads asynchronously, so the test waits up to 5 seconds instead of checking
        // at once.
        assertTrue(device.waitFor(() -> picture.getDrawable() != null, 5000));
    }

    @Test
    public void newAdvertBillAndAdvertRowOpenTheirPagesAndReloadOnReturn() {
        openPromotion();
        // Captured before the page opens. assertNotSame afterwards proves a new account request
        // was recorded when the screen came back.
        Map<String, String> account = device.gateway.lastRequest("gallavo.user.oauth.get");
        // The query echoes the seeded member number 88000001 and store S0001; every opened URL
        // carries deviceType=1.
        assertTrue(openedPage("+ 新建推广").endsWith("addGeneralize.htm?memberNo=88000001&deviceType=1&storeNo=S0001"));
        assertNotSame(account, device.gateway.lastRequest("gallavo.user.oauth.get"));
        assertTrue(openedPage("账单").endsWith("bill.htm?deviceType=1&memberNo=88000001"));
        assertTrue(openedPage("会员日双倍积分").endsWith("advert_detail.htm?deviceType=1&advertId=2"));
    }

    @Test
    public void headerCollapsesOnDragUpAndOpensOnDragDown() {
        openPromotion();
        View head = device.find("rl_head");
        int full = head.getLayoutParams().height;
        // Dragging up by 100 px shrinks the header to the compact layout's height, hides the
        // detail part and shows the balance on a single line.
        device.swipe("开业酬宾满50减10", 0, -100);
        assertEquals(device.find("rl_head_simplify").getLayoutParams().height, head.getLayoutParams().height);
        assertEquals(View.GONE, device.top().findViewById(com.gallavo.horse.R.id.rl_head_detail).getVisibility());
        assertTrue(device.screen(), device.screen().contains("余额 ¥ | 1280.50"));
        // Dragging down by 100 px restores the full height captured before the first drag.
        device.swipe("开业酬宾满50减10", 0, 100);
        assertEquals(full, head.getLayoutParams().height);
        assertNotNull(device.find("tv_recharge"));
    }

    @Test
    public void aRowTapAfterAPartDragThatSnapsBackOpensTheAdvert() {
        openPromotion();
        // A 30 px drag snaps back; the tap that follows must still reach the row instead of being
        // taken by the drag handling.
        device.swipe("会员日双倍积分", 0, -30);
        ListView list = (ListView) device.find("lv_account_history");
        View row = list.getChildAt(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sent through the root view, 10 px inside the first row, so the list's own touch
            // interception runs as it would for a real tap.
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 10, at[1] + 10, 0));
        }
        // Gives the click handler and the activity launch time to run before the screen is
        // checked.
        device.settle(500);
        onScreen(WebActivity.class);
    }
}
