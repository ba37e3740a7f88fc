/*
 * Runs a top-up payment screen in which a typed amount is scaled into a payable price, an order is
 * created on the server, and the server's signed parameters are then handed to either the Alipay
 * or the WeChat Pay SDK. The flow is a fixed chain: onClick validates the price, setupData picks
 * the channel, createOrder obtains trade_no, and sdkPay launches the SDK. Both SDK results are
 * routed to mHandler on the main thread, which calls syncSDKPay to report the outcome before the
 * screen closes. The chain's steps share state through the payType, price, bizCode, summary and
 * trade_no fields, so each step relies on the fields set by the one before it.
 */
package com.gallavo.horse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.internal.LinkedTreeMap;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.PayResult;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.CreateOrderResponseMsg;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.response.SDKPayResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

public class SDKPayActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView tvNeedPayAmount;
    private IWXAPI api;

    /**
     * Each value selects a branch in mHandler. A SDK_WECHAT_FLAG message must carry a BaseResp in
     * obj because the handler casts obj to that type.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    public static final int SDK_WECHAT_FLAG = 3;
    /**
     * payType, bizCode and summary are written by setupData, price by onClick, and trade_no by
     * createOrder. Later steps read these fields, so a new payment overwrites them in that same
     * order.
     */
    String payType;
    String price;
    String bizCode;
    String summary;
    String trade_no;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay. resultInfo is forwarded
                    // unchanged to syncSDKPay for the server to check.
                    PayResult payResult = new PayResult(msg.obj.toString());
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.i("SDKPayActivity", "支付成功");
                        syncSDKPay(trade_no, resultInfo);
                    } else {
                        // 支付宝支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showGallavoDialog("支付结果确认中", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The screen still closes with RESULT_OK here, although the
                                    // payment is not yet confirmed.
                                    SDKPayActivity.this.setResult(Activity.RESULT_OK);
                                    SDKPayActivity.this.finish();
                                }
                            });
                        } else {
                            // 其他值判断为支付失败
                            showGallavoDialog("支付失败", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gallavoDialog.dismiss();
                                }
                            });

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(SDKPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case SDK_WECHAT_FLAG: {
                    BaseResp resp = (BaseResp) msg.obj;
                    // In the WeChat SDK, errCode 0 means success. No signed result string exists
                    // on this path, so an empty resultInfo is synced.
                    if (resp.errCode == 0) {
                        syncSDKPay(trade_no, "");
                    } else {
                        showGallavoDialog("支付失败", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gallavoDialog.dismiss();
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_pay);
        // The API object is created without an app id. sdkPay registers the app id taken from the
        // server response just before it sends the request.
        api = WXAPIFactory.createWXAPI(this, null);
        ((TextView) findViewById(R.id.tv_title)).setText("充值");
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_left).setOnClickListener(this);

        tvNeedPayAmount = (TextView) findViewById(R.id.tv_need_pay);
        EditText etAmount = (EditText) findViewById(R.id.et_amount);
        etAmount.addTextChangedListener(this);
        findViewById(R.id.ll_ali_pay).setOnClickListener(this);
        findViewById(R.id.ll_wechat_pay).setOnClickListener(this);
    }

    /**
     * Creates the order on the server from price, bizCode, summary with the member number
     * appended, and the member number. On success it chains directly into sdkPay. A null response
     * or result_code -1 only dismisses the progress dialog and shows nothing.
     */
    private void createOrder() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildCreateOrderMsg(price, bizCode, "", summary + GallavoHorseApp.getInstance().getMemberNo(),
                GallavoHorseApp.getInstance().getMemberNo()).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                CreateOrderResponseMsg result = GallavoRspMsgGenerator.generateCreateOrderResponseMsg(s);
                if (result == null || result.result_code == -1) {
                    return;
                }
                if (result.success) {
                    // trade_no must be set before sdkPay, which embeds it in the request, and
                    // before syncSDKPay, which reports it back.
                    trade_no = result.order.trade_no;
                    sdkPay();
                } else {
                    GallavoHorseApp.showTip(result.result_code_msg);
                }
            }
        });
    }

    private void sdkPay() {
        showDialog();
        // The order description is built by string concatenation, using trade_no for both subject
        // and body. For example, trade_no "T1" and price "100.60" give
        // {"subject":"T1","body":"T1","totalFee":"100.60"}.
        GallavoHorseApp.getInstance().getMsgBuilder().buildSDKPayMsg(payType, "{\"subject\":\"" + trade_no + "\",\"body\":\"" + trade_no + "\",\"totalFee\":\"" + price + "\"}", trade_no).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.i(TAG, s);
                dismissDialog();
                final SDKPayResponseMsg result = GallavoRspMsgGenerator.generateSDKPayResponseMsg(s);
                if (result == null || result.result_code == -1) {
                    return;
                }
                if (result.success) {
                    // Any payType other than "PAY_ALIPAY" takes the WeChat branch.
                    if (payType.equals("PAY_ALIPAY")) {
                        // PayTask.pay blocks until the user finishes in the Alipay UI, so it runs
                        // on a new thread. Its result returns to the main thread as an
                        // SDK_PAY_FLAG message.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(SDKPayActivity.this);
                                // 调用支付接口，获取支付结果
                                String ret = alipay.pay(result.result_json.toString(), true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = ret;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 在子线程中调用支付接口
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        // The handler is handed over before the request is sent, so that
                        // WXPayEntryActivity has it when WeChat calls back.
                        WXPayEntryActivity.setUiHandler(mHandler);
                        // 微信支付所需的最低 SDK 版本
                        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                        if (!isPaySupported) {
                            GallavoHorseApp.showTip("微信版本过低,请更新微信");
                        } else {
                            // For WeChat, result_json is read as a map. A "retcode" key, or no map
                            // at all, ends the attempt without a message, because the signed
                            // fields below would not be present.
                            LinkedTreeMap jsonMap = (LinkedTreeMap) result.result_json;
                            if (jsonMap == null || jsonMap.containsKey("retcode"))
                                return;
                            PayReq req = new PayReq();
                            req.appId = jsonMap.get("appid").toString();
                            req.partnerId = jsonMap.get("partnerid").toString();
                            req.prepayId = jsonMap.get("prepayid").toString();
                            req.nonceStr = jsonMap.get("noncestr").toString();
                            req.timeStamp = jsonMap.get("timestamp").toString();
                            req.packageValue = jsonMap.get("package").toString();
                            req.sign = jsonMap.get("sign").toString();
                            LogUtils.i("SDKPayActivity", "正常吊起支付");
                            // The app id from the response is registered before sendReq, since the
                            // API object was created without one in onCreate.
                            api.registerApp(req.appId);
                            LogUtils.i("SDKPayActivity", "sendReq : " + api.sendReq(req));
                        }
                    }
                } else {
                    GallavoHorseApp.showTip(result.result_code_msg);
                }
            }
        });
    }

    /**
     * Maps the tapped option to its summary prefix, business code and pay type, then starts
     * createOrder. Only onClick calls this, and only with these two ids.
     */
    private void setupData(int id) {
        switch (id) {
            case R.id.ll_wechat_pay:
                summary = "微信充值-";
                bizCode = "10014";
                payType = "PAY_WECHAT";
                break;
            case R.id.ll_ali_pay:
                summary = "支付宝充值-";
                bizCode = "10013";
                payType = "PAY_ALIPAY";
                break;
        }
        createOrder();
    }


    /**
     * Reports the SDK outcome for this order to the server. Callers pass the trade_no field, which
     * the parameter shadows. Only the server's answer decides success, shown as a dialog whose
     * dismissal finishes with RESULT_OK; any other answer shows the server's message and keeps the
     * screen open.
     */
    private void syncSDKPay(String trade_no, String resultInfo) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildSDKPaySyncMsg(resultInfo, trade_no, payType).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);

                GallavoResponseMsg msg = GallavoRspMsgGenerator.generateSyncSdkPayResponseMsg(s);
                if (msg.success) {
                    showSuccessDialog("充值成功", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            SDKPayActivity.this.setResult(Activity.RESULT_OK);
                            SDKPayActivity.this.finish();
                        }
                    });
                } else {
                    showGallavoDialog(msg.result_code_msg, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gallavoDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The display is cleared first, so empty or unparsable input leaves it blank, and onClick
        // then refuses to pay.
        tvNeedPayAmount.setText("");
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            BigDecimal amount = new BigDecimal(s.toString());
            // The typed amount is divided by 0.994 and rounded half-up to two decimals. For
            // example, 100 gives 100.6036… and displays as 100.60; 0 gives 0.00.
            BigDecimal needPay = amount.divide(new BigDecimal(0.994), 2, BigDecimal.ROUND_HALF_UP);
            tvNeedPayAmount.setText(needPay.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat_pay:
            case R.id.ll_ali_pay:
                // The displayed payable amount is checked, not the typed one. Blank means the
                // input was empty or invalid, and "0.00" comes from entering zero.
                if (TextUtils.isEmpty(tvNeedPayAmount.getText()) || tvNeedPayAmount.getText().equals("0.00")) {
                    GallavoHorseApp.showTip("请输入有效金额");
                    return;
                }
                // price is the scaled amount, for example 100.60 for an input of 100. That value
                // goes into both the order and totalFee.
                price = tvNeedPayAmount.getText().toString();
                setupData(v.getId());
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

}
