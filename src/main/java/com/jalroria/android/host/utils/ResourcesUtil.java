/*
 * Thin static wrappers that resolve string and drawable resource IDs through the given context's
 * Resources.
 */
package com.jalroria.android.host.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

public class ResourcesUtil {

    /**
     * 将资源装换成String
     */
    public static String resourceConvertString(Context context, @StringRes int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 将资源装换成Drawable
     */
    public static Drawable resourceConvertDrawable(Context context, @DrawableRes int id) {
        // Uses the single-argument getDrawable, which applies no theme and is deprecated from API
        // 22.
        return context.getResources().getDrawable(id);
    }

    /**
     * 将资源装换成Drawable
     *
     * @param theme   主题颜色
     */
    public static Drawable resourceConvertDrawable(Context context, @DrawableRes int id, @Nullable Resources.Theme theme) {
        // This overload needs API 21 or higher. A null theme is accepted.
        return context.getResources().getDrawable(id, theme);
    }
}
