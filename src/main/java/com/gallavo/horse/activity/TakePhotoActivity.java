/*
 * Runs a full-screen camera preview on a TextureView and captures a single photo, asking for
 * camera and storage permissions only when they are needed. onResume either requests the camera
 * permission or opens the back camera through ICamera, and onSurfaceTextureAvailable starts the
 * preview and an autofocus whose success applies JPEG format, continuous focus and a 90-degree
 * display. The shutter button calls takePicture, and MyPictureCallback saves the JPEG at once or
 * keeps it in pictureData until storage is granted. mCamera is the shared handle: openCamera sets
 * it, onPause and changeCamera clear it, and every camera action first checks it for null.
 */
package com.gallavo.horse.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.utils.FileUtils;
import com.gallavo.horse.utils.LogUtils;
import com.realshijie.idauth.utils.ICamera;
import com.realshijie.idauth.utils.Screen;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * Full-screen camera screen. The shot is saved as a JPEG named from the member number and the
 * "TYPE" extra. The file path goes back to the caller in the "filePath" extra with result code
 * Constants.REQUEST_PIC.
 */
public class TakePhotoActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    private TextureView cameraPreview;//显示的Textureview
    private ImageView img_photo, img_preview;//拍照按钮//预览图
    /**
     * Camera returned by ICamera.openCamera; null when opening failed, after a pause, or briefly
     * during a camera switch.
     */
    private Camera mCamera;
    private String type;//类别
    /**
     * Camera id that changeCamera opens next. After each switch it becomes 1 - cameraId, so it
     * alternates between 0 and 1.
     */
    private int cameraPosition = 1;//下一次切换时要打开的摄像头编号
    private ICamera mICamera;
    /**
     * Set by the shutter button and not reset in this class, so after the first shot touches no
     * longer start a refocus.
     */
    private boolean isTakePhoto;
    /**
     * true while the permission dialog is up; that pause does not end the screen.
     */
    private boolean isAskingPermission;
    /**
     * The picture taken while storage permission was asked for, saved once it is granted.
     */
    private byte[] pictureData;
    /**
     * Flipped on every tap of the light button even when no camera is open, in which case only the
     * flag changes.
     */
    private boolean isTorchOff = true;//闪光灯

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        setContentView(R.layout.activity_take_id_card_photo);
        cameraPreview = (TextureView) findViewById(R.id.main_texture_view);
        // Registering the listener is what makes doPreview run once the preview surface exists.
        cameraPreview.setSurfaceTextureListener(this);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        img_preview = (ImageView) findViewById(R.id.img_preview);
        type = getIntent().getStringExtra("TYPE");//获得分類名稱，作分別命名用

        addListeners();
        initViews();
    }

    protected void initViews() {
        Screen.initialize(this);//初始化屏幕宽高的像素值
        img_preview.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic gives a 75:105 box; for a width of 1080 pixels the height is 1080 *
        // 105 / 75 = 1512.
        img_preview.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 105 / 75;
        mICamera = new ICamera();
        img_preview.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the back camera on every resume once permission is held, unless the permission
        // result below has just opened it after the user allowed it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isAskingPermission = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.PERMISSIONS_REQUEST_CAMERA);
        } else if (mCamera == null) {
            // The null check keeps a camera opened by the permission result from being opened a
            // second time.
            openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PERMISSIONS_REQUEST_CAMERA is the camera request from onResume and
        // PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE is the storage request from the picture
        // callback. If storage is granted the captured picture is saved; if denied, only a
        // tip is shown and it is not saved.
        isAskingPermission = false;
        switch (requestCode) {
            case Constants.PERMISSIONS_REQUEST_CAMERA:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                } else {
                    GallavoHorseApp.showTip("请打开摄像头权限");
                }
                break;
            case Constants.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                if(grantResults[0]!=PackageManager.PERMISSION_GRANTED)
                    GallavoHorseApp.showTip("请打开权限,保证照片正常保存");
                else
                    savePhoto(pictureData);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera and ends the screen on any pause but the permission dialog's. mCamera
        // is cleared so the null-guarded paths do nothing afterwards.
        mICamera.closeCamera();
        mCamera = null;
        if (!isAskingPermission) {
            finish();
        }
    }

    /**
     * 打开指定摄像头并设置预览布局
     */
    private void openCamera(int cameraId) {
        // A null result leaves the preview layout unchanged; doPreview then shows the dialog
        // asking for camera permission.
        mCamera = mICamera.openCamera(this, cameraId);
        if (mCamera != null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            // The preview view is resized to the layout params ICamera provides for the opened
            // camera.
            cameraPreview.setLayoutParams(mICamera.getLayoutParam());
        }
    }

    /**
     * 切换前后置摄像头
     */
    private void changeCamera(int cameraId) {
        int cameraCount = Camera.getNumberOfCameras();
        LogUtils.i(TAG, "cameraCount : " + cameraCount);
        // Nothing happens with a single camera or no open camera, and cameraPosition then keeps
        // its value. The old camera is stopped and released before openCamera so the device is
        // free to open the other one.
        if (cameraCount > 1 && mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            openCamera(cameraId);
            // Restarts preview and autofocus on the newly opened camera.
            doPreview();
            cameraPosition = 1 - cameraId;
        }
    }

    /**
     * 初始化相机参数
     */
    private void initCamera() {
        // Reached only from a successful autofocus callback, so these parameters are first applied
        // after the first successful focus.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        setDisplay(parameters, mCamera);
        // If setParameters or startPreview throws, the error is only printed and the screen stays
        // open.
        try {
            mCamera.setParameters(parameters); // 最终设置相机参数
            mCamera.startPreview(); // 启动预览
            // Cancelling the one-shot autofocus lets the continuous picture focus mode set above
            // take over.
            mCamera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将预览方向设置为90度
     */
    private void setDisplay(Camera.Parameters params, Camera camera) {
        // From API level 8 the preview display is rotated; on older versions only the saved
        // picture's rotation is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            setDisplayOrientation(camera, 90);
        } else {
            params.setRotation(90);
        }
    }

    private void setDisplayOrientation(Camera camera, int degrees) {
        Method setOrientationMethod;
        try {
            // getMethod throws rather than returning null when the method is missing, and that
            // exception is logged by the catch below.
            setOrientationMethod = camera.getClass().getMethod("setDisplayOrientation", int.class);
            if (setOrientationMethod != null)
                setOrientationMethod.invoke(camera, degrees);
        } catch (Exception e) {
            LogUtils.e(TAG, "图像出错");
            e.printStackTrace();
        }
    }

    protected void addListeners() {
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera != null) {
                    isTakePhoto = true;
                    // Only the JPEG callback is given; the shutter and raw callbacks are null.
                    mCamera.takePicture(null, null, new MyPictureCallback());
                }
            }
        });
        findViewById(R.id.iv_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                light();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_change_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera id stored from the previous switch, starting with 1.
                changeCamera(cameraPosition);
            }
        });
    }

    protected void light() {
        if (isTorchOff) {
            isTorchOff = false;
            // 闪光灯常亮
            if (mCamera != null) {
                Camera.Parameters parameter = mCamera.getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameter);
            }
        } else {
            isTorchOff = true;
            if (mCamera != null) {
                Camera.Parameters parameter = mCamera.getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);// 关闭闪光灯
                mCamera.setParameters(parameter);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtils.i("PhotoActivity", "onSurfaceTextureAvailable");
        // The preview can start only once the surface texture exists; the camera itself is opened
        // in onResume or by the permission result.
        doPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtils.i("PhotoActivity", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtils.i("PhotoActivity", "onSurfaceTextureDestroyed");
        // Returning false tells TextureView not to release the SurfaceTexture itself when it is
        // destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        LogUtils.i("PhotoActivity", "onSurfaceTextureUpdated");
    }

    /**
     * 预览
     */
    private void doPreview() {
        // Called with the current surface texture before the null check, so it runs even when no
        // camera opened.
        mICamera.startPreview(cameraPreview.getSurfaceTexture()); // 开始预览
        if (mCamera == null) {
            // A null camera here means opening failed; the dialog's button ends the screen.
            showGallavoDialog("请到设置中开启摄像头权限", getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.i("doPreView", "onAutoFocus is " + success);
                    // A failed focus leaves the camera parameters unchanged until a later
                    // successful focus, such as one started by a touch.
                    if (success) {
                        initCamera(); // 实现相机的参数初始化
                        camera.cancelAutoFocus();
                    }
                }
            });
        }
    }

    private class MyPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Storage permission is checked at capture time, not at startup.
            if(ContextCompat.checkSelfPermission(TakePhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        !=PackageManager.PERMISSION_GRANTED){
                // The bytes are kept so the permission result can save them if the user allows
                // storage.
                pictureData = data;
                isAskingPermission = true;
                ActivityCompat.requestPermissions(TakePhotoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            Constants.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }else {
                savePhoto(data);
            }
        }
    }

    private void savePhoto(byte[] data) {
        // The member number and type are joined with no separator; member number 1001 with TYPE
        // "A" gives "1001A.jpg".
        String fName = GallavoHorseApp.getInstance().getMemberNo() + type + ".jpg";
        // The picture is decoded to a Bitmap and re-encoded by FileUtils before writing, so the
        // file holds the re-encoded bytes, not the camera's.
        Bitmap tempBmp = FileUtils.decodeImg(data);
        byte[] bs = FileUtils.bitmapToByte(tempBmp);
        // The folder is Constants.IMAGE_PATH under external storage and is created before the
        // write if it does not exist.
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + Constants.IMAGE_PATH);
        File jpgFile = new File(dirFile + "/" + fName);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(jpgFile.getPath());
            try {
                fos.write(bs);
            } finally {
                fos.close();
            }
            // The launching intent is reused, so its own extras such as "TYPE" return to the
            // caller along with "filePath".
            Intent intent =getIntent();
            intent.putExtra("filePath",jpgFile.getPath());
            // The result and path are set only after the write completes. If an exception occurs
            // the screen stays open with a tip and no result is set.
            setResult(Constants.REQUEST_PIC, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            GallavoHorseApp.showTip("照片保存失败");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Once a picture has been requested, or while no camera is open, touches are not
            // consumed and start no focus.
            if (isTakePhoto || mCamera == null) {
                return false;
            }
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.i("doPreView", "onAutoFocus is " + success);
                    if (success) {
                        initCamera(); // 实现相机的参数初始化
                        camera.cancelAutoFocus();
                    }
                }
            });
        }
        // Every event other than a consumed-free ACTION_DOWN is reported as handled.
        return true;
    }

}
