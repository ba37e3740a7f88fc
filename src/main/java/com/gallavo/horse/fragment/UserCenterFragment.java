/*
 * Drives the user center screen: it shows the member name, phone, real-name and store status, and
 * the settlement channel. Its rows open related screens, gated by status values held in the app
 * object. getInfo loads the settlement channel when the view is built and again after the store or
 * pay-type screen returns RESULT_OK. onResume redraws the name and status text from the app object
 * each time the screen comes back. refreshUserInfo pulls the latest statuses from the server into
 * the app object. Members whose status is "1" see a three-step guide once, pointing at the
 * user-auth, store-auth and pay-type rows in turn.
 */
package com.gallavo.horse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.activity.AboutActivity;
import com.gallavo.horse.activity.AccountSecurityActivity;
import com.gallavo.horse.activity.BaseActivity;
import com.gallavo.horse.activity.NormalPayTypeActivity;
import com.gallavo.horse.activity.StoreAuthActivity;
import com.gallavo.horse.activity.StoreManageActivity;
import com.gallavo.horse.activity.UserAuthInfoActivity;
import com.gallavo.horse.activity.UserInfoActivity;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetUserInfoResponseMsg;
import com.gallavo.horse.comm.response.PayTypeResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.widget.GuideView;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvUserName;
    private TextView tvAuthStatus;
    private TextView tvUserAccount;
    private TextView tvStoreAuthStatus;
    private TextView tvPayType;
    private RelativeLayout rlUserAuth;
    private RelativeLayout rlStoreAuth;
    private RelativeLayout rlPayTypeAuth;
    private TextView tvTitle;
    /**
     * Kept so that showGuideView can post its work to the root view after setupView returns.
     */
    private View view;
    /**
     * Request code for the store-auth and pay-type screens. onActivityResult reloads the
     * settlement channel only for this code.
     */
    private static final int REFRESH = 1341;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_center, container, false);
        index = 4;
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("个人中心");
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvAuthStatus = (TextView) view.findViewById(R.id.tv_auth_status);
        tvUserAccount = (TextView) view.findViewById(R.id.tv_user_account);
        tvStoreAuthStatus = (TextView) view.findViewById(R.id.tv_store_status);
        tvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
        rlUserAuth = (RelativeLayout) view.findViewById(R.id.rl_user_auth);
        rlStoreAuth = (RelativeLayout) view.findViewById(R.id.rl_store_auth);
        rlPayTypeAuth = (RelativeLayout) view.findViewById(R.id.rl_pay_type);
        rlUserAuth.setOnClickListener(this);
        rlStoreAuth.setOnClickListener(this);
        rlPayTypeAuth.setOnClickListener(this);
        view.findViewById(R.id.rl_account_security).setOnClickListener(this);
        view.findViewById(R.id.rl_about).setOnClickListener(this);
        view.findViewById(R.id.rl_user_info).setOnClickListener(this);

        // Runs on every view creation, so the channel label is fetched again whenever the view is
        // rebuilt.
        getInfo();

        showGuideView();

    }

    private void getInfo() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildQueryMemberRateMsg().send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }

            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                PayTypeResponseMsg result = GallavoRspMsgGenerator.generateQueryPayTypeResponseMsg(s);
                // A clear_type other than "0" to "3" leaves the label as it was.
                if (result.success) {
                    // 结算类型(0:未开通、1:移动支付D0、2:移动支付T1、3:民生)
                    switch (result.clear_type) {
                        case "0":
                            tvPayType.setText("未开通结算通道");
                            break;
                        case "1":
                            tvPayType.setText("移动支付D0通道");
                            break;
                        case "2":
                            tvPayType.setText("移动支付T1通道");
                            break;
                        case "3":
                            tvPayType.setText("民生通道");
                            break;
                    }
                } else {
                    GallavoHorseApp.showTip(result.result_code_msg);
                }
            }
        });
    }

    private void showGuideView() {
        // The guide appears only while the shown flag is unset and the member status is "1". The
        // posted task sets the flag as soon as the guide starts, so closing the app mid-guide does
        // not bring it back.
        if (!GallavoHorseApp.getInstance().isAuthStepShowed() && "1".equals(GallavoHorseApp.getInstance().getMemberStatus())) {
            // Posting runs the guide later on the UI thread, after onCreateView has returned the
            // view.
            view.post(new Runnable() {
                @Override
                public void run() {
                    GallavoHorseApp.getInstance().setAuthStepShowed();
                    final GuideView step = new GuideView(getActivity(), tvTitle);
                    step.setStep(R.mipmap.auth_step1, R.mipmap.btn_step_next, rlUserAuth);
                    step.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked view's tag holds the current step image. Step 1 moves to
                            // the store row, step 2 moves to the pay-type row with a close button,
                            // and step 3 closes the guide and opens the user-auth screen.
                            switch ((int)v.getTag()) {
                                case R.mipmap.auth_step1:
                                    step.setStep(R.mipmap.auth_step2, R.mipmap.btn_step_next, rlStoreAuth);
                                    break;
                                case R.mipmap.auth_step2:
                                    step.setStep(R.mipmap.auth_step3, R.mipmap.btn_step_close, rlPayTypeAuth);
                                    break;
                                case R.mipmap.auth_step3:
                                    step.dismiss();
                                    showActivity(UserAuthInfoActivity.class);
                                    break;
                            }
                        }
                    });
                    step.show();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read from the app object on every resume, so changes made in other screens show when the
        // user returns.
        tvUserName.setText(GallavoHorseApp.getInstance().getMemberName());
        tvUserAccount.setText(GallavoHorseApp.getInstance().getMemberPhone());
        tvAuthStatus.setText(GallavoHorseApp.getInstance().getStatusInfo(GallavoHorseApp.getInstance().getMemberStatus()));
        tvStoreAuthStatus.setText(GallavoHorseApp.getInstance().getStoreStatusInfo(GallavoHorseApp.getInstance().getStoreStatus()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_info:
                showActivity(UserInfoActivity.class);
                break;
            case R.id.rl_user_auth:
                userAuthOnClick(true);
                break;
            case R.id.rl_store_auth:
                // 店铺状态 1:待审核 2:审核通过
                if (GallavoHorseApp.getInstance().getMemberStatus().equals("1")) {
                    GallavoHorseApp.showTip("请先提交实名认证审核");
                    return;
                }
                if (GallavoHorseApp.getInstance().getStoreStatus().equals("1")) {
                    GallavoHorseApp.showTip("店铺审核中,请耐心待");
                    return;
                }
                if (GallavoHorseApp.getInstance().getStoreStatus().equals("2")) {
                    showActivity(StoreManageActivity.class);
                } else {
                    Bundle b = new Bundle();
                    b.putBoolean("STORE_FIRST", true);
                    b.putBoolean("STORE_ADD", false);
                    b.putString("storeNo", GallavoHorseApp.getInstance().getStoreNo());
                    showActivityForResult(StoreAuthActivity.class, b, REFRESH);
                }
                break;
            case R.id.rl_pay_type:
                // Only member status "4" may open the settlement screen. Any other value shows a
                // tip instead.
                if (!GallavoHorseApp.getInstance().getMemberStatus().equals("4")) {
                    GallavoHorseApp.showTip("请先通过实名认证审核");
                    return;
                }
                showActivityForResult(NormalPayTypeActivity.class, null, REFRESH);
                break;
            case R.id.rl_account_security:
                showActivity(AccountSecurityActivity.class);
                break;
            case R.id.rl_about:
                showActivity(AboutActivity.class);
                break;

        }
    }

    /**
     * The member status must be a numeric string, or Integer.parseInt throws
     * NumberFormatException. Values outside 1 to 4 do nothing. For status 2, refresh true queries
     * the server for the latest state, and false only shows the waiting notice.
     */
    private void userAuthOnClick(boolean refresh) {
        switch (Integer.parseInt(GallavoHorseApp.getInstance().getMemberStatus())) {
            case 1:
                showActivity(UserAuthInfoActivity.class);
                break;
            case 2:
                if (refresh) {
                    refreshUserInfo();
                } else {
                    ((BaseActivity)getActivity()).showGallavoDialog("认证信息已提交,请耐心等待审核", "确定");
                }
                break;
            case 3:
                ((BaseActivity)getActivity()).showGallavoDialog("认证不通过", "重新认证", "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)getActivity()).gallavoDialog.dismiss();
                        showActivity(UserAuthInfoActivity.class);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)getActivity()).gallavoDialog.dismiss();
                    }
                });
                break;
            case 4:
                GallavoHorseApp.showTip("已通过实名认证");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, resultCode+"");
        // A cancelled or failed return from the store or pay-type screen leaves the channel label
        // unchanged.
        if (requestCode == REFRESH && resultCode == Activity.RESULT_OK) {
            getInfo();
        }
    }

    /**
     * Stores the returned shop, auth and bank states in the app object, then redraws both status
     * labels from those stored values. Because of this, onResume and the row click checks see the
     * new state too.
     */
    public void refreshUserInfo() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetUserInfoMsg()
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String s) {
                        dismissDialog();
                        LogUtils.i(TAG, s);
                        GetUserInfoResponseMsg result = GallavoRspMsgGenerator.generateGetUserInfoResponseMsg(s);
                        if (result.success) {
                            GallavoHorseApp.getInstance().setStoreStatus(result.shop_state);
                            GallavoHorseApp.getInstance().setMemberStatus(result.auth_state);
                            GallavoHorseApp.getInstance().setBankCardInfo(result.bank_name);
                            GallavoHorseApp.getInstance().setBankCardStatus(result.bank_state);
                            // A missing card number keeps the one stored earlier instead of
                            // clearing it.
                            if (result.card_num != null) {
                                GallavoHorseApp.getInstance().setBankCardNo(result.card_num);
                            }
                            tvAuthStatus.setText(GallavoHorseApp.getInstance().getStatusInfo(
                                    GallavoHorseApp.getInstance().getMemberStatus()));
                            tvStoreAuthStatus.setText(GallavoHorseApp.getInstance().getStoreStatusInfo(
                                    GallavoHorseApp.getInstance().getStoreStatus()));
                            GallavoHorseApp.showTip("认证状态已更新");
                        } else {
                            GallavoHorseApp.showTip(result.result_code_msg);
                        }
                    }
                });
    }
}
