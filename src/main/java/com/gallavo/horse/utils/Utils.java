/*
 * Static helpers for phone-number checks, China-locale time formatting, dp-to-pixel conversion,
 * money formatting and MD5 hex digests. Each formatter is created per call, so no SimpleDateFormat
 * is shared between threads.
 */
package com.gallavo.horse.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean telCheck(String phone) {
        // Accepts exactly 11 digits starting with 1; null gives false.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static String getTime() {
        return getTime(System.currentTimeMillis());
    }

    public static String getTime(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(millis));
    }

    public static String calendar2YMD(Calendar calendar) {
        // The pattern ends with a space, so the result carries a trailing space.
        return new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA).format(calendar.getTime());
    }

    public static String calendar2yyyyMM(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(calendar.getTime());
    }

    public static int convertDip2Pixel(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    public static String formatMoney(BigDecimal money) {
        // Rounds half up to two places first, so 1234.565 shows as 1,234.57.
        return new DecimalFormat("#,##0.00").format(money.setScale(2, RoundingMode.HALF_UP));
    }

    public static String toMd5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF stops negative bytes from sign-extending, and %02x pads each
                // byte to two digits, so a digest becomes 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("Utils", e.toString());
            return "";
        }
    }
}
