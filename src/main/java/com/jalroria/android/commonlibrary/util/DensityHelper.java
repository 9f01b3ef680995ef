/*
 * Rescales the display density of an Application or Activity so that the shorter screen side spans
 * a given number of dp, and puts the system values back on request. activate writes density,
 * scaledDensity and densityDpi into the target's resource metrics, and inactivate restores them.
 * The static helpers convert units against the current metrics or read the raw screen size.
 */
package com.jalroria.android.commonlibrary.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 按设计宽度重设 density、scaledDensity 和 densityDpi
 */
public class DensityHelper {

	private Activity mActivity = null;
	/**
	 * A default that each constructor overwrites.
	 */
	private float designWidth = 600;
	private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
	private Application mApplication;

	private static void resetDensity(Context context, float designWidth) {
		Point outSize = new Point();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(outSize);

		// Example: a 1200 by 1920 px screen with designWidth 600 gives density 2.0, scaledDensity
		// 2.0 and densityDpi 320 (2.0 × 160). Because scaledDensity equals density, the user's
		// font scale is dropped. A designWidth of 0 would make the quotient infinite.
		int size = outSize.x > outSize.y ? outSize.y : outSize.x;
		context.getResources().getDisplayMetrics().density = size
				/ designWidth;
		context.getResources().getDisplayMetrics().scaledDensity = size
				/ designWidth;
		context.getResources().getDisplayMetrics().densityDpi = (int) (size
				/ designWidth * DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Puts back the three values that resetDensity changed, taken from the system resources,
	 * which activate never changes; the other fields, such as the pixel sizes, stay.
	 */
	private static void restoreDensity(Context context) {
		DisplayMetrics original = Resources.getSystem().getDisplayMetrics();
		context.getResources().getDisplayMetrics().density = original.density;
		context.getResources().getDisplayMetrics().scaledDensity = original.scaledDensity;
		context.getResources().getDisplayMetrics().densityDpi = original.densityDpi;
	}

	/**
	 * Reads the metrics at call time, so after activate one dp equals shortSide / designWidth px.
	 */
	public static float dp2px(Context c, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c
				.getResources().getDisplayMetrics());
	}

	/**
	 * COMPLEX_UNIT_PT scales by xdpi, which resetDensity leaves alone, so this result is the same
	 * before and after activate.
	 */
	public static float pt2px(Context c, float pt) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pt, c
				.getResources().getDisplayMetrics());
	}

	/**
	 * Each constructor sets only one target; the other stays null, and activate and inactivate
	 * skip it.
	 */
	public DensityHelper(Activity activity, float designWidth) {
		mActivity = activity;
		this.designWidth = designWidth;
	}

	public DensityHelper(Application app, float designWidth) {
		mApplication = app;
		this.designWidth = designWidth;
	}

	public void activate() {
		if (mApplication != null) {
			resetDensity(mApplication, designWidth);
		}
		if (mActivity != null) {
			resetDensity(mActivity, designWidth);
		}

	}

	public void inactivate() {
		if (mApplication != null) {
			restoreDensity(mApplication);
		}
		if (mActivity != null) {
			restoreDensity(mActivity);
		}
	}

	/**
	 * 获取屏幕的宽度
	 */
	public static int getScreentWidth(Context ctx) {
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		// getMetrics fills a fresh DisplayMetrics from the display, so the values that activate
		// changes don't affect this width.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕的高度
	 */
	public static int getScreentHeight(Context ctx) {
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

}
