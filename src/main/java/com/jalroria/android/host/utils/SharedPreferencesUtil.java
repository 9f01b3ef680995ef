/*
 * Wraps the private "sharePre" preferences file of the application instance. The constructor loads
 * it once, and the accessors return that object or a new editor.
 */
package com.jalroria.android.host.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalroria.android.host.MyApplication;

/**
 * SharedPreferences
 */

public class SharedPreferencesUtil {

    private SharedPreferences sharedPreferences;

    public SharedPreferencesUtil() {
        sharedPreferences = getSharedPreferences(MyApplication.getInstance());
    }

    private synchronized SharedPreferences getSharedPreferences(Context context) {
        // During construction the field is still null, so this opens "sharePre". Any later call
        // returns the cached instance.
        return (sharedPreferences == null) ? context.getSharedPreferences("sharePre", Context.MODE_PRIVATE) : sharedPreferences;
    }

    /**
     * @return editor
     */
    public SharedPreferences.Editor editor() {
        // Each call returns a new Editor, whose changes take effect only after commit or apply.
        return sharedPreferences.edit();
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
}
