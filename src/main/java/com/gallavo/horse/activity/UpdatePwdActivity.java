/*
 * Changes either the login password or the payment password, chosen by the "isLogin" extra. Each
 * of the three fields reports edits to this class as a TextWatcher, and enable keeps the submit
 * button usable only while all three are non-empty. onClick checks length, confirmation and
 * difference from the old password in turn, then updateLoginPwd sends the member number, new and
 * old passwords with the mode flag. The response is parsed by the generator matching the mode;
 * success shows a dialog that closes the screen, result code 29 sends the user to login, and any
 * other code shows the message in a dialog.
 */
package com.gallavo.horse.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText etOldPwd, etNewPwd, etRePwd;
    private TextView btnSubmit;
    /**
     * Chooses the title, the visibility of the extra tip, the request flag and which response
     * parser is used.
     */
    private boolean isLoginPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        initView();
    }

    private void initView() {
        // Defaults to true, so a launch without the extra edits the login password.
        isLoginPwd=getIntent().getBooleanExtra("isLogin",true);
        if(isLoginPwd) {
            ((TextView) findViewById(R.id.tv_title)).setText("修改登录密码");
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
        }else{
            ((TextView) findViewById(R.id.tv_title)).setText("修改支付密码");
            findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        }
        ImageView btnLeft=(ImageView)findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        etOldPwd=(EditText)findViewById(R.id.et_old_pwd);
        etNewPwd=(EditText)findViewById(R.id.et_new_pwd);
        etRePwd=(EditText)findViewById(R.id.et_re_pwd);
        // The same watcher is attached to all three fields so an edit in any of them re-evaluates
        // the submit button.
        etOldPwd.addTextChangedListener(this);
        etNewPwd.addTextChangedListener(this);
        etRePwd.addTextChangedListener(this);
        btnSubmit=(TextView)findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // Checks run in order: new password under 6 characters, mismatch with
                // confirmation, same as old. "12345" stops at the first; "abcdef" with "abcdeg"
                // stops at the second; old and new both "abcdef" stops at the third.
                if(etNewPwd.getText().toString().length()<6){
                    GallavoHorseApp.showTip("密码至少六位");
                    break;
                }
                if (!etNewPwd.getText().toString().equals(etRePwd.getText().toString())) {
                    GallavoHorseApp.showTip("新密码与确认密码不一致");
                    break;
                }
                if (etOldPwd.getText().toString().equals(etNewPwd.getText().toString())) {
                    GallavoHorseApp.showTip("新密码不能和原密码相同");
                    break;
                }
                updateLoginPwd();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void updateLoginPwd() {
        showDialog();
        // The new password is passed before the old one, after the member number.
        GallavoHorseApp.getInstance().getMsgBuilder().buildUpdateLoginPwdMsg(isLoginPwd,
                GallavoHorseApp.getInstance().getMemberNo(), etNewPwd.getText().toString(), etOldPwd.getText().toString()).
                send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String rspMsg) {
                        dismissDialog();
                        LogUtils.i(TAG, rspMsg);
                        GallavoResponseMsg msg;
                        // The parser must match the mode used for the request, so the same
                        // isLoginPwd value picks it here.
                        if(isLoginPwd)
                            msg = GallavoRspMsgGenerator.generateUpdateLoginPwdResponseMsg(rspMsg);
                        else
                            msg= GallavoRspMsgGenerator.generatePayPwdResponseMsg(rspMsg);
                        if (msg.success) {
                            showSuccessDialog(msg.result_code_msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        }else if(msg.result_code==29){
                            showLoginActivity();
                        }else {
                            showGallavoDialog(msg.result_code_msg, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing the error dialog leaves the screen open with the
                                    // entered fields for another attempt.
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

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged does work; the other two watcher callbacks are empty.
        enable();
    }
    private void enable(){
        // TextUtils.isEmpty tests for zero length only, so a field holding just spaces counts as
        // filled.
        if(TextUtils.isEmpty(etOldPwd.getText().toString())||TextUtils.isEmpty(etNewPwd.getText().toString())||
                TextUtils.isEmpty(etRePwd.getText().toString()))
            btnSubmit.setEnabled(false);
        else
            btnSubmit.setEnabled(true);
    }
}
