/*
 * Decides whether resources are usable from four flags in shared preferences and shows a toast for
 * the first unmet condition. IsResourceFlag refreshes the fields through getSharedValue before
 * calling checkInitSharedData, which reads only those fields. Called on its own,
 * checkInitSharedData would see stale or default values.
 */
package com.jalroria.android.host.utils;

import android.content.Context;
import android.widget.Toast;

import com.jalroria.android.commonlibrary.widget.ToastUtil;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.R;

public class MonitorResourceUtil {
    //是否匹配
    private boolean isSsoEqual;
    //是否需要重新初始化
    private boolean isNeedReset;
    //是否需要更新区域
    private boolean isNeedUpdateZd;
    //地图是否加载成功
    private boolean is_load_map;

    private Context context;

    private SharedPreferencesUtil sharedPreferences = null;






    public MonitorResourceUtil(Context context) {
        this.context = context;
        // The flags come from the application's shared SharedPreferencesUtil, not from the context
        // passed in.
        sharedPreferences = MyApplication.getSharedPreferencesManager();
    }


    /**
     * 获取判断标识
     */
    private void getSharedValue() {
        isSsoEqual = sharedPreferences.getSharedPreferences().getBoolean("keyPrefsIsSsoEqual", false);
        // Missing keys default to true for reset and area update, so with no saved data the result
        // is false and the init toast appears.
        isNeedReset = sharedPreferences.getSharedPreferences().getBoolean("keyPrefsIsNeedReet", true);
        isNeedUpdateZd = sharedPreferences.getSharedPreferences().getBoolean("keyPrefsIsNeedUpdataZd", true);
        is_load_map = sharedPreferences.getSharedPreferences().getBoolean("IS_LOAD_MAP", false);
    }

    /**
     * 判断资源是否可用，不可用时提示原因
     *
     * @return 资源可用返回true
     */
    public boolean IsResourceFlag() {
        boolean flag = false;
        getSharedValue();
        //是否需要初始化
        if (checkInitSharedData()) {
            //需要初始化
            if (isNeedReset) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.load_plugin_need_init_error), Toast.LENGTH_SHORT);
            } else {
                //判断平台sso校验是否同意
                if (!isSsoEqual) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.setting_update_error), Toast.LENGTH_SHORT);
                } else {
                    //判断是否需要更新区域
                    if (isNeedUpdateZd) {
                        // The area-update case shows the same string as the sso mismatch.
                        ToastUtil.showToast(context, context.getResources().getString(R.string.setting_update_error), Toast.LENGTH_SHORT);
                    } else {
                        //若都满足要求就判断地图是否成功加载
                        if (is_load_map) {
                            // Reached only when sso matches, no reset or area update is pending,
                            // and IS_LOAD_MAP is true.
                            ToastUtil.showToast(context, "地图不匹配，请更新地图", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        } else {
            // The result is true only when sso matches, neither a reset nor an area update is
            // pending, and the map flag is not set.
            flag = true;
        }
        return flag;
    }

    protected boolean checkInitSharedData() {
        boolean isShowInitPage = false;
        // Any one of the four conditions is enough to return true.
        if (!isSsoEqual || isNeedReset || isNeedUpdateZd || is_load_map) {
            isShowInitPage = true;
        }
        return isShowInitPage;
    }
}
