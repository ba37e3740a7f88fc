/*
 * Walks the personal centre for four members in different states. A new member (13900139000) sees
 * the centre at once, and the guide leads to real-name verification. The owner's rows all show 已通过
 * and the pay type can switch from D0 to T1. Of the other two, 13700137000 is under review and
 * 13600136000 was refused. Each row's text is checked, along with what tapping it opens or which
 * toast it shows; signIn and signOut let one test cover several members.
 */
package com.gallavo.horse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.activity.HomeActivity;
import com.gallavo.horse.activity.LoginActivity;
import com.gallavo.horse.activity.NormalPayTypeActivity;
import com.gallavo.horse.activity.StoreAuthActivity;
import com.gallavo.horse.activity.StoreManageActivity;
import com.gallavo.horse.activity.UserAuthInfoActivity;
import com.gallavo.horse.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserCenterFragmentTest extends AppTest {

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /**
     * For rows that answer with a tip instead of opening a screen: the latest toast after the tap
     * must be that tip.
     */
    private void tapForTip(String row, String tip) {
        device.tap(row);
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
    }

    private void signIn(String phone) {
        login(phone, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("我的");
    }

    /**
     * Logs out through the user info screen and its confirmation, leaving LoginActivity on top for
     * the next signIn.
     */
    private void signOut() {
        device.tap("rl_user_info");
        onScreen(UserInfoActivity.class);
        device.tap("tv_login_out");
        device.tap("退出登录");
        onScreen(LoginActivity.class);
    }

    @Test
    public void newMemberSeesTheCentreAndTheGuideLeadsToVerification() {
        login("13900139000", PASSWORD);
        onScreen(HomeActivity.class);
        device.waitFor(() -> device.screen().contains("未开通结算通道"), 3000);
        assertEquals("个人中心", text("tv_title"));
        assertEquals("13900139000", text("tv_user_account"));
        assertEquals("未提交", text("tv_auth_status"));
        assertEquals("未开通结算通道", text("tv_pay_type"));
        // The auth guide has been shown for this member; three taps on btn_step end in
        // UserAuthInfoActivity.
        assertTrue(GallavoHorseApp.getInstance().isAuthStepShowed());
        device.tap("btn_step");
        device.tap("btn_step");
        device.tap("btn_step");
        onScreen(UserAuthInfoActivity.class);
    }

    @Test
    public void eachRowFollowsTheMemberAndStoreStatus() {
        signIn(OWNER);
        assertEquals("张三", text("tv_user_name"));
        assertEquals("已通过", text("tv_auth_status"));
        assertEquals("已通过", text("tv_store_status"));
        assertEquals("移动支付D0通道", text("tv_pay_type"));
        tapForTip("rl_user_auth", "已通过实名认证");
        device.tap("rl_store_auth");
        onScreen(StoreManageActivity.class);
        device.back();
        device.tap("rl_pay_type");
        onScreen(NormalPayTypeActivity.class);
        // Choosing the T1 row and going back must change the centre's pay type text from D0 to T1.
        device.tap("ll_pay_type_normal_t1");
        device.back();
        assertEquals("移动支付T1通道", text("tv_pay_type"));
        signOut();

        signIn("13700137000");
        assertEquals("审核中", text("tv_auth_status"));
        tapForTip("rl_store_auth", "店铺审核中,请耐心待");
        tapForTip("rl_pay_type", "请先通过实名认证审核");
        assertEquals("审核中", text("tv_store_status"));
        // While under review, tapping the auth row only reports that the status was refreshed and
        // opens no screen.
        tapForTip("rl_user_auth", "认证状态已更新");
        signOut();

        signIn("13600136000");
        assertEquals("未通过", text("tv_auth_status"));
        device.tap("rl_user_auth");
        assertTrue(device.screen(), device.screen().contains("认证不通过"));
        device.tap("重新认证");
        onScreen(UserAuthInfoActivity.class);
        device.back();
        device.tap("rl_store_auth");
        onScreen(StoreAuthActivity.class);
        device.back();
        signOut();

        signIn("13900139000");
        tapForTip("rl_store_auth", "请先提交实名认证审核");
        tapForTip("rl_pay_type", "请先通过实名认证审核");
        device.tap("rl_user_auth");
        onScreen(UserAuthInfoActivity.class);
    }
}
