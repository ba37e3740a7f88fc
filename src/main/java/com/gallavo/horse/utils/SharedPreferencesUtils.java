/*
 * Single access point for the app's private preferences file. It defines the key names as
 * constants, caches the SharedPreferences instance on first use, and provides typed get/set pairs.
 * Missing keys read as 1L, an empty string or false. Setters commit with apply.
 */
package com.gallavo.horse.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallavo.horse.GallavoHorseApp;

/**
 * 工具类：SharedPreferences
 */

public class SharedPreferencesUtils {

    public static final String LOGIN_STORE = "LOGIN_STORE";//登陆门店


    /**
     * The preferences file name. Changing it leaves all previously stored values in the old file.
     */
    private final static String SHARED_PREFERENCES = "GALLAVO_HORSE";//本应用数据文件

    /**
     * Cached on the first getInstance call and reused by every getter and setter.
     */
    private static SharedPreferences sharedPre;

    public static final String LOGIN_USER = "LOGIN_USER";//登陆后账户
    public static final String LOGIN_CLERK = "LOGIN_CLERK";//登陆后业务员

    public static final String BANK = "BANK";//银行

    public static final String STORE_NO = "STORE_NO";

    public static final String STORE_STATUS = "STORE_STATUS";//门店状态

    public static final String MEMBER_STATUS = "MEMBER_STATUS";//会员状态


    public static final String BANKCARD_STATUS = "BANKCARD_STATUS";//绑卡状态

    public static final String MEMBER_NO = "MEMBER_NO";//会员编号

    public static final String MEMBER_PHONE = "MEMBER_PHONE";//会员手机号

    public static final String MEMBER_NAME = "MEMBER_NAME";

    public static final String STORE_STATUS_MSG = "STORE_STATUS_MSG";

    public static final String MEMBER_MSG = "MEMBER_MSG";

    public static final String BANKCARD_MSG = "BANKCARD_MSG";

    public static final String BANK_CARD_NO = "BANK_CARD_NO";//银行卡卡号

    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";

    public static final String IS_AUTH_SHOWED = "IS_AUTH_SHOWED";

    public static final String IS_MINSHENG_SHOWED = "IS_MINSHENG_SHOWED";



    /**
     * The first call needs GallavoHorseApp.getInstance() to be non-null.
     */
    public static SharedPreferences getInstance() {
        if (sharedPre == null) {
            sharedPre = GallavoHorseApp.getInstance().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        }
        return sharedPre;
    }

    public static long getSharedPreLong(String key) {
        // A missing long reads as 1L, not 0, so an absent key cannot be told apart from a stored
        // 1.
        return getInstance().getLong(key, 1L);
    }

    public static void setSharedPreLong(String key, long value) {
        // apply() updates the in-memory values at once, so later reads see the new value. The disk
        // write happens in the background.
        getInstance().edit().putLong(key, value).apply();
    }

    public static String getSharedPreString(String key) {
        return getInstance().getString(key, "");
    }

    public static void setSharedPreString(String key, String value) {
        getInstance().edit().putString(key, value).apply();
    }

    public static boolean getSharedPreBoolean(String key) {
        // A missing boolean reads as false, which also covers flags such as IS_AUTH_SHOWED that
        // were never set.
        return getInstance().getBoolean(key, false);
    }

    public static void setSharedPreBoolean(String key, boolean value) {
        getInstance().edit().putBoolean(key, value).apply();
    }
}
