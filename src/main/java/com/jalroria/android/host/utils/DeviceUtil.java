/*
 * Reports a tablet when the screen-size bits of screenLayout are large or extra-large.
 */
package com.jalroria.android.host.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备相关(PAD、手机)
 */

public class DeviceUtil {
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
