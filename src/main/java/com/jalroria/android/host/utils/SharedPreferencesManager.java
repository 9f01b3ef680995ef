/*
 * Deprecated class holding only a SharedPreferences field and an editor field, with no methods.
 */
package com.jalroria.android.host.utils;

import android.content.SharedPreferences;

/**
 * SharedPreferences管理类
 *
 * @see SharedPreferencesUtil
 */

@Deprecated
public class SharedPreferencesManager {
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
}
