/*
 * Sizes text, view heights and layouts from a user setting of "1", "2" or "3", which is stored in
 * SharedPreferences under Constants.CURRENT_TEXTSIZE_TYPE_KEY and cached in static fields.
 * initTextSizeType loads the cache at startup and keeps the context that changeTextSize uses
 * later. setTextSizeType writes a new value and moves the previous one into oldTextSizeType.
 * checkCurrentTextSizeType compares the stored value with the cache to tell callers whether sizes
 * need to be applied again. The sizing and inflating methods read currentTextSizeType: "2" picks
 * the middle resource, "3" picks the big one, and any other value picks the first, plain one.
 */
package com.jalroria.android.commonlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.config.Constants;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 换字体大小的工具类
 */
public class ChangeTextSizeUtil {
	
	public static ChangeTextSizeUtil changeTextSizeUtil = null;
	/**
	 * Set only by initTextSizeType; while it is null, changeTextSize uses
	 * ChangeSkinResource.hostContext instead.
	 */
	public static Context mContext;
	/**
	 * Stays empty until setTextSizeType first runs; checkCurrentTextSizeType treats a blank value
	 * as having no earlier setting.
	 */
	public static String oldTextSizeType = "";// 老的字体大小设置 1.小字 2.正常 3.大字
	/**
	 * Holds "1" until initTextSizeType reads the stored value; the size methods treat every value
	 * other than "2" and "3" like "1".
	 */
	public static String currentTextSizeType = "1";// 当前的字体大小设置 1.小字 2.正常 3.大字
	
	/**
	 * All state is static, so the instance returned here only gives access to shared fields.
	 */
	public static ChangeTextSizeUtil getInstance(){
		if (changeTextSizeUtil == null) {
			changeTextSizeUtil = new ChangeTextSizeUtil();
		}
		return changeTextSizeUtil;
	}
	
	/**
	 * @Title: setTextSizeType
	 * @Description: 设置当前选中的字体大小
	 * @param @param context
	 * @param @param typeId     字体大小设置typeId 1.小字 2.正常 3.大字
	 * @return void
	 */
	public void setTextSizeType(Context context,String typeId) {
		// With a null context, neither the preference nor the cached fields change.
		if (context != null) {
			SharedPreferences sp = Constants
					.getSharePreference(context);
			// commit writes synchronously; its boolean result is ignored, and the cache below is
			// updated either way.
			sp.edit().putString(Constants.CURRENT_TEXTSIZE_TYPE_KEY,
					typeId).commit();
			
			// The old value must be captured before the overwrite; going from "1" to "3" leaves
			// old "1" and current "3", which checkCurrentTextSizeType then reports as a change.
			oldTextSizeType = currentTextSizeType;
			currentTextSizeType = typeId;
		}
	}
	
	
	/**
	 * @Title: initTextSizeType
	 * @Description: 从配置中初始化当前的字体大小设置
	 * @param @param context
	 * @return void
	 */
	public void initTextSizeType(Context context) {
		if (context != null) {
			mContext = context;
			SharedPreferences sp = Constants.getSharePreference(context);
			// The default applies only when nothing is stored: "2" when the device has been judged
			// and is not a pad, otherwise "1".
			if (!ChangeSkinResource.isPad && ChangeSkinResource.isJudgePadOrPhoto) {//此时默认字体大小为 2.正常
				currentTextSizeType = sp.getString(Constants.CURRENT_TEXTSIZE_TYPE_KEY,
						"2");
			}else {
				currentTextSizeType = sp.getString(Constants.CURRENT_TEXTSIZE_TYPE_KEY,
						"1");
			}
			Log.i("主题替换","init_currentTextSizeType(初始化，当前字体大小):"+currentTextSizeType);
		}
	}
	
	
	/**
	 * @Title: checkCurrentTextSizeType
	 * @Description: 检测当前字体大小设置状态，返回是否需要根据这个状态设置相应的内容
	 * @param @param context
	 * @return boolean
	 */
	public boolean checkCurrentTextSizeType(Context context) {
		// Starts as true, so a null context also returns true and the caller reapplies sizes.
		boolean changeSkin = true;
		String newtype;//当前的字体大小设置typeId
		if (context != null) {
			SharedPreferences sp = Constants.getSharePreference(context);
			// Uses the same default rule as initTextSizeType, so with nothing stored both arrive
			// at the same value and no change is reported.
			if (!ChangeSkinResource.isPad && ChangeSkinResource.isJudgePadOrPhoto) {//此时默认字体大小为 2.正常
				newtype = sp.getString(Constants.CURRENT_TEXTSIZE_TYPE_KEY,
						"2");
			}else {
				newtype = sp.getString(Constants.CURRENT_TEXTSIZE_TYPE_KEY,
						"1");
			}
			
			Log.i("主题替换","checkCurrentTextSizeType_newtype(检测，当前记录字体设置):"+newtype);
			Log.i("主题替换","checkCurrentTextSizeType_currentTextSizeType(检测，当前缓存字体设置):"+currentTextSizeType);
			Log.i("主题替换","checkCurrentTextSizeType_oldTextSizeType(检测，上一次的字体设置):"+oldTextSizeType);
				
				// A stored value that differs from the cache is adopted into the cache and returns
				// true; oldTextSizeType is not touched on this path.
				if (!currentTextSizeType.equals(newtype)) {//字体改变
					currentTextSizeType = newtype;
				}else {
					// Example: after setTextSizeType(ctx, "3") from "1", stored and current are
					// both "3" and old is "1", so this returns true, and it keeps doing so until
					// setTextSizeType runs again with the value already current.
					if (StringUtils.isNotBlank(oldTextSizeType)&&!oldTextSizeType.equals(currentTextSizeType)) {//最新字体与老字体不同的情况
						changeSkin = true;
					}else {//都相同以及没有字体大小设置，不做处理
						// Also reached before any setTextSizeType call in the process, because old
						// is still blank.
						changeSkin = false;
					}
				}
		}
		return changeSkin;
	}

	
	/** 根据字体大小设置view里面的文字是否一行显示 目前只适合TextView */
	public void setViewIsSingleLine(View view) {
		// Views that are not TextViews are left unchanged.
		if (view instanceof TextView) {
			// Only "1" forces a single line; "2", "3", and any other value such as an empty
			// string, let the text wrap.
			if (!"1".equals(currentTextSizeType)) {// 非小字设置为换行显示
				((TextView) view).setSingleLine(false);
			} else {
				((TextView) view).setSingleLine(true);
			}
		}
	}
	
	
	/**
	 * @Title: setViewHeightInCurrentTextSizeType
	 * @Description: 根据字体大小设置控件的高度
	 * @param @param view
	 * @return boolean
	 */
	public boolean setViewHeightInCurrentTextSizeType(View view,Context context,int dimensid,int dimensid_middle,int dimensid_big) {
		boolean isSet = false;
		if (view == null) {
			isSet = false;
		}else {
			// Only the height changes in the view's own layout params, so its width, margins and
			// the parent's subclass of params stay; a view without params gets a MATCH_PARENT width.
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// The context must be non-null whenever the view is, because each branch reads its
			// resources.
			if ("2".equals(currentTextSizeType)) {
				// getDimensionPixelSize converts the dimen to whole pixels for the current
				// density.
				layoutParams.height = context.getResources().getDimensionPixelSize(dimensid_middle);
			}else if ("3".equals(currentTextSizeType)) {
				layoutParams.height = context.getResources().getDimensionPixelSize(dimensid_big);
			}else {
				layoutParams.height = context.getResources().getDimensionPixelSize(dimensid);
			}
			// Setting the params back applies the height and requests a layout; for newly created
			// params this is what attaches them to the view.
			view.setLayoutParams(layoutParams);
			isSet = true;
		}
		return isSet;
	}
	
	
	
	/**
	 * @Title: setTextSizeInCurrentTextSizeType
	 * @Description: 根据字体大小设置view里面的文字大小，目前只适合TextView
	 * @param @param view
	 * @return boolean
	 */
	public boolean setTextSizeInCurrentTextSizeType(View view,Context context,int dimensid,int dimensid_middle,int dimensid_big) {
		boolean isSet = false;
		// A null view or a non-TextView returns false and leaves everything unchanged.
		if (view != null && view instanceof TextView) {
			TextView textView = (TextView) view;
			if ("2".equals(currentTextSizeType)) {
				// The unit is pixels because getDimensionPixelSize has already converted sp or dp;
				// passing the value in the default sp unit would scale it a second time.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(dimensid_middle));
			}else if ("3".equals(currentTextSizeType)) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(dimensid_big));
			}else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(dimensid));
			}
			isSet = true;
		}
		return isSet;
	}
	
	


	/**
	 * @Title: setTextSizeInCurrentTextSizeType
	 * @Description: 根据字体大小设置view里面的文字大小，目前只适合TextView
	 * @param @param view
	 * @return boolean
	 */
	public boolean setTextSizeInCurrentTextSizeType(View view,float dimens,float dimens_middle,float dimens_big) {
		boolean isSet = false;
		// The three values are taken as pixel sizes and applied as they are.
		if (view != null && view instanceof TextView) {
			TextView textView = (TextView) view;
			if ("2".equals(currentTextSizeType)) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens_middle);
			}else if ("3".equals(currentTextSizeType)) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens_big);
			}else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens);
			}
			isSet = true;
		}
		return isSet;
	}
	
	
	
	/**
	 * @Title: setTextSizeInCurrentTextSizeTypeCommon
	 * @Description: 公用的通过dimen来设置条目字体大小
	 * @param @param view
	 * @param @param context
	 * @param @param dimensidName
	 * @param @param dimensidNameMiddle
	 * @param @param dimensidNameBig
	 * @param @return
	 * @return boolean
	 */
	private boolean setTextSizeInCurrentTextSizeTypeCommon(View view,Context context,String dimensidName,String dimensidNameMiddle,String dimensidNameBig) {
		boolean isSet = false;
		try {
			if (view != null && view instanceof TextView) {
				TextView textView = (TextView) view;
				// getIdentifier returns 0 for an unknown name, and getDimensionPixelSize(0) throws
				// Resources.NotFoundException, which the catch below absorbs so the method returns
				// false. All three names must resolve before any size is applied.
				int textSize = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier(dimensidName, "dimen", context.getPackageName()));
				int textSize_middle = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier(dimensidNameMiddle, "dimen", context.getPackageName()));
				int textSize_big = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier(dimensidNameBig, "dimen", context.getPackageName()));
				// A chosen size of 0 falls back to the plain size; if that is 0 too, the text is
				// left unchanged, yet isSet still becomes true.
				if ("2".equals(currentTextSizeType) && textSize_middle > 0) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_middle);
				}else if ("3".equals(currentTextSizeType) && textSize_big > 0) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_big);
				}else if (textSize > 0) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
				isSet = true;
			}
		} catch (Exception e) {
			// 找不到对应的dimen资源时不做处理
		}
		return isSet;
	}
	

	/**
	 * Each wrapper builds the names common_text_size_<N>sp with the suffixes none, _middle and
	 * _big, and passes them to the shared helper.
	 */
	public boolean setTextSizeInCurrentTextSizeType27sp(View view,Context context) {
		return setTextSizeInCurrentTextSizeTypeCommon(view, context, "common_text_size_27sp", "common_text_size_27sp_middle", "common_text_size_27sp_big");
	}
	public boolean setTextSizeInCurrentTextSizeType25sp(View view,Context context) {
		return setTextSizeInCurrentTextSizeTypeCommon(view, context, "common_text_size_25sp", "common_text_size_25sp_middle", "common_text_size_25sp_big");
	}
	
	public boolean setTextSizeInCurrentTextSizeType23sp(View view,Context context) {
		return setTextSizeInCurrentTextSizeTypeCommon(view, context, "common_text_size_23sp", "common_text_size_23sp_middle", "common_text_size_23sp_big");
	}
	
	
	public boolean setTextSizeInCurrentTextSizeType21sp(View view,Context context) {
		return setTextSizeInCurrentTextSizeTypeCommon(view, context, "common_text_size_21sp", "common_text_size_21sp_middle", "common_text_size_21sp_big");
	}
	
	public boolean setTextSizeInCurrentTextSizeType18sp(View view,Context context) {
		return setTextSizeInCurrentTextSizeTypeCommon(view, context, "common_text_size_18sp", "common_text_size_18sp_middle", "common_text_size_18sp_big");
	}
	
	public boolean setTextSizeInCurrentTextSizeType16sp(View view,Context context) {
		return setTextSizeInCurrentTextSizeTypeCommon(view, context, "common_text_size_16sp", "common_text_size_16sp_middle", "common_text_size_16sp_big");
	}
	
	public boolean setTextSizeInCurrentTextSizeType15sp(View view,Context context) {
		return setTextSizeInCurrentTextSizeTypeCommon(view, context, "common_text_size_15sp", "common_text_size_15sp_middle", "common_text_size_15sp_big");
	}
	
	public boolean setTextSizeInCurrentTextSizeType14sp(View view,Context context) {
		return setTextSizeInCurrentTextSizeTypeCommon(view, context, "common_text_size_14sp", "common_text_size_14sp_middle", "common_text_size_14sp_big");
	}
	
	
	/**
	 * 
	 * @Title: changeTextSize
	 * @Description: 要改变字体大小的统一的地方(改变字体大小的核心地方)  此处都是已sp为单位的值
	 * @param view
	 * @param resName
	 * @return void
	 *
	 */
	public void changeTextSize(View view,String resName) {
			// Views that are not TextViews are ignored, and so is a resName that matches none of
			// the sizes below.
			if (view instanceof TextView) {
				Context context = mContext;
				// If both contexts are null, the helper's getResources call throws a
				// NullPointerException, which its catch absorbs, so the text is left unchanged.
				if (context == null) {
					context = ChangeSkinResource.hostContext;
				}
				if ("27sp".equals(resName)) {
					setTextSizeInCurrentTextSizeType27sp(view, context);
				}
				if ("25sp".equals(resName)) {
					setTextSizeInCurrentTextSizeType25sp(view, context);
				}
				if ("23sp".equals(resName)) {
					setTextSizeInCurrentTextSizeType23sp(view, context);
				}
				if ("21sp".equals(resName)) {
					setTextSizeInCurrentTextSizeType21sp(view, context);
				}
				if ("18sp".equals(resName)) {
					setTextSizeInCurrentTextSizeType18sp(view, context);
				}
				if ("16sp".equals(resName)) {
					setTextSizeInCurrentTextSizeType16sp(view, context);
				}
				if ("15sp".equals(resName)) {
					setTextSizeInCurrentTextSizeType15sp(view, context);
				}
				// Repeats the 21sp branch above; the second call applies the same size again, so
				// the result is the same.
				if ("21sp".equals(resName)) {
					setTextSizeInCurrentTextSizeType21sp(view, context);
				}
				if ("14sp".equals(resName)) {
					setTextSizeInCurrentTextSizeType14sp(view, context);
				}
			}
	}
	
	
	/**
	 * @Title: getViewInCurrentTextSizeType
	 * @Description: 获取当前字体状态的view
	 * @param @param context
	 * @param @param layoutid
	 * @param @param parent
	 * @param @param attachToRoot
	 * @param @return
	 * @return View
	 */
	public View getViewInCurrentTextSizeType(Context context,int layoutid,int layoutid_middle,int layoutid_big,ViewGroup parent, boolean attachToRoot) {
		// With attachToRoot true and a non-null parent, LayoutInflater returns the parent rather
		// than the inflated root; otherwise it returns the root, sized with the parent's layout
		// params when a parent is given.
		View view = null;
		if ("2".equals(currentTextSizeType)) {
			view = LayoutInflater.from(context).inflate(layoutid_middle, parent, attachToRoot);
		}else if ("3".equals(currentTextSizeType)) {
			view = LayoutInflater.from(context).inflate(layoutid_big, parent, attachToRoot);
		}else {
			view = LayoutInflater.from(context).inflate(layoutid, parent, attachToRoot);
		}
		return view;
	}
	
	
	
	/**
	 * @Title: getViewInCurrentTextSizeType
	 * @Description: 获取当前字体状态的view
	 * @param @param context
	 * @param @param layoutid
	 * @param @param parent
	 * @param @return
	 * @return View
	 */
	public View getViewInCurrentTextSizeType(Context context,int layoutid,int layoutid_middle,int layoutid_big,ViewGroup parent) {
		View view = null;
		if ("2".equals(currentTextSizeType)) {
			// The two-argument inflate attaches to the parent whenever the parent is non-null, so
			// the parent is what gets returned in that case.
			view = LayoutInflater.from(context).inflate(layoutid_middle, parent);
		}else if ("3".equals(currentTextSizeType)) {
			view = LayoutInflater.from(context).inflate(layoutid_big, parent);
		}else {
			view = LayoutInflater.from(context).inflate(layoutid, parent);
		}
		return view;
	}
	
	
	
	
	/**
	 * @Title: getViewInCurrentTextSizeType
	 * @Description: 获取当前字体状态的view
	 * @param @param inflater
	 * @param @param layoutid
	 * @param @param parent
	 * @param @param attachToRoot
	 * @param @return
	 * @return View
	 */
	public View getViewInCurrentTextSizeType(LayoutInflater inflater,int layoutid,int layoutid_middle,int layoutid_big,ViewGroup parent, boolean attachToRoot) {
		// Uses the caller's inflater, so its context and theme apply rather than a new one
		// obtained from a Context.
		View view = null;
		if ("2".equals(currentTextSizeType)) {
			view = inflater.inflate(layoutid_middle, parent, attachToRoot);
		}else if ("3".equals(currentTextSizeType)) {
			view = inflater.inflate(layoutid_big, parent, attachToRoot);
		}else {
			view = inflater.inflate(layoutid, parent, attachToRoot);
		}
		return view;
	}
	
	
	/**
	 * @Title: getViewInCurrentTextSizeType
	 * @Description: 获取当前字体状态的view
	 * @param @param inflater
	 * @param @param layoutid
	 * @param @param parent
	 * @param @return
	 * @return View
	 */
	public View getViewInCurrentTextSizeType(LayoutInflater inflater,int layoutid,int layoutid_middle,int layoutid_big,ViewGroup parent) {
		// Same selection as above, and the two-argument inflate again returns the parent when the
		// parent is non-null.
		View view = null;
		if ("2".equals(currentTextSizeType)) {
			view = inflater.inflate(layoutid_middle, parent);
		}else if ("3".equals(currentTextSizeType)) {
			view = inflater.inflate(layoutid_big, parent);
		}else {
			view = inflater.inflate(layoutid, parent);
		}
		return view;
	}

	
	
}
