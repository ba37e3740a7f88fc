/*
 * Follows one identity card photo from the user verification form through the camera screen and
 * back. The camera screen asks for the camera permission first, then for one more permission after
 * the shutter tap and before saving. The picture is then written under external storage with the
 * member number in its file name, and shown on the form.
 */
package com.gallavo.horse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.Constants;

import org.junit.Test;

import java.io.File;

public class TakePhotoTest extends AppTest {

    @Test
    public void photoTakenWithCameraPermissionGoesBackToTheForm() {
        login("13900139000", PASSWORD);
        onScreen(HomeActivity.class);
        device.tap("rl_user_auth");
        onScreen(UserAuthInfoActivity.class);
        // No card image is shown before the photo is taken.
        assertNull(((ImageView) device.find("iv_id_card")).getDrawable());
        device.tap("ll_id_card");
        onScreen(TakePhotoActivity.class);
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(device.top()).getLastRequestedPermission().requestedPermissions[0]);
        device.answerPermission(true);
        Bitmap card = Bitmap.createBitmap(400, 260, Bitmap.Config.ARGB_8888);
        // A plain coloured bitmap is enough, because the test only checks for a non-empty saved
        // file and a set image.
        card.eraseColor(Color.rgb(200, 120, 60));
        device.cameraSees(card);
        device.tap("img_photo");
        device.answerPermission(true);
        onScreen(UserAuthInfoActivity.class);
        // The file name is this member's number followed by "id.jpg".
        File photo = new File(Environment.getExternalStorageDirectory().getPath() + Constants.IMAGE_PATH, "88000002id.jpg");
        assertTrue(photo.length() > 0);
        assertNotNull(((ImageView) device.find("iv_id_card")).getDrawable());
    }
}
