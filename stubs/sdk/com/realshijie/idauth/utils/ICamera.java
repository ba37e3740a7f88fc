/*
 * Stand-in for the ID camera helper's ICamera (com.realshijie.idauth.utils), written from this
 * app's calls, on android.hardware.Camera. The preview is shown in portrait (rotated 90 degrees).
 */
package com.realshijie.idauth.utils;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.widget.RelativeLayout;

import java.io.IOException;

public class ICamera {
    private Camera mCamera;
    private Camera.Size mPreviewSize;

    /** Opens the camera and picks the largest preview size that fits the screen; null if it cannot be opened. */
    public Camera openCamera(Activity activity, int cameraId) {
        if (Screen.mWidth == 0) {
            Screen.initialize(activity);
        }
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            return null;
        }
        Camera.Parameters params = mCamera.getParameters();
        int longSide = Math.max(Screen.mWidth, Screen.mHeight);
        int shortSide = Math.min(Screen.mWidth, Screen.mHeight);
        Camera.Size best = null;
        if (params.getSupportedPreviewSizes() != null) {
            for (Camera.Size size : params.getSupportedPreviewSizes()) {
                if (size.width <= longSide && size.height <= shortSide
                        && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
            mCamera.setParameters(params);
        }
        mPreviewSize = params.getPreviewSize();
        return mCamera;
    }

    /** Full screen width, with the height that keeps the (rotated) preview's aspect ratio, centred. */
    public RelativeLayout.LayoutParams getLayoutParam() {
        int height = mPreviewSize == null ? Screen.mHeight
                : Screen.mWidth * mPreviewSize.width / mPreviewSize.height;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Screen.mWidth, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    public void startPreview(SurfaceTexture surface) {
        if (mCamera == null || surface == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
