/*
 * Holds the game's Activity and result listener in one process-wide instance. init must run first:
 * before it, getApplication and onResult throw NullPointerException and getContext returns null.
 */
package com.lorsadex.game.sdk;

import android.app.Activity;
import android.app.Application;

import java.net.CookieHandler;
import java.net.CookieManager;

public class ChituSDK {

    /** Implemented by the game: 10 paid, 11 not paid, 33 cancelled. */
    public interface ResultListener {
        void onResult(int code, String msg);
    }

    private static final ChituSDK instance = new ChituSDK();

    private Activity activity;

    private ResultListener listener;

    public static ChituSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Installs a fresh in-memory cookie store as the JVM default, so HttpURLConnection
        // requests keep cookies; calling init again drops the earlier ones.
        CookieHandler.setDefault(new CookieManager());
    }

    public Application getApplication() {
        return activity.getApplication();
    }

    public Activity getContext() {
        return activity;
    }

    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }
}
