/*
 * Shows an account-security screen whose two rows both open UpdatePwdActivity, passing an
 * "isLogin" flag that says which password is being changed; the back arrow closes the screen. The
 * views are wired in onResume rather than onCreate, so the listeners and tags are set again each
 * time the screen returns to the foreground.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.R;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("账户安全");
        ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnLeft.setVisibility(View.VISIBLE);

        TextView tvLoginPwd = (TextView) findViewById(R.id.tv_login_pwd);
        tvLoginPwd.setOnClickListener(this);
        // The tag is the only thing that tells the two rows apart in onClick: true for the
        // login-password row, false for the pay-password row.
        tvLoginPwd.setTag(true);
        TextView tvPayPwd = (TextView) findViewById(R.id.tv_pay_pwd);
        tvPayPwd.setOnClickListener(this);
        tvPayPwd.setTag(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_pwd:
            case R.id.tv_pay_pwd:
                Bundle b = new Bundle();
                // Both rows share this branch, so the Boolean stored by initView decides what
                // UpdatePwdActivity receives.
                b.putBoolean("isLogin", (Boolean) v.getTag());
                showActivity(UpdatePwdActivity.class, b);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
