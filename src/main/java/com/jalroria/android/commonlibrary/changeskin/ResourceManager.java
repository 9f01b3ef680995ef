/*
 * Looks up skin resources by name in one Resources object, scoped to a plugin package and an
 * optional name suffix, and returns typed values. Every getter first passes the name through
 * appendSuffix, then resolves an id with getIdentifier for a fixed resource type, then reads the
 * value. The three fields are set once in the constructor and only read after that. Most getters
 * swallow NotFoundException and return a fallback (false, "", null or 0), so a missing key leaves
 * the caller's current value in place, while getColor lets the exception reach the caller.
 */
package com.jalroria.android.commonlibrary.changeskin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/****
 * 资源管理器
 */
public class ResourceManager {

	/**
	 * Type names passed as defType to getIdentifier, which searches only resources of that type,
	 * such as color or drawable.
	 */
	private static final String DEFTYPE_COLOR = "color";
	private static final String DEFTYPE_DRAWABLE = "drawable";
	private static final String DEFTYPE_STRING = "string";
	private static final String DEFTYPE_BOOL = "bool";

	private static final String DEFTYPE_DIMENS = "dimen";

	private static final String DEFTYPE_LAYOUT = "layout";

	/***
	 * 当前资源
	 */
	private Resources mResources;
	/***
	 * 当前插件包的名字
	 */
	private String mPluginPackageName;
	/***
	 * 后缀
	 */
	private String mSuffix;

	/**
	 * A null suffix is stored as "", so appendSuffix can test it with isEmpty and every lookup
	 * then uses the bare name.
	 */
	public ResourceManager(Resources resources, String pluginPackageName,
                           String suffix) {
		this.mResources = resources;
		this.mPluginPackageName = pluginPackageName;
		this.mSuffix = suffix == null ? "" : suffix;
	}

	/**
	 * getIdentifier returns 0 for an unknown name and getBoolean(0) throws NotFoundException, so a
	 * missing key yields false, which cannot be told apart from a real false.
	 */
	public boolean getBooleanByName(String resName) {
		boolean result = false;
		try {
			resName = appendSuffix(resName);
			int boolId = mResources.getIdentifier(resName, DEFTYPE_BOOL,
					mPluginPackageName);
			result = mResources.getBoolean(boolId);
		} catch (NotFoundException e) {

		}
		return result;
	}

	/**
	 * Same lookup as getBooleanByName, but a missing key gives "" instead of false, so callers get
	 * "true", "false" or "" and can tell absent from false.
	 */
	public String getBooleanByNameIsNull(String resName) {
		String result = "";
		try {
			resName = appendSuffix(resName);
			int boolId = mResources.getIdentifier(resName, DEFTYPE_BOOL,
					mPluginPackageName);
			result = String.valueOf(mResources.getBoolean(boolId));
		} catch (NotFoundException e) {

		}
		return result;
	}

	/***
	 * 根据名字获取
	 *
	 * @param resName
	 * @return
	 */
	public Drawable getDrawableByName(String resName) {
		Drawable drawable = null;
		try {
			resName = appendSuffix(resName);
			int drawId = mResources.getIdentifier(resName, DEFTYPE_DRAWABLE,
					mPluginPackageName);
			drawable = mResources.getDrawable(drawId);
		} catch (NotFoundException e) {

		}
		return drawable;
	}

	/**
	 * Returns only the id without loading the drawable; getIdentifier gives 0 when no drawable of
	 * that name exists in the plugin package.
	 */
	public int getDrawableIdByName(String resName) {
		int drawId = 0;
		try {
			resName = appendSuffix(resName);
			drawId = mResources.getIdentifier(resName, DEFTYPE_DRAWABLE,
					mPluginPackageName);
		} catch (NotFoundException e) {

		}
		return drawId;
	}

	/***
	 * 根据名字获取
	 *
	 * @param resName
	 * @return
	 */
	public float getDimens(String resName) {
		// getDimension returns the value already converted to pixels as a float, e.g. 16dp at
		// density 2.0 gives 32.0; the 0 fallback for a missing key is what SkinAttrType reads as
		// "leave unchanged".
		float dimension = 0;
		try {
			resName = appendSuffix(resName);
			int dimensionID = mResources.getIdentifier(resName, DEFTYPE_DIMENS,
					mPluginPackageName);
			dimension = mResources.getDimension(dimensionID);
		} catch (NotFoundException e) {

		}
		return dimension;
	}

	/***
	 * 根据名字获取dimen对应的int值
	 *
	 * @param resName
	 * @return
	 */
	public int getDimensionPixelSize(String resName) {
		// Unlike getDimens, getDimensionPixelSize rounds to a whole pixel count; the 0 fallback
		// marks a missing key.
		int dimension = 0;
		try {
			resName = appendSuffix(resName);
			int dimensionID = mResources.getIdentifier(resName, DEFTYPE_DIMENS,
					mPluginPackageName);
			dimension = mResources.getDimensionPixelSize(dimensionID);
		} catch (NotFoundException e) {

		}
		return dimension;
	}

	public String getString(String resName) {
		String value = "";
		try {
			resName = appendSuffix(resName);
			int stringId = mResources.getIdentifier(resName, DEFTYPE_STRING,
					mPluginPackageName);
			value = mResources.getString(stringId);
		} catch (NotFoundException e) {
		}
		return value;
	}

	/**
	 * The only getter that does not catch NotFoundException: a missing color propagates, so
	 * callers such as BACKGROUND must catch it.
	 */
	public int getColor(String resName) throws NotFoundException {
		resName = appendSuffix(resName);
		int colorId = mResources.getIdentifier(resName, DEFTYPE_COLOR,
				mPluginPackageName);
		return mResources.getColor(colorId);
	}

	public ColorStateList getColorStateList(String resName) {
		// getColorStateList also accepts a plain color and wraps it as a single-state list; null
		// signals a missing key.
		ColorStateList colorList = null;
		try {
			resName = appendSuffix(resName);
			int colorId = mResources.getIdentifier(resName, DEFTYPE_COLOR,
					mPluginPackageName);
			colorList = mResources.getColorStateList(colorId);
		} catch (NotFoundException e) {
		}
		return colorList;
	}

	/**
	 * Example: resName "title_bg" with suffix "night" becomes "title_bg_night"; with an empty
	 * suffix the name is returned unchanged.
	 */
	private String appendSuffix(String resName) {
		if (!TextUtils.isEmpty(mSuffix)) {
			resName = resName + "_" + mSuffix;
		}
		return resName;
	}

}
