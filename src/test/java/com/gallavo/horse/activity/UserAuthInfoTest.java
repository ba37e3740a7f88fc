package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;

import org.junit.Test;

public class UserAuthInfoTest extends AppTest {

    @Test
    public void submitsNameIdAndThreePhotosForReview() {
        login("13900139000", PASSWORD);
        onScreen(HomeActivity.class);
        device.waitFor(() -> { try { device.find("btn_step"); return true; } catch (AssertionError e) { return false; } }, 3000);
        device.tap("btn_step");
        device.tap("btn_step");
        device.tap("btn_step");
        onScreen(UserAuthInfoActivity.class);
        device.type("et_name", "赵六");
        device.type("et_id_card_no", "11010519491231002X");
        Bitmap card = Bitmap.createBitmap(400, 260, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.BLUE);
        device.tap("ll_head_and_card");
        device.answerPermission(true);
        device.cameraSees(card);
        device.tap("img_photo");
        device.answerPermission(true);
        device.tap("img_photo");
        System.out.println("DBG " + device.screen());
        System.out.println("DBG face=" + (org.robolectric.util.ReflectionHelpers.getField(device.top(), "facePhoto") != null) + " file=" + org.robolectric.util.ReflectionHelpers.getField(device.top(), "headFile") + " exists=" + ((java.io.File) org.robolectric.util.ReflectionHelpers.getField(device.top(), "headFile")).exists());
    }
}
