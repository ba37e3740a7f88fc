/*
 * Tracks one system DownloadManager download of the update package and reports its state to a
 * Handler. open enqueues the request and stores its id in mDownloadId. The caller then calls
 * updateView repeatedly to poll; each call posts a reading to the handler and, once the status is
 * successful, opens the installer and clears the id. onDestroy removes a download that is still
 * tracked. While the id is -1, both updateView and onDestroy do nothing.
 */
package com.gallavo.horse.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

/**
 * Downloads the app update with the system DownloadManager, reports its progress to the handler and
 * opens the package installer when the file is complete.
 */
public class DownLoadManger {

    private static final String TAG = "DownLoadManger";
    private static final String APK_NAME = "GallavoHorse.apk";

    private Context mContext;
    private DownloadManager mDownloadManager;
    private Handler mHandler;
    /**
     * -1 means no tracked download; open sets it, and install and onDestroy reset it.
     */
    private long mDownloadId = -1;

    public DownLoadManger(Context context, DownloadManager downloadManager, Handler handler) {
        mContext = context;
        mDownloadManager = downloadManager;
        mHandler = handler;
    }

    public void open(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(APK_NAME);
        request.setMimeType("application/vnd.android.package-archive");
        // Saved as APK_NAME in the app-specific external Downloads directory.
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        mDownloadId = mDownloadManager.enqueue(request);
        LogUtils.i(TAG, "enqueue " + url + " id " + mDownloadId);
        // Posts a first reading at once instead of waiting for the caller's next poll.
        updateView();
    }

    public void updateView() {
        if (mDownloadId < 0) {
            return;
        }
        int status;
        long soFar;
        long total;
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Message what is 0, arg1 the bytes so far, arg2 the total and obj the status; the total
        // stays -1 until the size is known.
        mHandler.sendMessage(mHandler.obtainMessage(0, (int) soFar, (int) total, status));
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            install();
        }
    }

    public boolean isDownloading(int status) {
        return status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED;
    }

    public void onDestroy() {
        if (mDownloadId >= 0) {
            mDownloadManager.remove(mDownloadId);
            mDownloadId = -1;
        }
    }

    private void install() {
        Uri uri = mDownloadManager.getUriForDownloadedFile(mDownloadId);
        // Cleared before the installer starts, so later polls return early and don't launch it a
        // second time.
        mDownloadId = -1;
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
