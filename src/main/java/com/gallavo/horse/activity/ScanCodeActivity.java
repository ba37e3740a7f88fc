/*
 * Streams the camera preview into a SurfaceView and decodes each preview frame with ZXing until
 * one holds a QR code, then sends its text to the server for checking. The camera opens in
 * onResume, or after the permission is granted, and is released in onPause and onDestroy. Preview
 * starts once both the camera and the surface exist, started by whichever of openCamera and
 * surfaceCreated comes second. mChecking stops decoding while a check is in flight. It is cleared
 * again only when the check fails and the screen stays open.
 */
package com.gallavo.horse.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.QRCodeInfo;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetQRCodeInfoResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.io.IOException;
import java.util.List;

/**
 * Decodes QR codes from the camera preview and checks each with the server. Started with "QRCode"
 * = "getCodeInfo" it returns the code as "code_info" (RESULT_OK) or with "err_info"
 * (QRCodeManagerActivity.RESULT_ERR); started without it, a valid code opens RegisterActivity.
 */
public class ScanCodeActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code for the camera permission dialog; onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int CAMERA_REQUEST = 1112;

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    /**
     * Set by the surface callbacks. openCamera and surfaceCreated each test the other's resource,
     * so startPreview runs whichever arrives last.
     */
    private boolean mHasSurface;
    /**
     * True while a scanned code is being checked, so frames are not decoded meanwhile.
     */
    private boolean mChecking;
    /**
     * Read from the "QRCode" extra in onCreate; it decides in checkCode whether to return a result
     * or open RegisterActivity.
     */
    private boolean mForCodeInfo;
    /**
     * The multi reader's finder also finds clean, sharp codes that QRCodeReader alone often misses.
     */
    private final QRCodeMultiReader mReader = new QRCodeMultiReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        mForCodeInfo = "getCodeInfo".equals(getIntent().getStringExtra("QRCode"));

        ((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
        ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        mSurfaceView = (SurfaceView) findViewById(R.id.sv_preview);
        mSurfaceView.getHolder().addCallback(this);

        // Without the permission, onResume skips openCamera. The grant path in
        // onRequestPermissionsResult opens the camera instead, and a denial finishes the screen.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        // Guards against opening twice, for example when both the permission grant and onResume
        // call this.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when it
            // cannot connect. Both cases end at the null check below, which shows a tip and
            // finishes.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, e.toString());
        }
        if (mCamera == null) {
            GallavoHorseApp.showTip("无法打开摄像头");
            finish();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera lists it as supported; otherwise
        // the camera's current focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        // Rotates only the on-screen preview to portrait; the byte frames passed to onPreviewFrame
        // keep the sensor orientation.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        if (mHasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The frame callback is removed before stopping and releasing, so no frame arrives for
            // a released camera. mCamera is nulled so the next openCamera opens it again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arrive on the thread that opened the camera, here the main thread, so the flag
        // set in checkCode takes effect before the next frame.
        if (mChecking || data == null) {
            return;
        }
        // The luminance source covers the whole preview frame at its reported size, with no crop
        // and no horizontal flip.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decodeMultiple returns every code found; only the first one's text is checked. When
            // a frame holds no code it throws a ReaderException, which is ignored.
            String text = mReader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)))[0].getText();
            LogUtils.i(TAG, "scanned " + text);
            checkCode(text);
        } catch (ReaderException e) {
            // no readable code in this frame
        } finally {
            // Reset after every frame so no reader state carries into the next decode.
            mReader.reset();
        }
    }

    /**
     * Sends the member number and the scanned text. A code counts as valid only when the response
     * succeeds and carries code data. The error text prefers message and falls back to
     * result_code_msg when message is empty. In code-info mode the screen always finishes,
     * returning the scanned text plus the code number and password when present: with RESULT_OK if
     * valid, otherwise with RESULT_ERR and err_info. Otherwise a valid code opens
     * RegisterActivity. An invalid one shows the error and resumes scanning.
     */
    private void checkCode(final String text) {
        mChecking = true;
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder()
                .buildGetQRCodeInfoMsg(GallavoHorseApp.getInstance().getMemberNo(), text)
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                        mChecking = false;
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissDialog();
                        LogUtils.i(TAG, response);
                        GetQRCodeInfoResponseMsg msg = GallavoRspMsgGenerator.generateGetQRCodeInfoResponseMsg(response);
                        boolean valid = msg.success && msg.code != null;
                        String errInfo = TextUtils.isEmpty(msg.message) ? msg.result_code_msg : msg.message;
                        if (mForCodeInfo) {
                            QRCodeInfo info = new QRCodeInfo();
                            info.qrcode_href = text;
                            if (msg.code != null) {
                                info.qrcode_no = msg.code.code_no;
                                info.qrcode_pwd = msg.code.code_pwd;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("code_info", info);
                            if (valid) {
                                setResult(RESULT_OK, intent);
                            } else {
                                intent.putExtra("err_info", errInfo);
                                setResult(QRCodeManagerActivity.RESULT_ERR, intent);
                            }
                            finish();
                        } else if (valid) {
                            showActivity(RegisterActivity.class);
                            finish();
                        } else {
                            GallavoHorseApp.showTip(errInfo);
                            mChecking = false;
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST) {
            // grantResults is empty when the request was interrupted, so that case finishes the
            // screen just like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                GallavoHorseApp.showTip("请打开摄像头权限,扫描二维码");
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}
