/*
 * Reads the FROM_FLAG integer extra from the launching Intent and routes it to one CallBack method
 * as soon as the manager is constructed. Values 1 to 5 map to fixed callbacks, and flag 2 runs
 * reportBackPage followed by mapBackPage. Any other nonzero value goes to otherOpenPluginPage, and
 * a missing or zero flag calls nothing. Because the callback is invoked inside the constructor, it
 * must be ready to handle the call before the manager is created.
 */
package com.jalroria.android.host.manager;

import android.content.Intent;

/**
 * 管理开机打开APP的进入方式
 */

public class PluginWithHostCorrespondManager {
    /**
     * 屏幕开关控制
     */
    private final int TURN_SCREEN = 1;

    /**
     * 车智检系统返回
     */
    private final int REPORT_BACK = 2;
    /**
     * 地图精灵的返回
     */
    private final int MAP_BACK = 3;
    /**
     * 地图精灵打开插件操作
     */
    private final int MAP_OPEN_PLUGIN = 4;

    /**
     * 指定页面打开车地图
     */
    private final int APPOINT_OPEN_MAP = 5;

    private final String FROM_FLAG = "FROM_FLAG";

    private final CallBack callBack;


    /**
     * 根据传入的FROM_FLAG调用callback的方法
     * 1.老版的屏幕开关功能控制（void turnScreenPage()）
     * 2.车地图返回车智检系统接口回调（void reportBackPage()），随后调用mapBackPage()
     * 3.车地图返回地图精灵回调接口（void mapBackPage()）
     * 4.地图精灵打开插件回调（void mapOpenPluginPage()）
     * 5.指定页面打开车地图（void appointOpenMapPage()）
     * 其他非0值调用otherOpenPluginPage()，为0时不做处理
     * @param callBack
     */
    public PluginWithHostCorrespondManager(CallBack callBack, Intent intent) {
        // The field is assigned before dispatch because chooseIntentStyle calls through it.
        this.callBack = callBack;
        chooseIntentStyle(intent);
    }

    private void chooseIntentStyle(Intent intent) {
        // getIntExtra returns the default 0 when the extra is absent, which the check below treats
        // as no request.
        int intentStyle = intent.getIntExtra(FROM_FLAG,0);
        /**
         * 0 时不做处理
         */
        if (intentStyle != 0) {
            switch (intentStyle) {
                case TURN_SCREEN:
                    callBack.turnScreenPage();
                    break;
                case REPORT_BACK:
                    callBack.reportBackPage();
                    // 继续执行地图精灵返回
                case MAP_BACK:
                    callBack.mapBackPage();
                    break;
                case MAP_OPEN_PLUGIN:
                    callBack.mapOpenPluginPage();
                    break;
                case APPOINT_OPEN_MAP:
                    callBack.appointOpenMapPage();
                    break;
                // Covers negative values and anything above 5.
                default:
                    callBack.otherOpenPluginPage();
                    break;
            }
        }
    }

    public interface CallBack {
        /**
         * 屏幕开关进入界面
         */
        void turnScreenPage();

        /**
         * 车智检系统返回进入界面
         */
        void reportBackPage();
        /**
         * 地图精灵返回
         */
        void mapBackPage();
        /**
         * 地图精灵打开插件操作
         */
        void mapOpenPluginPage();
        /**
         * 指定打开车地图操作
         */
        void appointOpenMapPage();

        /**
         * 页面打开车地图的操作（非以上情况）
         */
        void otherOpenPluginPage();
    }

}
