/*
 * Sets a new password in the forgot-password flow, using the phone number and verification code
 * passed in the intent as "PHONE" and "CODE". onClick checks both password fields in a fixed order
 * and stops at the first failure with a tip. resetPwd is reached only when both entries are 6 to
 * 15 characters and equal. A server success shows a dialog, and its dismissal closes
 * ForgetPwdActivity as well as this screen.
 */
package com.gallavo.horse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * member_id and code stay null when their keys are absent from the extras; both are sent as-is
     * by resetPwd.
     */
    private String member_id;
    /**
     * Filled from the input fields on each submit tap; resetPwd sends pwd, so the checks in
     * onClick must pass first.
     */
    private String pwd = "";
    private String rePwd = "";
    private String code;

    private EditText edtPassword;
    private EditText edtRePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initData();
        setupView();
    }

    private void initData(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle.containsKey("PHONE")){
            member_id=bundle.getString("PHONE");
        }
        if(bundle.containsKey("CODE")){
            code=bundle.getString("CODE");
        }
    }

    private void setupView(){
        ImageView btnLeft=(ImageView)findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.forget_pwd);

        edtPassword=(EditText)findViewById(R.id.et_pwd);
        edtRePassword=(EditText)findViewById(R.id.et_re_pwd);

        btnLeft.setOnClickListener(this);
        findViewById(R.id.ll_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_submit:
                pwd = edtPassword.getText().toString();
                rePwd=edtRePassword.getText().toString();

                // Checks run in this order: empty password, password length, empty confirmation,
                // confirmation length, then equality. For example, "abc12" (5 characters) fails
                // the length check with register_tip before the confirmation is looked at.
                if(pwd.length()==0){
                    GallavoHorseApp.showTip(getString(R.string.input_pwd));
                    return;
                }
                // The allowed length is 6 to 15 characters inclusive, so 6 and 15 pass while 5 and
                // 16 fail.
                if(pwd.length()<6||pwd.length()>15){
                    GallavoHorseApp.showTip(getString(R.string.register_tip));
                    return;
                }
                if(rePwd.length()==0){
                    GallavoHorseApp.showTip(getString(R.string.input_re_pwd));
                    return;
                }
                if(rePwd.length()<6||rePwd.length()>15){
                    GallavoHorseApp.showTip(getString(R.string.register_tip));
                    return;
                }
                // Case-sensitive comparison: "Abc123" and "abc123" do not match.
                if(!pwd.equals(rePwd)){
                    GallavoHorseApp.showTip(getString(R.string.error_re_pwd));
                    return;
                }
                resetPwd();
                break;
        }
    }
    private void resetPwd(){
        showDialog();
        // Sends the verification code, the phone number and the new password; the progress dialog
        // is dismissed on both failure and success.
        GallavoHorseApp.getInstance().getMsgBuilder().buildResetPwdMsg(code,member_id,pwd).send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String response) {
                dismissDialog();
                LogUtils.i(TAG, response);
                GallavoResponseMsg msg=GallavoRspMsgGenerator.generateResetPwdResponseMsg(response);
                if(msg.success){
                    // Both screens close only when the dialog is dismissed, so the user sees the
                    // confirmation first. closeActivity gets ForgetPwdActivity's class name to
                    // close that earlier step, and then this screen finishes.
                    showSuccessDialog("密码设置成功", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            closeActivity(ForgetPwdActivity.class.getName());
                            finish();
                        }
                    });
                }else{
                    GallavoHorseApp.showTip(msg.result_code_msg);
                }
            }
        });
    }
}
