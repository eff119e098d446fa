/*
 * Stores strings and booleans in the private "chitu_sdk" preferences. Each getInstance call wraps
 * the same file, and put uses commit, which writes synchronously.
 */
package com.lorsadex.mobile.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelperUtil {
    private SharedPreferences sp;

    private SpHelperUtil(Context context) {
        sp = context.getSharedPreferences("chitu_sdk", Context.MODE_PRIVATE);
    }

    public static SpHelperUtil getInstance(Context context) {
        return new SpHelperUtil(context);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public String get(String key, String defValue) {
        // defValue comes back only when the key is absent; a key that holds another type throws
        // ClassCastException.
        return sp.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
