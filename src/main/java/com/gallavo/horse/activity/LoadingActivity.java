/*
 * Shows a full-screen splash that either moves on to LoginActivity after a short timer or stops to
 * offer an app update. onCreate wires things in a fixed order: the Handler first, because
 * DownLoadManger and the download ContentObserver are both built with it, then the progress
 * dialog, the update check and the timer. An update reply that names a higher version cancels the
 * timer and shows a prompt. Accepting the prompt checks storage permission and then posts
 * MSG_DOWNLOAD, which shows the progress dialog and starts the download. Download progress and
 * results arrive as messages on iHandler, and while the activity is resumed, download-provider
 * changes also call manger.updateView.
 */
package com.gallavo.horse.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.ClientUpdateCheckRspMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.DownLoadManger;
import com.gallavo.horse.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity {

    /**
     * Splash countdown. The first tick at time 0 makes it 1, and the tick one second later makes
     * it 0 and moves on. The update reply is therefore only acted on when it arrives before that.
     */
    private int second = 2;
    private Timer timer;

    /**
     * Kept from the update reply so a failed download can show the prompt again with the same
     * forced or optional choice.
     */
    private boolean isEnforceUpdate;
    private static final int MSG_REFRESH = 0x1230;
    private static final int MSG_UPDATE = 0;
    private static final int MSG_FAILED = 4660;
    private static final int MSG_DOWNLOAD = 4661;
    private static final int MSG_PROGRESS = 4662;
    private static final int MSG_NEXT = 4663;
    private static final int MSG_LOAD_END = 4673;
    private DownloadChangeObserver downloadObserver;
    private DownLoadManger manger;
    private String downLoadUrl;
    private Handler iHandler;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);
        PushManager.getInstance().initialize(this, null);
        // Must run before initData. The manager and the observer take iHandler when they are
        // constructed and would otherwise get null.
        addMessageHandler();
        initData();
        setupView();
        updateCheck();
        initTimer();
    }

    private void updateCheck() {
        GallavoHorseApp.getInstance().getMsgBuilder()
                .buildClientUpdateCheckMsg()
                .send(new GallavoHttpCallback() {

                    @Override
                    public void onFailure() {
                        GallavoHorseApp.showTip("网络异常");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A reply that arrives after the timer has already moved on is ignored.
                        if (second > 0) {
                            ClientUpdateCheckRspMsg result = GallavoRspMsgGenerator
                                    .generateClientUpdateCheckRspMsg(response);
                            if (result.success) {
                                downLoadUrl = result.download_url;
                                isEnforceUpdate = result.is_enforce_update;
                                if (result.is_final_version) {
                                    LogUtils.i(TAG, "isFinalVersion");
                                } else {
                                    LogUtils.i(TAG, "finalVersion : " + result.final_version);
                                    // Dots are stripped and the rest is parsed as an integer, so
                                    // "2.0.1" becomes 201 and is compared with the installed
                                    // versionCode. This expects final_version to hold only digits
                                    // and dots.
                                    result.final_version = result.final_version.replaceAll("\\.", "");
                                    if (GallavoHorseApp.getInstance()
                                            .getPackageInfo().versionCode < Integer.parseInt(result.final_version)) {
                                        showUpdateTip(
                                                result.is_enforce_update,
                                                result.memo);
                                        // Cancelling the timer keeps the splash on screen until
                                        // the user answers the prompt.
                                        timer.cancel();
                                    }
                                }

                            } else {
                                GallavoHorseApp.showTip(result.result_code_msg);
                            }
                        }
                    }
                });
    }

    private void initData() {
        downloadObserver = new DownloadChangeObserver();
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manger = new DownLoadManger(this, downloadManager, iHandler);
    }

    private void setupView() {
        RelativeLayout rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        // An empty click listener makes the content layout clickable, so taps on it are consumed.
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog = new ProgressDialog(this);
        dialog.setTitle("下载");
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setMessage("正在下载");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the progress dialog stays up until a handler message or the prompt's
        // later button dismisses it.
        dialog.setCancelable(false);

    }

    private void addMessageHandler() {
        // Created on the main thread, so every case runs on the UI thread. Any exception, such as
        // a bad cast of msg.obj, is caught and logged instead of propagating.
        iHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MSG_UPDATE:
                            // 更新进度
                            int state = (Integer) msg.obj;

                            // While the manager reports the state as downloading, the bar is reset
                            // and then set from the amounts. A failed status shows the prompt
                            // again, and a successful one only closes the dialog.
                            if (manger.isDownloading(state)) {
                                dialog.setProgress(0);
                                dialog.setMax(100);
                                if (msg.arg2 >= 0) {
                                    dialog.setMax(100);
                                    // Percentage of the total; for example, arg1 512 and arg2 2048
                                    // give 25.
                                    dialog.setProgress((msg.arg1 * 100) / msg.arg2);
                                }

                            } else if (state == DownloadManager.STATUS_FAILED) {
                                // 下载失败
                                dialog.dismiss();
                                showUpdateTip(isEnforceUpdate, "下载失败请重试");
                            } else if (state == DownloadManager.STATUS_SUCCESSFUL) {
                                // 下载成功
                                dialog.dismiss();
                            }
                            break;
                        case MSG_PROGRESS:
                            dialog.setProgress(msg.arg1);
                            break;
                        case MSG_FAILED:// 下载失败
                            dialog.dismiss();
                            showUpdateTip(isEnforceUpdate, "下载失败请重试");
                            break;
                        case MSG_LOAD_END:
                            dialog.dismiss();
                            break;
                        case MSG_NEXT:
                            goNext();
                            finish();
                            break;
                        case MSG_DOWNLOAD:
                            // Nothing happens when the reply gave no download URL.
                            if (downLoadUrl != null && !downLoadUrl.equals("")) {
                                dialog.setMax(100);
                                dialog.setProgress(0);
                                dialog.show();
                                // The dialog is reset and shown before manger.open starts fetching
                                // downLoadUrl.
                                manger.open(downLoadUrl);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error.Root", e.toString());
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Shows the update prompt, and in both variants the first button starts download. When the
     * update is forced, the other button closes the activity. When it is optional, the other
     * button posts MSG_NEXT, which opens login and finishes this screen.
     */
    public void showUpdateTip(boolean isForce, String memo) {
        if (isForce) {
            showGallavoDialog("更新最新版本app:" + memo, "立即更新",
                    "退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            download();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        } else {
            showGallavoDialog("更新最新版本app:" + memo, "立即更新",
                    "以后再说", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            download();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = new Message();
                            msg.what = MSG_NEXT;
                            iHandler.sendMessage(msg);
                            // This closes the download progress dialog field, not the prompt
                            // itself.
                            dialog.dismiss();
                        }
                    });
        }
    }

    private static final int PERMISSION_REQUEST_CODE = Constants.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;

    private void download() {
        // Without write-storage permission, the request goes to the system first and
        // onRequestPermissionsResult calls download again if it is granted. With the permission,
        // MSG_DOWNLOAD is posted to the handler.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            Message msg = new Message();
            msg.what = MSG_DOWNLOAD;
            iHandler.sendMessage(msg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array counts as a denial, as do refused grants; only a grant
                // leads back into download.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    download();
                } else {
                    GallavoHorseApp.showTip("请打开文件读写权限,保证正常更新");
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Tells LoginActivity it was opened from this screen by putting Constants.LOGIN_ACT under
     * FROM_ACTIVITY.
     */
    private void goNext() {
        Bundle b = new Bundle();
        b.putInt("FROM_ACTIVITY", Constants.LOGIN_ACT);
        showActivity(LoginActivity.class, b);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is registered only while the activity is resumed. updateView runs here to
        // catch up on changes made while it was paused.
        getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        manger.updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(downloadObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manger.onDestroy();
        // Stops the splash timer so it cannot open login after the activity is destroyed.
        timer.cancel();
    }

    private void initTimer() {
        timer = new Timer();
        // Ticks on a background thread from delay 0 every 1000 ms. When the count reaches 0 it
        // cancels itself and opens login.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                second--;
                if (second <= 0) {
                    timer.cancel();
                    goNext();
                }
            }
        }, 0, 1000);

    }

    // 监听下载状态
    class DownloadChangeObserver extends ContentObserver {
        /**
         * Passing iHandler makes onChange run on the main thread, where manger.updateView
         * refreshes the download state.
         */
        public DownloadChangeObserver() {
            super(iHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            manger.updateView();
        }
    }

}
