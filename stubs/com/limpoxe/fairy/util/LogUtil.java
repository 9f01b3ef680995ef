/*
 * Stand-in for the plug-in framework's com.limpoxe.fairy.util.LogUtil (not served by any
 * registry): logs under the tag "fairy" when FairyGlobal.setLogEnable(true).
 */
package com.limpoxe.fairy.util;

import android.util.Log;

import com.limpoxe.fairy.core.FairyGlobal;

public class LogUtil {

    private static final String TAG = "fairy";

    public static void d(Object... msg) {
        if (FairyGlobal.isLogEnable()) {
            Log.d(TAG, join(msg));
        }
    }

    public static void e(Object... msg) {
        if (FairyGlobal.isLogEnable()) {
            Log.e(TAG, join(msg));
        }
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
