/*
 * Fixed identifiers used across the app: names, gateway and advert page addresses, the local
 * database file name and an app id.
 */
package com.gallavo.horse;

public class GallavoArgus {

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_NAME_CN = "赤兔马";
    public static final String APP_NAME = "GallavoHorse";
    /**
     * A JVM system property named gallavo.host.path overrides this address; without it the default
     * literal applies, read once when the class loads.
     */
    public static final String HOST_PATH = System.getProperty("gallavo.host.path", "http://gateway.api.example/opengw/router/rest.htm");
    /**
     * Has two %s slots that String.format fills in order, member number first and store number
     * second.
     */
    public static final String ADD_ADV_URL = "http://m.adverts.example/advert/advert/addGeneralize.htm?memberNo=%s&deviceType=1&storeNo=%s";
    public static final String ADV_INFO_URL = "http://m.adverts.example/advert/advert/advert_detail.htm?deviceType=1&advertId=";
    public static final String ADV_ACCOUNT_URL = "http://m.adverts.example/advert/advert/bill.htm?deviceType=1&memberNo=";
    //数据库文件名
    public static final String GALLAVO_DB = "gallavo_new.db";
    //微信appid
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";
}
