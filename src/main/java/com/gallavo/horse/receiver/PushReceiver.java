/*
 * Receives push broadcasts, parses their byte payload into a PushMessage and delivers it in one of
 * two ways depending on whether the app is in the background. onReceive reads the integer "action"
 * extra and handles only the value 10001. For that action it decodes the "payload" bytes and
 * passes the text to GallavoRspMsgGenerator.generatePushMessage. showMessage then checks
 * GallavoHorseApp's isRunInBackground flag. In the background the message becomes a system
 * notification that opens LoadingActivity. In the foreground it becomes an in-process
 * "NEW_MESSAGE" broadcast for listeners registered with LocalBroadcastManager.
 */
package com.gallavo.horse.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.activity.LoadingActivity;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.PushMessage;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        Bundle bundle = intent.getExtras();

        // Any other action value matches no case and is ignored. A missing "action" key reads as
        // 0, so it is ignored too.
        switch (bundle.getInt("action")) {

            case 10001 :
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // new String(byte[]) decodes with the platform default charset.
                    String data = new String(payload);
                    Log.i("PushReceiver", "Got Payload:" + data);
                    try {
                        // A malformed payload throws inside the parser. The catch below only
                        // prints the trace, so nothing is shown to the user.
                        PushMessage pushMessage = GallavoRspMsgGenerator.generatePushMessage(data);
                        if (pushMessage != null) {
                            showMessage(pushMessage);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }

    }

    private void showMessage(PushMessage pushMessage) {
        if (GallavoHorseApp.getInstance().isRunInBackground()) {
            Intent intent = new Intent(GallavoHorseApp.getInstance(), LoadingActivity.class);
            // Request code 0 with no flags means an existing matching PendingIntent is returned
            // unchanged.
            PendingIntent pendingIntent = PendingIntent.getActivity(GallavoHorseApp.getInstance(), 0, intent, 0);
            NotificationManager mNotificationManager = (NotificationManager) GallavoHorseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GallavoHorseApp.getInstance());
            mBuilder.setContentTitle(pushMessage.title)
                    .setContentText(pushMessage.content)
                    .setContentIntent(pendingIntent)//设置PendingIntent
                    .setTicker(pushMessage.title) //通知首次出现在通知栏，带上升动画效果的
                    .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_ALL)//声音、闪灯和震动均系统默认。
                    .setSmallIcon(R.mipmap.icon);
            Notification notification = mBuilder.build();
            // Assigning the field replaces every flag set by build() with FLAG_AUTO_CANCEL alone,
            // so tapping the notification dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The fixed id 1 makes each new push replace the previous notification instead of
            // stacking.
            mNotificationManager.notify(1, notification);
        } else {

            Intent in = new Intent();
            in.setAction("NEW_MESSAGE");
            Bundle b = new Bundle();
            // Listeners must read the message back with getSerializable under this same
            // "NEW_MESSAGE" key.
            b.putSerializable("NEW_MESSAGE", pushMessage);
            in.putExtras(b);
            LocalBroadcastManager.getInstance(GallavoHorseApp.getInstance()).sendBroadcast(in);
        }
    }

}
