package com.gallavo.horse.activity;

import android.Manifest;
import android.graphics.Bitmap;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.widget.wheel.WheelView;

import org.robolectric.RuntimeEnvironment;

/** Ways into the store screens that the store tests share. */
abstract class StoreFlows extends AppTest {

    /** Owner login, personal centre, store row: the store list. */
    protected void openStores() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("radio_btn_user");
        device.tap("rl_store_auth");
        onScreen(StoreManageActivity.class);
    }

    /** Opens the picker behind a field, turns its wheels to these rows and confirms. */
    protected void pick(String field, String[] wheels, int... rows) {
        device.tap(field);
        for (int i = 0; i < rows.length; i++) {
            ((WheelView) device.find(wheels[i])).setCurrentItem(rows[i]);
        }
        device.tap("tv_confirm");
    }

    protected void pickCity(int... rows) {
        pick("tv_store_city", new String[]{"wheel_view_year", "wheel_view_month", "wheel_view_day"}, rows);
    }

    /** Taps a photo row and takes a photo of a plain colour, allowing the camera and storage when asked (the photo is then saved). */
    protected void photo(String row, int color) {
        device.tap(row);
        onScreen(TakePhotoActivity.class);
        if (!granted(Manifest.permission.CAMERA)) {
            device.answerPermission(true);
        }
        Bitmap picture = Bitmap.createBitmap(400, 260, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        device.cameraSees(picture);
        device.tap("img_photo");
        if (!granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            device.answerPermission(true);
        }
        onScreen(StoreAuthActivity.class);
    }

    private static boolean granted(String permission) {
        return RuntimeEnvironment.getApplication().checkSelfPermission(permission) == 0;
    }
}
