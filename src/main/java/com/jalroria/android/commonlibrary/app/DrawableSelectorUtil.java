/*
 * Builds state-dependent drawables from image files whose names carry a state name, read either
 * from assets or from a directory under Constants.ROOT_PATH. getDrawables turns a file-name prefix
 * into one path per stateAttrs key and loads each one into a BitmapDrawable. getStateListDrawable
 * then binds a subset of those states to the drawables. When ChangeSkinResource.ischangeskin is
 * set, asset images from ChangeSkinResource.hostContext take precedence. stateAttrs is a public
 * static map filled once at class load.
 */
package com.jalroria.android.commonlibrary.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.config.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @类功能描述 Drawable加载工具类
 * */

public class DrawableSelectorUtil {
	public static final String NO_STATE = "no_state";
	public static final String STATE_CHECKED = "checked";
	public static final String STATE_PRESSED = "pressed";
	public static final String STATE_LONG_PRESSED = "long_pressed";
	public static final String STATE_SELECTED = "selected";
	public static final String STATE_ENABLED = "enabled";
	public static final String STATE_FOCUSED = "focused";
	public static final String STATE_WINDOW_FOCUSED = "window_focused";
	public static final String STATE_SINGLE = "single";
	public static final String STATE_CHECKABLE = "checkable";
	public static final String STATE_MULTILINE = "multiline";
	public static final String image_pix_png = ".png";

	/*可以继续添加其他状态*/
	public static Map<String, Integer> stateAttrs = getStateAttrs();

	/**
	 * Maps each state name to its android.R.attr state id; NO_STATE maps to 0 and only serves as
	 * the fallback key. Any key added here makes getDrawables look for one more file.
	 */
	public static Map<String, Integer> getStateAttrs() {
		Map<String, Integer> stateAttrs = new HashMap<String, Integer>();
		stateAttrs.put(STATE_CHECKED, android.R.attr.state_checked);
		stateAttrs.put(STATE_PRESSED, android.R.attr.state_pressed);
		stateAttrs.put(STATE_LONG_PRESSED, android.R.attr.state_long_pressable);
		stateAttrs.put(STATE_SELECTED, android.R.attr.state_selected);
		stateAttrs.put(STATE_ENABLED, android.R.attr.state_enabled);
		stateAttrs.put(STATE_CHECKABLE, android.R.attr.state_checkable);
		stateAttrs.put(STATE_FOCUSED, android.R.attr.state_focused);
		stateAttrs.put(STATE_WINDOW_FOCUSED,
				android.R.attr.state_window_focused);
		stateAttrs.put(STATE_SINGLE, android.R.attr.state_single);
		stateAttrs.put(STATE_MULTILINE, android.R.attr.state_multiline);
		stateAttrs.put(NO_STATE, 0);
		return stateAttrs;
	}

	/**
	 * @方法描述 Drawable assets的Drawable
	 * */
	public static Drawable getDrawableFromAssets(Context context,
			String iconPath) {
		// An IOException, such as a missing asset, is swallowed and leaves the result null; a null
		// path also gives null.
		Drawable drawable = null;
		try {
			Bitmap bitmap = null;
			if (iconPath != null) {
				try (InputStream in = context.getAssets().open(iconPath)) {
					// try-with-resources closes the asset stream as soon as the bitmap is decoded.
					bitmap = BitmapFactory.decodeStream(in);
				}
				bitmap = BitmapUtil.convertBitmap(bitmap,context);
				drawable = new BitmapDrawable(context.getResources(), bitmap);
			}
		} catch (IOException e) {
		}
		return drawable;
	}

	/**
	 * @方法描述 sd卡的Drawable
	 * */
	public static Drawable getDrawableFromSdCard(Context context,
			String iconPath) {
		Drawable drawable = null;
		Bitmap bitmap = null;
		if (iconPath != null) {
			// decodeFile returns null for a missing or undecodable file rather than throwing.
			bitmap = BitmapFactory.decodeFile(iconPath);
			bitmap = BitmapUtil.convertBitmap(bitmap,context);
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}
		return drawable;
	}

	/**
	 *
	 * @param context
	 * @param iconPre 图片名前缀
	 * @param iconFix 图片后缀，为空时使用.png
	 * @param iconPath 图片所在目录
	 * @param isFromSDcard  是否从sd卡中获取
	 * @return 状态名到Drawable的映射
	 */
	public static Map<String, Drawable> getDrawables(Context context,
			String iconPre, String iconFix,String iconPath, boolean isFromSDcard) {
		Map<String, Drawable> map = new HashMap<String, Drawable>();
		// A null or empty prefix yields an empty map.
		if (iconPre == null || iconPre.length() == 0)
			return map;
		if (iconFix == null || iconFix.length() == 0)
			iconFix = image_pix_png;
		String namePrefix;
		// Everything after the last underscore is dropped: btn_home_normal gives btn_home_, while
		// btn gives btn_. Appending a key and the default suffix makes the pressed image for
		// btn_home_normal btn_home_pressed.png.
		if (iconPre.contains("_")) {
			namePrefix = iconPre.substring(0, iconPre.lastIndexOf("_")) + "_";
		} else {
			namePrefix = iconPre + "_";
		}

		// Puts one entry for each of the 11 stateAttrs keys; a value is null when its asset fails
		// to load.
		for (String key : stateAttrs.keySet()) {
			Drawable drawable = null;
			String imagepath=null;
			if (isFromSDcard) {
				if (iconPath != null && iconPath.length() != 0) {
					// SD card paths are always rooted at Constants.ROOT_PATH, with iconPath as an
					// optional subdirectory.
					imagepath = Constants.ROOT_PATH + File.separator
							+ iconPath + File.separator + namePrefix + key
							+ iconFix;
				} else {
					imagepath = Constants.ROOT_PATH
							+ File.separator + namePrefix + key + iconFix;
				}
				drawable = DrawableSelectorUtil.getDrawableFromSdCard(
						context, imagepath);
			} else {
				if (iconPath != null && iconPath.length() != 0) {
					imagepath = iconPath + File.separator + namePrefix
							+ key + iconFix;
				} else {
					imagepath = namePrefix + key + iconFix;
				}
				drawable = DrawableSelectorUtil.getDrawableFromAssets(
						context, imagepath);

				// With skinning on, the host context's asset replaces the first result when it
				// loads; a null result or a thrown exception leaves the first result in place.
				if(ChangeSkinResource.ischangeskin){
					try{
						Drawable hostDrawable = DrawableSelectorUtil.getDrawableFromAssets(
								ChangeSkinResource.hostContext, imagepath);
						if (hostDrawable != null)
							drawable = hostDrawable;
					}catch (Exception e){}

				}
			}
			map.put(key, drawable);
		}
		return map;
	}

	/**
	 * Returns null, not an empty StateListDrawable, for a null or empty prefix.
	 */
	public static StateListDrawable getStateListDrawable(Context context,
			String iconPre, String iconFix,String iconPath, boolean isFromSDcard) {
		StateListDrawable stateListDrawable = null;
		if (iconPre == null || iconPre.length() == 0)
			return stateListDrawable;
		Map<String, Drawable> map = DrawableSelectorUtil.getDrawables(context,
				iconPre, iconFix,iconPath, isFromSDcard);
		stateListDrawable = DrawableSelectorUtil.getStateListDrawable(map);
		return stateListDrawable;
	}

	/**
	 * StateListDrawable uses the first entry whose state set matches, so the order of addState
	 * calls decides precedence. Checked wins over pressed, and pressed also needs the view to be
	 * enabled. The empty set, added last, matches every state and catches the rest. The single,
	 * checkable, window_focused and multiline entries of the map are never added.
	 */
	public static StateListDrawable getStateListDrawable(
			Map<String, Drawable> drawableMap) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		/* 定义各个数组 */
		stateListDrawable.addState(
				new int[] { stateAttrs.get(STATE_CHECKED) },
				drawableMap.get(STATE_CHECKED));

		stateListDrawable.addState(new int[] { stateAttrs.get(STATE_PRESSED),
				stateAttrs.get(STATE_ENABLED) },
				drawableMap.get(STATE_PRESSED));

		stateListDrawable.addState(
				new int[] { stateAttrs.get(STATE_LONG_PRESSED) },
				drawableMap.get(STATE_LONG_PRESSED));
		stateListDrawable
				.addState(new int[] { stateAttrs.get(STATE_SELECTED) },
						drawableMap.get(STATE_SELECTED));
		stateListDrawable
				.addState(new int[] { stateAttrs.get(STATE_ENABLED) },
						drawableMap.get(STATE_ENABLED));
		stateListDrawable
				.addState(new int[] { stateAttrs.get(STATE_FOCUSED) },
						drawableMap.get(STATE_FOCUSED));

		// Drawable 一定要放在最后！
		stateListDrawable.addState(new int[] {}, drawableMap.get(NO_STATE));

		return stateListDrawable;
	}

}
