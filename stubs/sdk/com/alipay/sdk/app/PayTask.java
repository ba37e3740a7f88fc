/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written from this app's calls.
 * A payment stand-in: every payment comes back not paid, as a user cancel (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String RESULT_USER_CANCEL = "6001";

    public PayTask(Activity activity) {
    }

    /** Runs on the caller's worker thread; the answer is the result text the app parses. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + RESULT_USER_CANCEL + "};memo={用户中途取消};result={}";
    }
}
