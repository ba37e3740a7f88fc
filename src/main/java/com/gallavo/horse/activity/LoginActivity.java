/*
 * Runs the login screen, which offers two modes: owner login, or clerk login with an extra store
 * number. setupView restores the last user, store number and mode from SharedPreferences. Tapping
 * the login button validates the inputs and plays a shrink animation. When that animation ends, a
 * progress dialog appears, the password is AES-encrypted and the login message is sent. A
 * successful response stores the session in GallavoHorseApp and plays the dialog's animation
 * before opening HomeActivity. A failure plays a grow animation that shows the button again.
 * Registration first needs the camera permission, then opens ScanCodeActivity.
 */
package com.gallavo.horse.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.LoginResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.dialog.CustomProgressDialog;
import com.gallavo.horse.utils.AESUtil;
import com.gallavo.horse.utils.SharedPreferencesUtils;
import com.gallavo.horse.utils.Utils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private EditText edtPhone;
    private EditText edtPassword;
    /**
     * The toggle's text also serves as the mode flag. "店主登录" goes with clerk mode and a visible
     * store-number row. "店员登录" goes with owner mode and the forgot-password icon. onClick and
     * loadingAnim compare against these exact strings.
     */
    private TextView tvToggle;

    /**
     * Created lazily by showProgressDialog and set back to null by closeProgressDialog. A later
     * login attempt therefore builds a new dialog.
     */
    private CustomProgressDialog progressDialog;
    private LinearLayout llLogin;
    private ImageView ivForgetPwd;

    /**
     * Holds the FROM_ACTIVITY extra, or -1 when the extra is missing.
     */
    private int fromAct = -1;
    private LinearLayout llStoreNo;
    private EditText etStoreNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);
        // getExtras() returns null when the intent has no extras, so the null check comes before
        // containsKey.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("FROM_ACTIVITY")) {
            fromAct = bundle.getInt("FROM_ACTIVITY");
        }

        setupView();
        closeActivity(LoadingActivity.class.getName());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Binds the views and restores the previous session's inputs. Both the toggle text and the row
     * visibility come from the saved LOGIN_CLERK flag, so the screen opens in the mode of the last
     * successful login.
     */
    private void setupView() {
        edtPhone = (EditText) findViewById(R.id.et_phone);
        edtPassword = (EditText) findViewById(R.id.et_password);
        llLogin = (LinearLayout) findViewById(R.id.ll_login);
        llStoreNo = (LinearLayout) findViewById(R.id.ll_store_no);
        ivForgetPwd = (ImageView) findViewById(R.id.et_forget_pwd);
        tvToggle = (TextView) findViewById(R.id.tv_toggle);
        tvToggle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvToggle.getPaint().setAntiAlias(true);// 抗锯齿
        etStoreNo = (EditText) findViewById(R.id.et_store_no);
        // Prefilled even in owner mode. The field stays hidden in that mode and its value is not
        // sent.
        etStoreNo.setText(SharedPreferencesUtils.getSharedPreString("LOGIN_STORE"));
        if (SharedPreferencesUtils.getSharedPreBoolean("LOGIN_CLERK")) {
            tvToggle.setText("店主登录");
            ivForgetPwd.setVisibility(View.GONE);
            llStoreNo.setVisibility(View.VISIBLE);
        } else {
            tvToggle.setText("店员登录");
            ivForgetPwd.setVisibility(View.VISIBLE);
            llStoreNo.setVisibility(View.GONE);
        }
        // If a user was saved, focus moves to the password field so only the password needs
        // typing. The equals call assumes getSharedPreString gives a non-null value for a missing
        // key.
        if (SharedPreferencesUtils.getSharedPreString("LOGIN_USER").equals("")) {
            edtPhone.setText("");
        } else {
            edtPhone.setText(SharedPreferencesUtils.getSharedPreString("LOGIN_USER"));
            edtPassword.requestFocus();
        }

        tvToggle.setOnClickListener(this);
        findViewById(R.id.et_forget_pwd).setOnClickListener(this);
        findViewById(R.id.ll_login).setOnClickListener(this);
        findViewById(R.id.ll_register).setOnClickListener(this);
    }


    /**
     * 加载动画
     */
    private void loadingAnim() {
        // Login runs only after the shrink animation ends. The listener is attached after
        // startAnimation, but before the first frame is drawn, so onAnimationEnd still fires.
        Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.scale_small);
        llLogin.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llLogin.setVisibility(View.INVISIBLE);//这里只是隐藏，而不是消失
                // The dialog is placed at the login button's position, which is read while the
                // button is only INVISIBLE. It still keeps its layout slot.
                showProgressDialog();
                //执行登录动作
                String pwd = edtPassword.getText().toString();
                String pwdEncrypted;
                try {
                    // The server receives only the encrypted password. If encryption throws, a tip
                    // is shown and no request is sent.
                    pwdEncrypted = AESUtil.encrypt(pwd, "AES_KEY_16_CHARS");
                } catch (Exception e) {
                    GallavoHorseApp.showTip("数据加密错误");
                    return;
                }
                // A store number is added only when the toggle reads "店主登录", which is clerk mode.
                // In owner mode an empty string is sent.
                GallavoHorseApp.getInstance().getMsgBuilder().buildLoginMsg(
                        edtPhone.getText().toString(), pwdEncrypted,
                        tvToggle.getText().toString().equals("店员登录") ? "" : etStoreNo.getText().toString()
                ).send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        GallavoHorseApp.showFailureTip();
                        loadErrorAnim();
                        //动画结束关闭dialog,回复登陆按钮
                        closeProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        LoginResponseMsg result;
                        // The visible store-number row selects the parser. The store parser
                        // handles clerk responses and the plain parser handles owner responses.
                        if (llStoreNo.getVisibility() == View.VISIBLE) {
                            result = GallavoRspMsgGenerator.generateStoreLoginResponseMsg(response);
                        } else {
                            result = GallavoRspMsgGenerator.generateLoginRspMsg(response);
                        }
                        if (result.success) {
                            // The phone number is saved only on success, so a failed attempt does
                            // not replace the prefilled user for the next launch.
                            SharedPreferencesUtils.setSharedPreString("LOGIN_USER", edtPhone.getText().toString());
                            if (llStoreNo.getVisibility() == View.VISIBLE) {
                                // The clerk flag and store number are saved here for setupView.
                                // The store number, member number and access token are then pulled
                                // from the response into app state. In owner mode, the whole
                                // response goes to setLoginInfo instead.
                                SharedPreferencesUtils.setSharedPreBoolean("LOGIN_CLERK", true);
                                SharedPreferencesUtils.setSharedPreString("LOGIN_STORE", etStoreNo.getText().toString());
                                GallavoHorseApp.getInstance().setStoreNo(result.member_info.store_no);
                                GallavoHorseApp.getInstance().setMemberNo(result.member_info.member_no);
                                GallavoHorseApp.getInstance().setAccessToken(result.token.access_token);
                            } else {
                                SharedPreferencesUtils.setSharedPreBoolean("LOGIN_CLERK", false);
                                GallavoHorseApp.getInstance().setLoginInfo(result);
                            }
                            loadSuccessAnim();
                        } else {
                            GallavoHorseApp.showTip(result.result_code_msg);
                            // The error path plays the grow animation, which restores the button.
                            // It also removes the dialog so the next attempt starts fresh.
                            loadErrorAnim();
                            //动画结束关闭dialog,回复登陆按钮
                            closeProgressDialog();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 展示成功动画
     */
    private void loadSuccessAnim() {
        // The success animation runs on the progress dialog itself. Only when it ends does
        // navigation happen.
        progressDialog.startAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressDialog.dismiss();
                showActivity(HomeActivity.class);
                // Passing 0, 0 removes the window transition, and finish() removes the login
                // screen, so Back from HomeActivity does not return here.
                overridePendingTransition(0, 0);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 加载失败动画
     */
    private void loadErrorAnim() {
        // This reverses the shrink in loadingAnim, and the button becomes visible again when the
        // animation ends.
        Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.scale_big);
        llLogin.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llLogin.setVisibility(View.VISIBLE);//重新显示登陆按钮
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            int[] location = new int[2];
            // location[1] is the button's y offset in the window. createDialog takes it to line
            // the dialog up with the button.
            llLogin.getLocationInWindow(location);
            progressDialog = CustomProgressDialog.createDialog(LoginActivity.this,
                    location[1]);
        }
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_forget_pwd:
                showActivity(ForgetPwdActivity.class, null);
                break;
            case R.id.tv_toggle:
                // Each tap swaps the label and switches between the store-number row and the
                // forgot-password icon, matching the two states set in setupView.
                if (tvToggle.getText().toString().equals("店主登录")) {
                    tvToggle.setText("店员登录");
                    llStoreNo.setVisibility(View.GONE);
                    ivForgetPwd.setVisibility(View.VISIBLE);
                } else {
                    tvToggle.setText("店主登录");
                    ivForgetPwd.setVisibility(View.GONE);
                    llStoreNo.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_login:
                // Checks run in order and stop at the first problem: empty phone number, invalid
                // format from Utils.telCheck, empty password, then an empty store number in clerk
                // mode only.
                if (edtPhone.getText().toString().length() == 0) {
                    GallavoHorseApp.showTip("请输入手机号码");
                } else if (!Utils.telCheck(edtPhone.getText().toString())) {
                    GallavoHorseApp.showTip("请输入正确的手机号码");
                } else if (edtPassword.getText().toString().length() == 0) {
                    GallavoHorseApp.showTip("请输入密码");
                } else if (tvToggle.getText().toString().equals("店主登录") && TextUtils.isEmpty(etStoreNo.getText().toString())) {
                    GallavoHorseApp.showTip("请输入店铺号");
                } else {
                    loadingAnim();
                }
                break;

            case R.id.ll_register:
                int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                // Without the camera permission, the permission is requested here.
                // ScanCodeActivity is then opened from onRequestPermissionsResult once the user
                // grants it.
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {

                    // The request code must match the case in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.PERMISSIONS_REQUEST_CAMERA);
                    return;
                } else {
                    showActivity(ScanCodeActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.PERMISSIONS_REQUEST_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showActivity(ScanCodeActivity.class);
                } else {
                    GallavoHorseApp.showTip("请打开摄像头权限,扫描二维码注册");
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
