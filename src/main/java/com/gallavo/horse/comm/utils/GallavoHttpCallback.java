/*
 * Adapts OkHttp's Callback to two abstract hooks, onSuccess and onFailure, run through an Android
 * Handler instead of on OkHttp's worker thread. Network results post a message with what 0 for
 * failure, or 1 carrying the body text; the handler passes it back into handleMessage.
 */
package com.gallavo.horse.comm.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class GallavoHttpCallback implements Callback {

    /**
     * Created with the callback, so it binds to the Looper of the constructing thread, which must
     * have one.
     */
    private Handler handler = new HttpHandler(this);

    @Override
    public void onFailure(Call call, IOException e) {
        sendFailureMessage();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read whatever the HTTP status; if reading throws, no message is posted.
        sendSuccessMessage(response.body().string());
    }

    private void sendFailureMessage(){
        handler.sendEmptyMessage(0);
    }

    private void sendSuccessMessage(String content){
        Message message = new Message();
        message.what = 1;
        message.obj = content;
        handler.sendMessage(message);
    }

    private void handleMessage(Message msg){
        switch (msg.what){
            case 0:
                onFailure();
                break;
            case 1:
                String response = msg.obj.toString();
                // Only a body starting with { counts as success, so an HTML page or empty body
                // goes to onFailure.
                if(response.startsWith("{")){
                    onSuccess(response);
                }else {
                    onFailure();
                }
                break;
        }
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure();

    private class HttpHandler extends Handler{

        private WeakReference<GallavoHttpCallback> callBack;

        HttpHandler(GallavoHttpCallback callBack){
            this.callBack = new WeakReference<>(callBack);
        }

        @Override
        public void handleMessage(Message msg){
            // The callback may already have been collected
            GallavoHttpCallback target = callBack.get();
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
