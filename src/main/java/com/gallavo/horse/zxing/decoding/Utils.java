/*
 * Renders text as a square black-and-white QR bitmap with ZXing. It returns null for null or empty
 * text, for a size of zero or less, and when encoding throws.
 */
package com.gallavo.horse.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gallavo.horse.utils.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static Bitmap createQRImage(String text, int size) {
        if (text == null || text.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps a one-module quiet zone instead of the encoder's wider default, so
        // more of the bitmap holds code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            // Pixels are row-major at y * size + x; for example, with size 200 the module at (3,
            // 2) lands at index 403.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because each row in the array is exactly size pixels wide.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            // The failure is only logged, and the caller receives null.
            LogUtils.e("QRImage", e.toString());
            return null;
        }
    }
}
