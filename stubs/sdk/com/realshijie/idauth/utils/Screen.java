/*
 * Stand-in for the ID camera helper's Screen (com.realshijie.idauth.utils), written from this
 * app's calls: keeps the screen's pixel size for ICamera.
 */
package com.realshijie.idauth.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Screen {
    public static int mWidth;
    public static int mHeight;

    public static void initialize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }
}
