/*
 * Lets the user set a store's login account and password, check them locally, and send them with
 * the store id from the launching intent as a set-store-info request. initView reads the
 * "STORE_ID", "TITLE" and "store_licence" extras and wires the back and save buttons. onClick runs
 * the field checks in order and stops at the first one that fails with a tip, so save runs only
 * when all of them pass. A successful response shows a success dialog whose dismissal closes the
 * screen; any other response shows an error dialog and leaves the fields for another try.
 */
package com.gallavo.horse.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;

public class StoreInfoActivity extends BaseActivity implements View.OnClickListener{
    private EditText etStoreNo,etStorePwd,etStorePwdRe;
    /**
     * Read once in initView from the "STORE_ID" extra and sent unchanged with every save;
     * getStringExtra gives null when the extra is absent.
     */
    private String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_info);
        initView();
    }

    private void initView() {
        storeId=getIntent().getStringExtra("STORE_ID");
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("TITLE"));

        ImageView btnLeft=(ImageView)findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        etStoreNo=(EditText)findViewById(R.id.et_store_no);
        etStorePwd=(EditText)findViewById(R.id.et_store_pwd);
        etStorePwdRe=(EditText)findViewById(R.id.et_store_pwd_re);
        // The account field is prefilled from "store_licence", so the user may only need to type
        // the two passwords.
        etStoreNo.setText(getIntent().getStringExtra("store_licence"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
                // Checks run in this order: empty account, empty password, password under 6
                // characters, empty confirmation, mismatch. Each failing check shows its tip and
                // breaks out of the switch before save; for example "abc123" and "abc124" pass the
                // length check and stop at the mismatch.
                if(TextUtils.isEmpty(etStoreNo.getText().toString())){
                    GallavoHorseApp.showTip("请输入店铺账号");
                    break;
                }
                if(TextUtils.isEmpty(etStorePwd.getText().toString())){
                    GallavoHorseApp.showTip("请输入登录密码");
                    break;
                }
                // Counts characters, so exactly six passes; this runs before the confirmation
                // checks.
                if(etStorePwd.getText().toString().length()<6) {
                    GallavoHorseApp.showTip("登录密码过短");
                    break;
                }
                if(TextUtils.isEmpty(etStorePwdRe.getText().toString())){
                    GallavoHorseApp.showTip("请确认登录密码");
                    break;
                }
                if(!etStorePwd.getText().toString().equals(etStorePwdRe.getText().toString())){
                    GallavoHorseApp.showTip("两次输入的登录密码不相同");
                    break;
                }
                save();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void save(){
        // The progress dialog opened here is closed at the start of both the failure and success
        // callbacks.
        showDialog();
        // The field texts are read again at send time, after validation, so the request carries
        // what was checked.
        GallavoHorseApp.getInstance().getMsgBuilder().buildSetStoreInfoMsg(storeId,etStoreNo.getText().toString(),etStorePwd.getText().toString()).
                send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String rspMsg) {
                        LogUtils.i(TAG, rspMsg);
                        dismissDialog();
                        GallavoResponseMsg rsp= GallavoRspMsgGenerator.generateSetStoreInfoResponseMsg(rspMsg);
                        if (rsp.success) {
                            showSuccessDialog(rsp.result_code_msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The screen closes only once the success dialog goes away, so
                                    // the message is seen before returning.
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            showGallavoDialog(rsp.result_code_msg, "确定");
                        }
                    }
                });
    }
}
