/*
 * Two static helpers over Android system services: isNetwork asks ConnectivityManager for the
 * active network, and hideInputMethod closes the soft keyboard of the window that holds the given
 * view.
 */
package com.jalroria.android.host.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统相关(网络、输入法)
 */

public class SystemUtil {

    /**
     * 当前是否有可用网络
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        return info != null && info.isConnected();
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideInputMethod(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
