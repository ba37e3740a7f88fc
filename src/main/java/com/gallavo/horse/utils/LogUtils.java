/*
 * Wrappers around android.util.Log that write only while Constants.DEBUG_ENABLE is true;
 * String.valueOf turns a null message into the text null instead of failing.
 */
package com.gallavo.horse.utils;

import android.util.Log;

import com.gallavo.horse.Constants;

public class LogUtils {

    public static void i(String tag, String msg) {
        if (Constants.DEBUG_ENABLE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (Constants.DEBUG_ENABLE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Constants.DEBUG_ENABLE) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
