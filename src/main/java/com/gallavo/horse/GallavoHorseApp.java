/*
 * Process-wide singleton: onCreate records the screen size and status-bar height, sets up the
 * image loader, builds the database path and starts recording the latest activity resume and pause
 * times. Other code reaches it through the static getInstance, which returns null until onCreate
 * has run. Session values such as the access token and the member and store fields are held in
 * memory and mirrored to shared preferences; each getter rereads preferences when its field is
 * empty, and each setter writes both. The three login methods fill or reset all ten of these
 * fields together.
 */
package com.gallavo.horse;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.gallavo.horse.comm.GallavoMsgBuilder;
import com.gallavo.horse.comm.response.LoginResponseMsg;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.reflect.Field;

public class GallavoHorseApp extends Application {


    /**
     * Set in onCreate and null before that, so getInstance and the static showTip helpers must not
     * be used earlier.
     */
    private static GallavoHorseApp gallavoHorseApp;
    /**
     * Pixel sizes filled in onCreate; top is the status-bar height, or 60 when the lookup fails.
     */
    public int screenWidth, screenHeight,top;
    /**
     * In-memory copies of the session values kept in preferences; a null or empty field makes the
     * matching getter reread preferences.
     */
    private String dbDataPath, accessToken, memberNo, memberName, memberPhone, memberStatus, storeStatus, bankCardStatus, storeNo, bankCardInfo,bankCardNo;
    private GallavoMsgBuilder msgBuilder;
    /**
     * Wall-clock times of the latest resume and pause of any activity, compared by
     * isRunInBackground; both start at 0.
     */
    private long lastOnResumeTime, lastOnPauseTime;

    public static GallavoHorseApp getInstance() {
        return gallavoHorseApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first so that anything used later in this method, or any class loaded afterwards
        // such as Constants, can call getInstance.
        gallavoHorseApp = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        getTopHeight();

        // Lower thread priority keeps image work behind the UI, LIFO loads the most recently
        // requested images first, and the disk cache is capped at 50 * 1024 * 1024 = 52,428,800
        // bytes with file names made by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // On a device whose data directory is /data this gives
        // /data/data/com.gallavo.horse/gallavo_new.db.
        dbDataPath = "/data" + Environment.getDataDirectory().getAbsolutePath()
                + File.separator + getApplicationContext().getPackageName()
                + File.separator + GallavoArgus.GALLAVO_DB;


        // The image loader must be initialised before any display or load call on it elsewhere.
        ImageLoader.getInstance().init(config);

        // Only resume and pause are recorded. Every activity updates the same two fields, and when
        // one activity replaces another the old one pauses before the new one resumes, so resume
        // stays the later time.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                lastOnResumeTime = System.currentTimeMillis();
                LogUtils.i("GallavoHorseApp", "lastOnResumeTime = " + lastOnResumeTime);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                lastOnPauseTime = System.currentTimeMillis();
                LogUtils.i("GallavoHorseApp", "lastOnPauseTime = " + lastOnPauseTime);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    /**
     * Uses reflection to read the id of the internal status_bar_height dimension, then converts
     * that resource to pixels for the current density. Any failure, whether a missing class or
     * field or a resource lookup error, is caught, and top falls back to 60 pixels.
     */
    private void getTopHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value comes back boxed, so it is turned into text and parsed back into the
            // int resource id.
            int resourceId = Integer.parseInt(field.get(obj).toString());
            top = getResources().getDimensionPixelSize(resourceId);
            LogUtils.i(getPackageName(),"topHeight = "+top);
        } catch (Exception e1) {
            top = 60;
            e1.printStackTrace();
        }
    }


    /**
     * A pause newer than the latest resume means no activity is currently resumed. With both times
     * at 0, before any activity has resumed, or with equal times, the result is false.
     */
    public boolean isRunInBackground() {
        if (lastOnPauseTime > lastOnResumeTime) {
            LogUtils.i("GallavoHorseApp", "后台运行");
            return true;
        } else {
            LogUtils.i("GallavoHorseApp", "前台运行");
            return false;
        }
    }

    public String getDbDataPath() {

        return dbDataPath;
    }

    /**
     * Creates the builder on the first call and returns that same instance on every later call.
     */
    public GallavoMsgBuilder getMsgBuilder() {
        if (msgBuilder == null) {
            msgBuilder = new GallavoMsgBuilder();
        }
        return msgBuilder;
    }

    /**
     * Returns null if the package manager lookup throws, so callers must check before reading
     * fields such as the version.
     */
    public PackageInfo getPackageInfo() {

        PackageInfo packageInfo = null;

        try {
            // 获取当前应用的包信息
            PackageManager packageManager = getPackageManager();
            packageInfo = packageManager.getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Shows the toast with the application context, so no activity is needed, but the instance
     * must already be set.
     */
    public static void showTip(String str) {
        Toast.makeText(gallavoHorseApp, str, Toast.LENGTH_LONG).show();
    }

    public static void showTip(int strId) {
        Toast.makeText(gallavoHorseApp, strId, Toast.LENGTH_LONG).show();
    }

    public static void showFailureTip() {
        Toast.makeText(gallavoHorseApp, R.string.load_fail, Toast.LENGTH_LONG).show();
    }

    /**
     * Maps member or bank-card status codes 1 to 4 to display labels: not submitted, under review,
     * not passed, passed. Any other code gives an empty string, and a null status throws because
     * equals is called on it.
     */
    public String getStatusInfo(String status) {
        return status.equals("1") ? "未提交" : status.equals("2") ? "审核中" : status.equals("3") ? "未通过" : status.equals("4") ? "已通过" : "";
    }

    /**
     * Store codes are arranged differently: 0 not certified, 1 under review, 2 passed, 3 not
     * passed. Other codes give an empty string, and null throws.
     */
    public String getStoreStatusInfo(String status) {
        return status.equals("0") ? "未认证" : status.equals("1") ? "审核中" : status.equals("2") ? "已通过" : status.equals("3") ? "未通过" : "";
    }

    /**
     * Nothing in this class sets the flag back to false, so after this call isAuthStepShowed stays
     * true across restarts.
     */
    public void setAuthStepShowed() {
        SharedPreferencesUtils.setSharedPreBoolean("IS_AUTH_SHOWED", true);
    }

    public boolean isAuthStepShowed() {
        return SharedPreferencesUtils.getSharedPreBoolean("IS_AUTH_SHOWED");
    }

    public void setMinshengShowed() {
        SharedPreferencesUtils.setSharedPreBoolean("IS_MINSHENG_SHOWED", true);
    }

    public boolean isMinshengShowed() {
        return SharedPreferencesUtils.getSharedPreBoolean("IS_MINSHENG_SHOWED");
    }

    /**
     * A non-empty cached value wins; otherwise preferences are read under BANK_CARD_NO. An empty
     * stored value therefore causes a preference read on every call.
     */
    public String getBankCardNo() {
        if (TextUtils.isEmpty(bankCardNo)) {
            bankCardNo = SharedPreferencesUtils.getSharedPreString("BANK_CARD_NO");
        }
        return bankCardNo;
    }

    /**
     * Writes memory and preferences together, so the value survives a process restart.
     */
    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
        SharedPreferencesUtils.setSharedPreString("BANK_CARD_NO", bankCardNo);
    }

    public String getStoreNo() {
        if (TextUtils.isEmpty(storeNo)) {
            storeNo = SharedPreferencesUtils.getSharedPreString("STORE_NO");
        }
        return storeNo;
    }

    public void setStoreNo(String storeNo) {
        this.storeNo = storeNo;
        SharedPreferencesUtils.setSharedPreString("STORE_NO", storeNo);
    }

    public String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = SharedPreferencesUtils.getSharedPreString("ACCESS_TOKEN");
        }
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        SharedPreferencesUtils.setSharedPreString("ACCESS_TOKEN", accessToken);
    }

    public String getMemberNo() {
        if (TextUtils.isEmpty(memberNo)) {
            memberNo = SharedPreferencesUtils.getSharedPreString("MEMBER_NO");
        }
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
        SharedPreferencesUtils.setSharedPreString("MEMBER_NO", memberNo);
    }

    public String getMemberPhone() {
        if (TextUtils.isEmpty(memberPhone)) {
            memberPhone = SharedPreferencesUtils.getSharedPreString("MEMBER_PHONE");
        }
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
        SharedPreferencesUtils.setSharedPreString("MEMBER_PHONE", memberPhone);
    }

    public String getMemberStatus() {
        if (TextUtils.isEmpty(memberStatus)) {
            memberStatus = SharedPreferencesUtils.getSharedPreString("MEMBER_STATUS");
        }
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
        SharedPreferencesUtils.setSharedPreString("MEMBER_STATUS", memberStatus);
    }

    public String getStoreStatus() {
        if (TextUtils.isEmpty(storeStatus)) {
            storeStatus = SharedPreferencesUtils.getSharedPreString("STORE_STATUS");
        }
        return storeStatus;
    }

    public void setStoreStatus(String storeStatus) {
        this.storeStatus = storeStatus;
        SharedPreferencesUtils.setSharedPreString("STORE_STATUS", storeStatus);
    }

    public String getBankCardStatus() {
        if (TextUtils.isEmpty(bankCardStatus)) {
            bankCardStatus = SharedPreferencesUtils.getSharedPreString("BANKCARD_STATUS");
        }
        return bankCardStatus;
    }

    public void setBankCardStatus(String bankCardStatus) {
        this.bankCardStatus = bankCardStatus;
        SharedPreferencesUtils.setSharedPreString("BANKCARD_STATUS", bankCardStatus);
    }

    public String getMemberName() {
        if (TextUtils.isEmpty(memberName)) {
            memberName = SharedPreferencesUtils.getSharedPreString("MEMBER_NAME");
        }
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
        SharedPreferencesUtils.setSharedPreString("MEMBER_NAME", memberName);
    }

    /**
     * Kept under the key BANK, separate from BANK_CARD_NO, which holds the card number.
     */
    public String getBankCardInfo() {
        if (TextUtils.isEmpty(bankCardInfo)) {
            bankCardInfo = SharedPreferencesUtils.getSharedPreString("BANK");
        }
        return bankCardInfo;
    }

    public void setBankCardInfo(String bankCardInfo) {
        this.bankCardInfo = bankCardInfo;
        SharedPreferencesUtils.setSharedPreString("BANK", bankCardInfo);
    }

    /**
     * Copies a login response into all ten session fields, and each setter saves its value. The
     * token, member, authenticate and store objects must all be non-null; otherwise a
     * NullPointerException stops the sequence partway, with the earlier fields already updated.
     */
    public void setLoginInfo(LoginResponseMsg result) {
        //登录信息缓存
        setAccessToken(result.token.access_token);
        setMemberNo(result.member.member_no);
        setMemberName(result.member.member_name);
        setMemberPhone(result.member.phone);
        // Member and bank-card status come from the authenticate block and store status from the
        // store's auth_flag, matching the two code sets used by getStatusInfo and
        // getStoreStatusInfo.
        setMemberStatus(result.authenticate.status);
        setStoreStatus(result.store.auth_flag);
        setBankCardStatus(result.authenticate.bank_state);
        setStoreNo(result.store.store_no);
        setBankCardInfo(result.member.bank);
        setBankCardNo(result.member.card_num);
    }

    /**
     * Only the token, member number and phone come from the response; every other field gets a
     * fixed value.
     */
    public void setRegisterLoginInfo(LoginResponseMsg result) {
        //注册登录信息缓存
        setAccessToken(result.token.access_token);
        setMemberNo(result.member.member_no);
        // After an empty name is stored, getMemberName finds the field empty, rereads preferences
        // and gets the same empty string.
        setMemberName("");
        setMemberPhone(result.member.phone);
        //注册登录时，实名和提现卡状态为1(未提交)，店铺状态为0(未认证)
        setMemberStatus("1");
        setStoreStatus("0");
        setBankCardStatus("1");
        setStoreNo("");
        setBankCardInfo("");
        setBankCardNo("");
    }

    //清除登录数据
    public void clearLoginInfo() {
        setAccessToken("");
        setMemberNo("");
        setMemberName("");
        setMemberPhone("");
        setMemberStatus("");
        setStoreStatus("");
        setBankCardStatus("");
        setStoreNo("");
        setBankCardInfo("");
        setBankCardNo("");
    }


}
