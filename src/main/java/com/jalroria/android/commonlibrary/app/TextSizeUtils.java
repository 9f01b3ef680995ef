/*
 * Turns a text size style flag or a base size into a pixel size scaled to the device screen, by
 * taking the screen's shorter side as a fraction of a 720-pixel reference. convertFlagToDimens
 * maps each flag to a base size and passes it to convertSizeByScreenInfo.
 * convertSizeByScreenInfoWithPercent instead returns a percentage of the shorter or longer side.
 */
package com.jalroria.android.commonlibrary.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class TextSizeUtils
{
	/**
	 * 文字最小模式
	 */
	public static final String STYLE_TEXT_SIZT_MIN = "0";
	/**
	 * 文字小模式
	 */
	public static final String STYLE_TEXT_SIZE_SMALL = "1";
	/**
	 * 文字中模式
	 */
	public static final String STYLE_TEXT_SIZE_MIDDLE = "2";
	/**
	 * 文字大模式
	 */
	public static final String STYLE_TEXT_SIZE_BIG = "3";

	/**
	 *文字超大模式
	 */
	public static final String STYLE_TEXT_SIZE_XL = "4";

	/**
	 * Reference short-side width in pixels; on a screen whose shorter side equals it, sizes stay
	 * unchanged.
	 */
	public static final float VALUE_SCREEN_SIZE_DEFAUL = 720;

	public static final String STYLE_TEXT_SIZE_DEFAUL = STYLE_TEXT_SIZE_MIDDLE;

	public static final float VALUE_TEXT_SIZE_DEFAUL = 24;

	/**
	 * 字体样式转字体大小
	 * @param mContext
	 * @param mSizeFlag
	 * @return
	 */
	public static float convertFlagToDimens( Context mContext, String mSizeFlag ){
		// An unknown or null flag keeps this value and returns it unscaled, unlike flag 0, which
		// also starts from 24 but is scaled.
		float mOldSizeValue = VALUE_TEXT_SIZE_DEFAUL;
		if(STYLE_TEXT_SIZT_MIN.equals(mSizeFlag)){
			//最小字体
			mOldSizeValue = 24;
			mOldSizeValue = TextSizeUtils.convertSizeByScreenInfo(mContext, mOldSizeValue);
		}else if(STYLE_TEXT_SIZE_SMALL.equals(mSizeFlag)){
			//小字体
			mOldSizeValue = 32;
			mOldSizeValue = TextSizeUtils.convertSizeByScreenInfo(mContext, mOldSizeValue);
		}else if(STYLE_TEXT_SIZE_MIDDLE.equals(mSizeFlag)){
			//默认字体为中号字体
			mOldSizeValue = 48;
			mOldSizeValue = TextSizeUtils.convertSizeByScreenInfo(mContext, mOldSizeValue);
		}else if(STYLE_TEXT_SIZE_BIG.equals(mSizeFlag)){
			//大字体
			mOldSizeValue = 60;
			mOldSizeValue = TextSizeUtils.convertSizeByScreenInfo(mContext, mOldSizeValue);
		}else if(STYLE_TEXT_SIZE_XL.equals(mSizeFlag)){
			//特大字体
			mOldSizeValue = 72;
			mOldSizeValue = TextSizeUtils.convertSizeByScreenInfo(mContext, mOldSizeValue);
		}
		return mOldSizeValue;
	}

	/**
	 * 按比例转换
	 * @param mContext
	 * @param mOldSizeValue
	 * @return
	 */
	public static float convertSizeByScreenInfo( Context mContext, float mOldSizeValue ){
		float mSizeValue = mOldSizeValue;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// These two reads are swapped, and the check below swaps them back when needed, so width
		// ends as the shorter side in either orientation.
		int width = dm.heightPixels;
		int height = dm.widthPixels;
		float density = dm.density; // 屏幕的密度系数
		int densityDpi = dm.densityDpi;  //屏幕的密度 densityDpi
		float scaledDensity = dm.scaledDensity; //设置字体大小使用
		float xdpi = dm.xdpi; // 代表屏幕物理尺寸上一英寸有多少个物理分辨率点
		float ydpi = dm.ydpi; // 代表屏幕物理尺寸上一英寸有多少个物理分辨率点

		// 取屏幕较短的一边
		if(height<width){
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		// Example: a 1080 by 1920 screen gives width 1080, so flag 2 with base 48 becomes 48 *
		// 1080 / 720 = 72.
		mSizeValue = mOldSizeValue*width/VALUE_SCREEN_SIZE_DEFAUL;
		return mSizeValue;
	};


	/**
	 * 按比例转换
	 * @param mContext
	 * @param mOldSizeValue 既定比例值
	 * @param isWidth   获取哪款的比例值
	 * @return
	 */
	public static float convertSizeByScreenInfoWithPercent( Context mContext, float mOldSizeValue ,boolean isWidth ){
		float mSizeValue =0f;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// After this swap, width is the shorter side and height the longer one, whatever the
		// orientation.
		if(height<width){
			width = dm.heightPixels;
			height = dm.widthPixels;
		}

		if(isWidth){
			// Percent of the chosen side, for example 1080 * 50 / 100 = 540 for half the shorter
			// side of a 1080 by 1920 screen.
			mSizeValue = width*mOldSizeValue/100;
		}else{
			mSizeValue = height*mOldSizeValue/100;
		}

		return mSizeValue;
	};

}
