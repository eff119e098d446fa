/*
 * Logs at info level under the tag "chitu"; the tests count messages by this tag.
 */
package com.lorsadex.mobile.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i("chitu", msg);
    }
}
