/*
 * Receives the intent WeChat delivers after a payment and passes it to the SDK's handleIntent,
 * which calls back onResp on this activity. Only pay responses are forwarded, through a handler
 * that setUiHandler stores in a static field. That handler has to be set before the callback
 * arrives. If it is null, the response is dropped, but the screen still closes.
 */
package com.gallavo.horse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.gallavo.horse.activity.SDKPayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback screen: hands the pay response to the handler SDKPayActivity registered
 * (what = SDK_WECHAT_FLAG, obj = the BaseResp) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so the paying screen can register it without a reference to this activity. The same
     * handler stays in place until setUiHandler is called again.
     */
    private static Handler mUiHandler;
    private IWXAPI api;

    public static void setUiHandler(Handler handler) {
        mUiHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with a null app id; in this class it serves only to parse the intents that
        // arrive.
        api = WXAPIFactory.createWXAPI(this, null);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls return this delivery instead of
        // the one that launched the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // Nothing to hand over: there is no screen to show either.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are not forwarded, and the activity is not closed for them.
        if (resp instanceof PayResp) {
            if (mUiHandler != null) {
                // The target handler receives the BaseResp itself as obj and has to cast it to
                // read the pay result.
                mUiHandler.obtainMessage(SDKPayActivity.SDK_WECHAT_FLAG, resp).sendToTarget();
            }
            finish();
        }
    }
}
