/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), written from this app's calls.
 * It plays an installed WeChat that supports pay and answers every payment as not paid (user
 * cancelled): sendReq(PayReq) starts <package>.wxapi.WXPayEntryActivity with the response extras
 * below, and handleIntent turns them back into a PayResp for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static final String EXTRA_RESP_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    public static final String EXTRA_ERR_STR = "wx_resp_err_str";
    public static final String EXTRA_PREPAY_ID = "wx_resp_prepay_id";
    public static final String RESP_TYPE_PAY = "pay";
    /** The support level the stand-in WeChat reports; pay needs at least this. */
    public static final int PAY_SUPPORTED_API = 570425345;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return appId != null;
        }

        @Override
        public int getWXAppSupportAPI() {
            return PAY_SUPPORTED_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (mAppId == null || !(req instanceof PayReq)) {
                return false;
            }
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_RESP_TYPE, RESP_TYPE_PAY);
            intent.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
            intent.putExtra(EXTRA_ERR_STR, "用户取消支付");
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !RESP_TYPE_PAY.equals(intent.getStringExtra(EXTRA_RESP_TYPE))) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
