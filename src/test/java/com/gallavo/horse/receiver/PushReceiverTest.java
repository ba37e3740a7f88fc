package com.gallavo.horse.receiver;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.gallavo.horse.AppTest;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.activity.HomeActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class PushReceiverTest extends AppTest {

    @Test
    public void debug() {
        login(OWNER, PASSWORD);
        onScreen(HomeActivity.class);
        boolean sent = PushManager.deliverPayload(device.top(), "{\"gallavo_push_message\":{\"type\":\"CTM01\",\"title\":\"t\",\"content\":\"hello push\"}}".getBytes(StandardCharsets.UTF_8));
        device.settle(500);
        System.out.println("SENT " + sent + " bg=" + GallavoHorseApp.getInstance().isRunInBackground());
        NotificationManager nm = (NotificationManager) GallavoHorseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("NOTIF " + shadowOf(nm).getAllNotifications());
        System.out.println("TASKS " + ((android.app.ActivityManager) GallavoHorseApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity);
        System.out.println("SCREEN " + device.screen());
    }
}
