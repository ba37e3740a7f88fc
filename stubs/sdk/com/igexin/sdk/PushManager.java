/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), written from this app's calls.
 * No push service runs: deliverPayload() sends the app the broadcast the service would send.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    public static final String ACTION_PAYLOAD = "com.igexin.sdk.action.PAYLOAD";
    public static final int ACTION_GET_PAYLOAD = 10001;
    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_PUSH_ON = "push_on";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The user service class is not used: there is no service to start. */
    public void initialize(Context context, Class<?> userServiceClass) {
        getClientid(context);
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ON, false);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    /** Made once per install and kept. */
    public String getClientid(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    /** Broadcasts a pass-through message to the app; returns false (nothing sent) while push is off. */
    public static boolean deliverPayload(Context context, byte[] payload) {
        if (!INSTANCE.isPushTurnedOn(context)) {
            return false;
        }
        Intent intent = new Intent(ACTION_PAYLOAD);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", ACTION_GET_PAYLOAD);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
