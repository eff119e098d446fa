/*
 * Waits for a push about the pending pay order. On start it reads the saved order id and opens a
 * WebSocket for it. On the first text message it closes the socket, asks the shared presenter to
 * query the order and stops itself.
 */
package com.lorsadex.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorsadex.mobile.SDKConfig;
import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class PayResultWebSocketService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, PayResultWebSocketService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no saved id, the order_id parameter is sent empty.
        String orderId = SpHelperUtil.getInstance(this).get("order_id", "");
        Request request = new Request.Builder().url(URLConstant.BASE_URL + "pay/socket?order_id=" + orderId).build();
        new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogUtil.i("pay result message: " + text);
                // 1000 is the normal-closure code; this callback runs on OkHttp's thread, not on
                // the main thread.
                webSocket.close(1000, null);
                SDKConfig.getPresenter().queryOrderid_backToPayView();
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
