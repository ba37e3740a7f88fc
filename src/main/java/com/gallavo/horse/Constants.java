/*
 * Shared keys and codes for the app: integer message and request codes, string keys for intent
 * extras, one external page address, and storage paths built under the package name. Most fields
 * are constants that are copied into the code that uses them, so reading those does not load this
 * class; only the path fields need it loaded.
 */
package com.gallavo.horse;

public class Constants {

    public static final String MINSHENG_URL = "https://www.mszxyh.com/wapserver/outer/index.html?Page=Login&seq=DZZH_2016121900289&ChannelId=mszx02335 ";
    public static final boolean DEBUG_ENABLE = true;
    /**
     * Message codes; the five values differ from each other, so a receiver can switch on them
     * without overlap.
     */
    public static final int MSG_RESUME = 0x1234;
    public static final int MSG_VER_UPDATE = 0x1235;
    public static final int MSG_VER_REFRESH = 0x1236;
    public static final int MSG_CANCEL = 0x1237;
    public static final int MSG_SUCCESS = 0x1241;
    public static final int PERMISSIONS_REQUEST_CAMERA = 1111;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1112;
    // Intent extra data key
    public static final String REAL_NAME_AUTH_INFO = "REAL_NAME_AUTH_INFO";
    public static final String STORE_LICENCE = "store_licence";
    public static final String STORE_PHOTO = "store_photo";
    public static final int LOGIN_CODE = 0x910;
    public static final int LOGIN_ACT = 0x1239;
    /**
     * Hex 0x1111 is 4369, so this request code differs from the decimal 1111 used for the camera
     * permission request.
     */
    public static final int REQUEST_PIC = 0x1111;
    public static final String STORE_ADD = "STORE_ADD";
    public static final String STORE_ID = "STORE_ID";
    public static final String TITLE = "TITLE";
    public static final String URL = "URL";
    public static final String CODE = "CODE";
    public static final String BACK = "back";
    public static final String FACE = "id";
    public static final String HEAD = "head";
    public static final String PHONE = "PHONE";
    public static final String BANK_CARD = "bankcard";
    public static final String FROM_ACTIVITY = "FROM_ACTIVITY";
    public static final String TYPE = "TYPE";
    public static final String STORE_FIRST = "STORE_FIRST";
    // APP临时数据存放 文件路径
    public static final String BASE_PATH = "/" + GallavoHorseApp.getInstance().getPackageName();
    public static final String IMAGE_PATH = BASE_PATH + "/IMAGE";
    public static final String UPLOAD_IMG_PATH = BASE_PATH + "/UPLOAD";
    public static final String BANK_CARD_BACK = "bankcard_back";
}
