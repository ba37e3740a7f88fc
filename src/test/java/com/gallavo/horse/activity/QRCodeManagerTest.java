/*
 * Drives a store's QR code list through binding and renaming. It feeds the emulated camera a
 * generated QR image, then checks both the screen text and the requests the fake gateway records.
 * scan walks from the store list to the info screen for a newly scanned code. drawnCode decodes
 * the image that screen draws, which lets the tests prove it encodes the same link. Native
 * graphics mode is needed because both generating and decoding the QR code read real pixel data
 * from bitmaps.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.gallavo.horse.zxing.decoding.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeManagerTest extends StoreFlows {

    /**
     * Every code used here is this prefix followed by a code number, e.g. HREF + "GQ000101".
     */
    private static final String HREF = "https://qr.gallavo.example/c/";
    /**
     * Gateway method name under which bind and rename requests are recorded.
     */
    private static final String BIND = "cn.gallavo.merchant.mcode.bind.code";

    private void scan(String text) {
        openStores();
        device.tap("张三便利店(中关村店)");
        device.tap("扫码绑定");
        onScreen(ScanCodeActivity.class);
        // Granting the camera permission lets the scan screen start reading frames, and the next
        // line then supplies a 400-pixel QR image.
        device.answerPermission(true);
        device.cameraSees(Utils.createQRImage(text, 400));
        onScreen(QRCodeInfoActivity.class);
    }

    private String drawnCode() throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) device.find("iv_qr_code")).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // Copies the drawn bitmap into a packed ARGB array, row by row with a stride equal to the
        // width, which is the layout RGBLuminanceSource expects.
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // decode throws if it finds no QR code, so a blank or broken image fails the test instead
        // of returning a wrong text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    @Test
    public void scansAnUnboundCodeAndBindsItToTheStore() throws Exception {
        scan(HREF + "GQ000101");
        assertTrue(device.screen(), device.screen().contains("绑定二维码 | 二维码编号 | GQ000101 | 二维码别称 | [请输入二维码别称] | 绑定"));
        // The info screen must redraw the scanned link itself, not just show its code number.
        assertEquals(HREF + "GQ000101", drawnCode());
        device.type("tv_qr_code_name", "收银台3");
        device.tap("btnSubmit");

        onScreen(QRCodeManagerActivity.class);
        assertTrue(device.screen(), device.screen().contains("收银台2 | 编号：GQ000002 | 收银台3 | 编号：GQ000101 | 扫码绑定"));
        // The bind request carries the number of the store tapped in scan, not the number of the
        // code.
        assertEquals("S0001", device.gateway.lastRequest(BIND).get("store_no"));
    }

    @Test
    public void renamesABoundCodeButNotToAnEmptyName() throws Exception {
        openStores();
        device.tap("张三便利店(中关村店)");
        device.tap("收银台1");
        onScreen(QRCodeInfoActivity.class);
        assertTrue(device.screen(), device.screen().contains("二维码管理 | 二维码编号 | GQ000001 | 二维码别称 | 收银台1 | 修改"));
        assertEquals(HREF + "GQ000001", drawnCode());
        device.type("tv_qr_code_name", "");
        device.tap("btnSubmit");
        // An empty alias is stopped on the device: a toast appears and the gateway records no bind
        // request.
        assertEquals("请输入二维码别称", ShadowToast.getTextOfLatestToast());
        assertNull(device.gateway.lastRequest(BIND));

        device.type("tv_qr_code_name", "前台收银");
        device.tap("btnSubmit");
        onScreen(QRCodeManagerActivity.class);
        // The renamed code keeps its number and its place ahead of the second code.
        assertTrue(device.screen(), device.screen().contains("前台收银 | 编号：GQ000001 | 收银台2"));
    }

    @Test
    public void aRefusedScanShowsTheGatewaysErrorAndBindsNothing() {
        scan(HREF + "GQ999999");
        // The gateway refuses GQ999999, so the info screen shows its error text and a single
        // confirm button instead of the bind form.
        assertTrue(device.screen(), device.screen().endsWith("绑定二维码 | 无效的二维码 | 确定"));
        device.tap("btnSubmit");
        onScreen(QRCodeManagerActivity.class);
        // The list is unchanged and no bind request was sent.
        assertTrue(device.screen(), device.screen().contains("收银台2 | 编号：GQ000002 | 扫码绑定"));
        assertNull(device.gateway.lastRequest(BIND));
    }
}
