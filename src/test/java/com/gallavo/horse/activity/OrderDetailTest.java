/*
 * Checks that the order detail screen renders a bill passed to it as an intent extra. order builds
 * an AccountDetail, show launches the screen with it, and statusIcon reads which drawable resource
 * the status image was created from. The test first shows a pending bill with a memo, then goes
 * back and shows a successful bill with no memo, so both icon branches and the hidden memo row are
 * covered in one logged-in session.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.AccountDetail;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderDetailTest extends AppTest {

    private AccountDetail order(String status, String memo) {
        AccountDetail order = new AccountDetail();
        order.trade_no = "Q202612010930000042";
        order.qr_code_no = "GQ000001";
        order.qr_code_name = "收银台1";
        order.gmt_time = "1796089800000";
        order.status = status;
        // Status "1" is treated as pending and any other value gets the success name, which
        // matches the icon the test expects for "2".
        order.status_name = "1".equals(status) ? "处理中" : "交易成功";
        order.biz_type_name = "微信支付";
        order.amount = "1234.5";
        order.memo = memo;
        return order;
    }

    private void show(AccountDetail order) {
        device.launch(new Intent(device.top(), OrderDetailActivity.class).putExtra("QRCode", order));
        onScreen(OrderDetailActivity.class);
    }

    private int statusIcon() {
        // Robolectric's drawable shadow records the resource id the drawable was created from, so
        // the icon can be compared with R.mipmap constants.
        return shadowOf(((ImageView) device.find("iv_order_status")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void orderDetailShowsTheBill() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        show(order("1", "顾客备注: 打包带走"));
        String screen = device.screen();
        // The expected time is formatted in the same default time zone the screen uses, so the
        // check holds wherever the test runs.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(1796089800000L));
        // The raw amount "1234.5" must appear grouped and with two decimals, as "1,234.50".
        for (String text : new String[]{"账单详情", "GQ000001(收银台1)", "1,234.50", "处理中", "微信支付",
                "Q202612010930000042", time, "顾客备注: 打包带走"}) {
            assertTrue(text + " on " + screen, screen.contains(text));
        }
        assertEquals(R.mipmap.ic_wait, statusIcon());

        device.back();
        show(order("2", ""));
        assertEquals(R.mipmap.ic_success, statusIcon());
        // An empty memo makes the memo row INVISIBLE rather than GONE, so the row still takes up
        // its space in the layout.
        assertEquals(View.INVISIBLE, device.top().findViewById(R.id.ll_memo).getVisibility());
    }
}
