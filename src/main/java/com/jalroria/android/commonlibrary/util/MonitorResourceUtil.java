/*
 * Reads three boolean flags from the supplied SharedPreferences and decides whether resources are
 * ready, showing a toast for the first blocking condition when they are not. IsResourceFlag loads
 * the fields through getSharedValue before checkInitSharedData evaluates them, so the check sees
 * current preference values.
 */
package com.jalroria.android.commonlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.config.Constants;
import com.jalroria.android.commonlibrary.widget.ToastUtil;

/**
 * 检测系统文件更改标志
 */

public class MonitorResourceUtil {
	private SharedPreferences sharedPreferences;
	private Context context;

	private boolean isSsoEqual;// 文件是否一致
	private boolean isNeedReset; // 是否需要重置
	private boolean isNeedUpdateZd; // 是否更新字典表

	public MonitorResourceUtil(SharedPreferences sharedPreferences, Context context) {
		this.sharedPreferences = sharedPreferences;
		this.context = context;
	}

	/**
	 * 获取xml数据
	 */
	private void getSharedValue() {
		isSsoEqual = sharedPreferences.getBoolean(Constants.KEY_PREFS_IS_SSO_EQUAL, false);
		// Missing keys default to needing a reset and a dictionary update, so with none of the
		// keys set the check fails and the init toast is shown.
		isNeedReset = sharedPreferences.getBoolean(Constants.KEY_PREFS_IS_NEED_RESET, true);
		isNeedUpdateZd = sharedPreferences.getBoolean(Constants.KEY_PREFS_IS_NEED_UPDATA_ZD, true);
	}

	/**
	 * 检测 xml 数据
	 */
	public boolean IsResourceFlag() {
		boolean flag = false;
		getSharedValue();
		// Reset takes priority over the other messages; the result is true only when sso is equal
		// and neither a reset nor a dictionary update is pending.
		if (checkInitSharedData()) {
			if (isNeedReset) { // 是否需要重置
				ToastUtil.showToast(context, context.getResources().getString(R.string.load_plugin_need_init_error), Toast.LENGTH_SHORT);
			} else {
				if (!isSsoEqual) { // sso文件不相等
					ToastUtil.showToast(context, context.getResources().getString(R.string.setting_update_error), Toast.LENGTH_SHORT);
				} else {
					if (isNeedUpdateZd) { // 字典表需要更新
						ToastUtil.showToast(context, context.getResources().getString(R.string.setting_update_error), Toast.LENGTH_SHORT);
					}
				}
			}
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 检测是否需要初始化
	 */
	protected boolean checkInitSharedData() {

		// Returns false only for isSsoEqual true with both other flags false; it reads the fields
		// as last loaded, so calling it before getSharedValue sees all three false and returns
		// true.
		boolean flag = false;
		if (isSsoEqual) {
			if (isNeedReset || isNeedUpdateZd) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = true;
		}
		return flag;
	}
}
