/*
 * Hosts the main screen as two tabs, an account fragment and a user-center fragment. A bottom
 * RadioGroup switches between them, and its listener creates each fragment on first use and passes
 * it to switchFragment. Which tab opens first depends on a stored clerk-login flag and on the
 * app's store and member status strings. Checking a radio button fires the listener, and that is
 * what attaches the first fragment. Each creation also turns push on if needed and reports the
 * push client id together with storeNo, and a CTM03 message delivered through onNewIntent returns
 * to the account tab and reloads its bill details.
 */
package com.gallavo.horse.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.fragment.AccountFragment;
import com.gallavo.horse.fragment.BaseFragment;
import com.gallavo.horse.fragment.UserCenterFragment;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.SharedPreferencesUtils;

public class HomeActivity extends BaseActivity {

    private AccountFragment accountFragment;
    private UserCenterFragment userCenterFragment;
    /**
     * Only set on the clerk branch of onCreate; otherwise it is still null when sent with the push
     * client id.
     */
    private String storeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        RadioGroup homeBottomBar = (RadioGroup) findViewById(R.id.home_bottom_bar);
        homeBottomBar
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {

                            case R.id.radio_btn_home:
                                if (accountFragment == null) {
                                    accountFragment = new AccountFragment();
                                }
                                switchFragment(accountFragment);
                                break;
                            case R.id.radio_btn_user:
                                if (userCenterFragment == null) {
                                    userCenterFragment = new UserCenterFragment();
                                }
                                switchFragment(userCenterFragment);
                                break;
                        }
                    }
                });
        findViewById(R.id.iv_add_adv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The advert screen opens only when the store status string is "2"; any other
                // value shows a tip instead.
                if (GallavoHorseApp.getInstance().getStoreStatus().equals("2")) {
                    showActivity(AdvertActivity.class);
                } else {
                    GallavoHorseApp.showTip("请先通过店铺认证");
                }
            }
        });
        // 子账号
        if (SharedPreferencesUtils.getSharedPreBoolean("LOGIN_CLERK")) {
            // Clerk logins get no bottom menu, and the content frame's bottom margin is set to 0
            // so it fills the freed space.
            findViewById(R.id.rl_menu).setVisibility(View.GONE);
            FrameLayout contentView = (FrameLayout) findViewById(R.id.content_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView
                    .getLayoutParams();
            params.bottomMargin = 0;
            storeNo = GallavoHorseApp.getInstance().getStoreNo();  // 查询storeNo
            ((RadioButton) findViewById(R.id.radio_btn_home)).setChecked(true);
        } else if (GallavoHorseApp.getInstance().getStoreStatus().equals("2") && GallavoHorseApp
                        .getInstance().getMemberStatus().equals("4")) {      // 店铺是否通过认证
            ((RadioButton) findViewById(R.id.radio_btn_home)).setChecked(true);
        } else {
            // Checked after a 100 ms post to the view's queue rather than directly. The listener
            // then creates and shows the user-center fragment.
            findViewById(R.id.radio_btn_user).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((RadioButton) findViewById(R.id.radio_btn_user))
                            .setChecked(true);
                }
            }, 100L);
        }
        // Push is turned on before its client id is read for the report below.
        if (!PushManager.getInstance().isPushTurnedOn(this)) {
            PushManager.getInstance().turnOnPush(this);
        }
        GallavoHorseApp.getInstance().getMsgBuilder()
                .pushClientId(PushManager.getInstance().getClientid(this), storeNo)
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {       // 上报失败，不需要重新尝试发送
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i(TAG, response);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the CTM03 value of the NEW_MESSAGE extra triggers a refresh; other intents are
        // ignored here.
        if (CTM03.equals(intent.getStringExtra(
                NEW_MESSAGE))) {
            refreshAccountData();
        }
    }

    /**
     * Shows the account tab and reloads its data. If the home button is already checked,
     * setChecked changes nothing and fires no listener, so the explicit switchFragment call is
     * what brings the fragment forward.
     */
    protected void refreshAccountData() {
        if (accountFragment == null) {
            accountFragment = new AccountFragment();
        }
        switchFragment(accountFragment);
        // The fragment is attached now, so the tab's own switch below finds it added.
        getFragmentManager().executePendingTransactions();
        ((RadioButton) findViewById(R.id.radio_btn_home)).setChecked(true);
        // Runs with the fragment already attached by the steps above.
        accountFragment.getMonthBillDetail(false);
    }

    /**
     * Fragment切换
     */
    private void switchFragment(BaseFragment target) {
        // Hides whichever known fragments are attached, then shows the target if it is attached or
        // adds it to content_view if it is not. Because commit is asynchronous, a freshly added
        // fragment does not report isAdded until the transaction has run.
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        if (userCenterFragment != null && userCenterFragment.isAdded()) {
            transaction.hide(userCenterFragment);
        }
        if (accountFragment != null && accountFragment.isAdded()) {
            transaction.hide(accountFragment);
        }
        if (target.isAdded()) {
            transaction.show(target).commit();
        } else {
            transaction.add(R.id.content_view, target).commit();
        }
    }
}
