/*
 * Downloads a file on a background thread to a fixed path under external storage and shows
 * progress in a notification. The last notification opens the package installer. doInBackground
 * streams the response into the file. A Timer increments the shared time field once per second,
 * and the loop publishes a percentage only when that counter has changed. onProgressUpdate runs on
 * the UI thread, reposts notification id 0 each time, and adds an install intent at 100. The
 * result is 1 for a complete download and 0 otherwise; onPostExecute shows a tip only for 1.
 */
package com.gallavo.horse.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationDownLoadTask extends AsyncTask<String, Integer, Integer> {

    private Context context;
    /**
     * Seconds counted by the Timer task since the read loop started.
     */
    private int time = 0;
    private Timer mTimer;

    public NotificationDownLoadTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(String... params) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // Stays 0 unless the whole file was received.
        int result = 0;
        try {
            // params[0] is the download URL. A malformed URL lands in the MalformedURLException
            // catch, and the result stays 0.
            URL url = new URL(params[0]);  //生成URL对象

            connection = (HttpURLConnection) url.openConnection(); //创建HttpURLConnection对象
            // Only connection setup is bounded to 10 seconds. A timeout surfaces as an IOException
            // caught below.
            connection.setConnectTimeout(10000);

            // Any status other than 200 skips the download, writes no file and keeps result 0.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the server sends no length. In that case no
                // intermediate progress is published, but the final 100 still is.
                int totalSize = connection.getContentLength();

                inputStream = connection.getInputStream();
                String dirPath = Environment.getExternalStorageDirectory().getPath() + Constants.UPLOAD_IMG_PATH;
                String filepath = dirPath + "/mszxbank.apk";

                // Overwrites any existing file at this path. If the directory is missing, the
                // FileNotFoundException raised here is an IOException, and result stays 0.
                outputStream = new FileOutputStream(filepath);

                // 10 MB read buffer. Each read may fill less of it, so only len bytes are written.
                byte[] data = new byte[1024 * 1024 * 10];

                int len = 0;

                long readSize = 0;

                int lastPublishedSecond = 0 ;
                mTimer = new Timer();
                setTimerTask();
                // 每秒最多更新一次进度
                while ((len = inputStream.read(data)) != -1) {
                    readSize += len;
                    outputStream.write(data, 0, len);
                    // Progress is posted at most once per Timer tick, and not before the first
                    // tick. Example: 500,000 of 2,000,000 bytes gives 500,000*100/2,000,000 = 25.
                    // readSize is a long, so the multiplication by 100 cannot overflow for large
                    // files.
                    if (totalSize > 0 && lastPublishedSecond != time) {
                        lastPublishedSecond = time;
                        publishProgress((int) (readSize * 100 / totalSize) );
                    }
                }
                // Reached only when read returned -1 with no exception thrown.
                result = 1;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The 100 is published outside the loop, so the install notification appears even if the
        // last per-second update showed less.
        if (result == 1) publishProgress(100);
        // Stops the timer thread. mTimer is null when the request failed before the loop started.
        if (mTimer != null) mTimer.cancel();
        return result;
    }

    private void setTimerTask() {
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                time++;
            }
        } , 1000, 1000) ;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result == 1) {
            GallavoHorseApp.showTip("民生直销银行app下载完成,点击通知栏安装");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Log.d("DownLoadTask", values[0] + "");
        super.onProgressUpdate(values);

        // A new builder is made for each update. Notifying the same id 0 each time updates one
        // notification in place.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setProgress(100, values[0], false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentInfo("下载中...")
                .setContentTitle("正在下载");

        Notification notification = mBuilder.build();

        NotificationManager manager = (NotificationManager) GallavoHorseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);


        manager.notify(0, notification);

        if (values[0] == 100) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This path must match the one doInBackground writes to, or the installer opens a
            // missing file.
            String file_path = "file:///" + Environment.getExternalStorageDirectory().getPath() + Constants.UPLOAD_IMG_PATH + "/mszxbank.apk";
            intent.setDataAndType(Uri.parse(file_path), "application/vnd.android.package-archive");

            // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent carry this intent's
            // data.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The same builder is reused, so the progress bar set above stays at 100 in the
            // completed notification.
            mBuilder.setContentTitle("下载完成")
                    .setContentText("点击安装")
                    .setContentInfo("下载完成")
                    .setContentIntent(pendingIntent);
            notification = mBuilder.build();
            manager.notify(0, notification);
        }


    }
}
