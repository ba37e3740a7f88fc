/*
 * Tests the personal identity verification form: a name, an ID number and three photos.
 * openFormWithPhotos grants the camera and storage permissions up front, so each photo row goes
 * straight through the camera screen. It also checks that submit is enabled only once all three
 * photos are taken. The tests then submit a valid form and walk through the name and ID number
 * checks, each of which stops before any dialog opens.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserAuthInfoTest extends AppTest {

    private void openFormWithPhotos(String name, String idNo) {
        login("13900139000", PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("rl_user_auth");
        onScreen(UserAuthInfoActivity.class);
        device.type("et_name", name);
        device.type("et_id_card_no", idNo);
        assertFalse(device.find("bt_show").isEnabled());
        // The permissions are granted beforehand, so the camera screen asks nothing and the
        // shutter tap returns to the form at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String row : new String[] {"ll_head_and_card", "ll_id_card", "ll_id_card_back"}) {
            device.tap(row);
            onScreen(TakePhotoActivity.class);
            device.tap("img_photo");
            onScreen(UserAuthInfoActivity.class);
        }
        assertTrue(device.find("bt_show").isEnabled());
    }

    @Test
    public void submittedVerificationIsUnderReview() {
        openFormWithPhotos("赵六", "11010519491231002X");
        device.tap("bt_show");
        assertTrue(device.screen(), device.screen().contains("资料已提交，请耐心等待审核"));
        device.tap("确定");
        onScreen(HomeActivity.class);
        assertEquals("赵六", ((TextView) device.find("tv_user_name")).getText().toString());
        // Home shows the submitted name and the under-review status.
        assertEquals("审核中", ((TextView) device.find("tv_auth_status")).getText().toString());
        device.tap("rl_user_auth");
        // Opening the verification row again reports the refreshed status, and the cached member
        // status becomes "2".
        assertEquals("认证状态已更新", ShadowToast.getTextOfLatestToast());
        assertEquals("2", GallavoHorseApp.getInstance().getMemberStatus());
    }

    @Test
    public void eachFormMistakeGivesItsTipAndSendsNothing() {
        // Starts with an empty name; each case below types both fields.
        openFormWithPhotos("", "11010519491231002X");
        // The last two IDs are refused for different reasons: one has seventeen characters, and
        // the other has eighteen with the final character changed from X to 1.
        String[][] cases = {
                {"", "11010519491231002X", "姓名或者身份证号码不能为空"},
                {"赵", "11010519491231002X", "请输入正确的姓名"},
                {"赵六", "11010519491231002", "请输入正确的身份证号码"},
                {"赵六", "110105194912310021", "请输入正确的身份证号码"},
        };
        for (String[] c : cases) {
            device.type("et_name", c[0]);
            device.type("et_id_card_no", c[1]);
            device.tap("bt_show");
            // The ID number is used as the assertion message, which names the case.
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
            assertNull(((BaseActivity) device.top()).gallavoDialog);
        }
        // The member status stays "1" because nothing was submitted.
        assertEquals("1", GallavoHorseApp.getInstance().getMemberStatus());
    }
}
