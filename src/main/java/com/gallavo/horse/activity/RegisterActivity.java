/*
 * Collects a phone number, an SMS code and a password typed twice, then registers the user.
 * Tapping the get-code text checks the phone and requests a code. On success the returned code is
 * kept, and a Timer counts down one step per second, posting each value to a main-thread Handler
 * that swaps the get-code text for a countdown. Submit checks each field in a fixed order and
 * shows the first rule that fails as a tip. Only when every check passes does it send the register
 * request, whose success signs the user in and opens HomeActivity.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetRegisterCodeResponseMsg;
import com.gallavo.horse.comm.response.LoginResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.SharedPreferencesUtils;
import com.gallavo.horse.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registration after a valid code was scanned: phone, SMS activation code, password; a successful
 * register signs in and opens HomeActivity.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message.what value for countdown ticks; the handler built in addMessageHandler ignores any
     * other message.
     */
    private static final int FRESH_SECOND = 1;

    private EditText edtPhone;
    private EditText edtYzm;
    private EditText edtPassword;
    private EditText edtRePassword;
    private TextView tvGetYzm;
    private TextView tvSecond;

    private Handler iHandler;
    private Timer mTimer;
    /**
     * Countdown counter. The timer decrements it before sending, so starting at 61 the first tick
     * shows 60 and the last sends 0. It is put back to 61 after reaching 0, so a later countdown
     * starts at 60 again.
     */
    private int second = 61;
    /**
     * Cleared while a get-code request is in flight and set again by either callback. onClick only
     * sends a new request when it is true, so taps during a request do nothing.
     */
    private boolean isOver = true;
    /**
     * The code the server sent by SMS; the typed one must equal it.
     */
    private String mActivationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setupView();
        addMessageHandler();
    }

    @Override
    protected void onDestroy() {
        // The Timer runs on its own thread and keeps posting ticks until cancelled, so it is
        // stopped before the activity goes away.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void setupView() {
        ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText("注册");

        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtYzm = (EditText) findViewById(R.id.edtYzm);
        edtPassword = (EditText) findViewById(R.id.et_pwd);
        edtRePassword = (EditText) findViewById(R.id.et_re_pwd);
        tvGetYzm = (TextView) findViewById(R.id.tvGetYzm);
        tvSecond = (TextView) findViewById(R.id.tvSecond);

        btnLeft.setOnClickListener(this);
        tvGetYzm.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /**
     * Sends the phone to request an SMS code. A successful response stores the server's
     * activation_code for the submit check and starts the countdown. A failed result shows the
     * server's result_code_msg, and a network failure shows the app's generic failure tip.
     */
    private void getRegisterCode(String phone) {
        isOver = false;
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetRegisterCodeMsg(phone)
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        isOver = true;
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissDialog();
                        isOver = true;
                        LogUtils.i(TAG, response);
                        GetRegisterCodeResponseMsg result = GallavoRspMsgGenerator.generateGetRegisterCodeResponseMsg(response);
                        if (result.success) {
                            mActivationCode = result.activation_code;
                            initTimer();
                        } else {
                            GallavoHorseApp.showTip(result.result_code_msg);
                        }
                    }
                });
    }

    /**
     * phone is final because the success callback reads it. On success the phone is saved under
     * "LOGIN_USER", "LOGIN_CLERK" is set to false, and the response goes to the app's login info.
     * Then HomeActivity opens, LoginActivity is closed by class name through closeActivity, and
     * this screen finishes.
     */
    private void register(final String phone, String pwd) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildRegisterMsg(pwd, phone)
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissDialog();
                        LogUtils.i(TAG, response);
                        LoginResponseMsg result = GallavoRspMsgGenerator.generateRegisterResponseMsg(response);
                        if (result.success) {
                            SharedPreferencesUtils.setSharedPreString("LOGIN_USER", phone);
                            SharedPreferencesUtils.setSharedPreBoolean("LOGIN_CLERK", false);
                            GallavoHorseApp.getInstance().setRegisterLoginInfo(result);
                            showActivity(HomeActivity.class);
                            closeActivity(LoginActivity.class.getName());
                            finish();
                        } else {
                            GallavoHorseApp.showTip(result.result_code_msg);
                        }
                    }
                });
    }

    /**
     * The Handler is created in onCreate, on the main thread, so handleMessage runs there and may
     * touch views; the Timer thread only sends messages. On the first tick the get-code text is
     * still enabled, so it is disabled and hidden and the countdown is shown. Each positive value
     * updates the countdown text. The value 0 restores the get-code text.
     */
    private void addMessageHandler() {
        iHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == FRESH_SECOND) {
                    // This local shadows the field and uses the arg1 snapshot taken on the timer
                    // thread, not the live counter.
                    int second = message.arg1;
                    if (tvGetYzm.isEnabled()) {
                        tvGetYzm.setEnabled(false);
                        tvGetYzm.setVisibility(View.GONE);
                        tvSecond.setVisibility(View.VISIBLE);
                    }
                    if (second > 0) {
                        tvSecond.setText(second + "秒后重新获取");
                    } else {
                        tvGetYzm.setEnabled(true);
                        tvGetYzm.setVisibility(View.VISIBLE);
                        tvSecond.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Runs the task with no delay, then every 1000 ms. With second at 61 it sends 60, 59 … 0,
     * which is 61 messages over about 60 seconds. It then cancels itself and resets the counter.
     */
    private void initTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                second--;
                Message msg = new Message();
                msg.arg1 = second;
                msg.what = FRESH_SECOND;
                iHandler.sendMessage(msg);
                if (second <= 0) {
                    mTimer.cancel();
                    second = 61;
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        // The phone is read once, before the switch, because both the get-code and the submit
        // branches check it.
        String phone = edtPhone.getText().toString();
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tvGetYzm:
                if (phone.length() == 0) {
                    GallavoHorseApp.showTip("请输入手机号码");
                } else if (!Utils.telCheck(phone)) {
                    GallavoHorseApp.showTip("请输入正确的手机号码");
                } else if (isOver) {
                    getRegisterCode(phone);
                }
                break;
            case R.id.btnSubmit:
                String yzm = edtYzm.getText().toString();
                String pwd = edtPassword.getText().toString();
                String rePwd = edtRePassword.getText().toString();
                if (phone.length() == 0) {
                    GallavoHorseApp.showTip("请输入手机号码");
                } else if (!Utils.telCheck(phone)) {
                    GallavoHorseApp.showTip("请输入正确的手机号码");
                } else if (yzm.length() == 0) {
                    GallavoHorseApp.showTip("请输入验证码");
                } else if (!yzm.equals(mActivationCode)) {
                    GallavoHorseApp.showTip("验证码错误");
                } else if (pwd.length() == 0) {
                    GallavoHorseApp.showTip("请输入密码");
                } else if (pwd.length() < 6 || pwd.length() > 15) {
                    GallavoHorseApp.showTip("密码长度为6-15位");
                } else if (rePwd.length() == 0) {
                    GallavoHorseApp.showTip("请再次输入密码");
                } else if (rePwd.length() < 6 || rePwd.length() > 15) {
                    GallavoHorseApp.showTip("密码长度为6-15位");
                } else if (!pwd.equals(rePwd)) {
                    GallavoHorseApp.showTip("两次输入的密码不一致");
                } else {
                    register(phone, pwd);
                }
                break;
        }
    }
}
