/*
 * Reads and writes one private SharedPreferences file named by Constants.SHAREPRE_NAME. The
 * getters pass straight through to the preference getters with the caller's defaults, and put
 * writes one key and commits at once.
 */
package com.jalroria.android.host.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalroria.android.host.config.Constants;

/**
 * 读写主机与插件共用的 "sharePre" 配置
 */

public class ShareUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.SHAREPRE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Booleans are kept as booleans, anything else as its string.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null value is not a Boolean, so it is stored as the string "null", and an Integer 5 is
        // stored as "5"; calling getBoolean on such a key throws ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously on the calling thread and returns whether it succeeded, but
        // that result is dropped here.
        editor.commit();
    }
}
