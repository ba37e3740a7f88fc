/*
 * Stand-in for the phone's camera under Robolectric (not the app): the picture the camera "sees"
 * (Device.cameraSees) comes back from takePicture as JPEG and reaches the preview callback as an NV21 frame.
 */
package com.gallavo.stub.phone;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Only the last camera opened is tracked, and only its most recent preview callback is fed by
 * see().
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {

    private static Camera last;
    private static byte[] jpeg;

    @RealObject
    private Camera real;
    private Camera.PreviewCallback preview;

    @Implementation
    protected static Camera open() {
        return last = ShadowCamera.open();
    }

    @Implementation
    protected static Camera open(int id) {
        return last = ShadowCamera.open(id);
    }

    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        preview = callback;
    }

    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        preview = callback;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        if (jpeg == null) {
            Bitmap grey = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            grey.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            grey.compress(Bitmap.CompressFormat.JPEG, 80, out);
            jpeg = out.toByteArray();
        }
        final byte[] picture = jpeg;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpegCallback != null) {
                jpegCallback.onPictureTaken(picture, real);
            }
        });
    }

    /**
     * Frames come only from pictures passed to see(), never from a stream. A one-shot preview
     * callback stays set after a frame is delivered, so each later call feeds it again, unlike
     * Android, which calls a one-shot callback once and then clears it.
     */
    static void see(byte[] jpegBytes, Bitmap picture) {
        jpeg = jpegBytes;
        if (last == null) {
            return;
        }
        PhoneCamera camera = Shadow.extract(last);
        if (camera.preview == null) {
            return;
        }
        Camera.Size size = last.getParameters().getPreviewSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        float scale = Math.min((float) size.width / picture.getWidth(), (float) size.height / picture.getHeight());
        android.graphics.RectF where = new android.graphics.RectF(0, 0, picture.getWidth() * scale, picture.getHeight() * scale);
        where.offset((size.width - where.width()) / 2, (size.height - where.height()) / 2);
        new android.graphics.Canvas(frame).drawBitmap(picture, null, where, null);
        int[] pixels = new int[size.width * size.height];
        frame.getPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
        byte[] nv21 = new byte[pixels.length * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            nv21[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        // All chroma bytes are 128, so the preview frame is greyscale whatever colours the picture
        // has.
        java.util.Arrays.fill(nv21, pixels.length, nv21.length, (byte) 128);
        camera.preview.onPreviewFrame(nv21, last);
    }

    @Resetter
    public static void reset() {
        last = null;
        jpeg = null;
    }
}
