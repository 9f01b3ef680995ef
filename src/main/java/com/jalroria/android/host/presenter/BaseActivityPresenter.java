/*
 * Runs the base screen's startup checks: a newer APK in the push directory, a required ZD version
 * read from APK meta-data, the recorded app version against the running one, and the login mode.
 * Each check does its work inside getChildThread() and reports to the view through
 * getMainThread(). Results pass through instance fields that the worker writes and the main-thread
 * runnable reads, so overlapping calls of the same check share those fields.
 */
package com.jalroria.android.host.presenter;

import android.os.Bundle;

import com.jalroria.android.commonlibrary.app.VersionUtil;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.base.BasePresenter;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.contract.BaseActivityContract;
import com.jalroria.android.host.manager.AppManager;
import com.jalroria.android.host.utils.BBZCUtil;
import com.jalroria.android.host.utils.FileParseException;

import org.apache.commons.lang3.StringUtils;

public class BaseActivityPresenter extends BasePresenter implements BaseActivityContract.Presenter {
    BaseActivityContract.view view;
    /**
     * Set to true only when a newer APK is found, and this class never resets it, so a later check
     * with no package still reports the earlier true.
     */
    public boolean IsUpdateApp = false;
    private String newAppPath = "";
    private String newZdVersion = "";
    private String oldAppVersion = "";
    private String currentZdVersion = "";
    private String currentAppVersion = "";
    private String currentMinAppVersion = "";


    public BaseActivityPresenter(BaseActivityContract.view view) {
        this.view = view;

    }

    @Override
    public void checkUpdateAppPresenter() {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                try {
                    //这里是更新壳子的代码看看能不能冲推包目录下更新
                    newAppPath = AppManager.updateAppDir(Constants.DIR_PATH_PUSH_APP, "zyqycyzd2022");
                    if (StringUtils.isNotBlank(newAppPath)) {
                        // This local shadows the currentAppVersion field, which this method leaves
                        // untouched.
                        String currentAppVersion = VersionUtil.getAppVersionName(MyApplication.getInstance());
                        // IsUpdateApp turns true only when compareVersion accepts the pair and the
                        // names differ, so 1.2.0 against 1.2.0 is never treated as an update.
                        String newAppVersion = VersionUtil.getAppVersionName(MyApplication.getInstance(), newAppPath);
                        //要把不能下降的替换给过滤了
                        IsUpdateApp = VersionUtil.compareVersion(currentAppVersion, newAppVersion) && !currentAppVersion.equals(newAppVersion);
                    }
                } catch (FileParseException e) {
                    e.printStackTrace();
                }
                // Reached both after success and after a FileParseException.
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.checkUpdateAppView(IsUpdateApp, newAppPath);
                    }
                });
            }
        });

    }

    @Override
    public void checkUpdateZdVersionPresenter(final Constants.CHECKZD checkZd) {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blank path makes CheckZdType return an empty Bundle for CHECK_OWN, which
                    // then triggers the fallback below.
                    String path = AppManager.updateAppDir(Constants.DIR_PATH_PUSH_APP, "zyqycyzd2022");
                    //当前壳子版本
                    currentZdVersion=BBZCUtil.getFiledValue("VERSION");
                    //读取带有最小匹配终端版本的元数据
                    Bundle metaData=CheckZdType(checkZd,path);

                    if (metaData != null && metaData.containsKey("MIN_ZD_VERSION_FOR_APK")) {
                        //推送包里的元数据可用
                    } else {
                        // Falls back to the CHECK_SPECIFIED source; if that also lacks
                        // MIN_ZD_VERSION_FOR_APK, the check ends with no view callback.
                        metaData = CheckZdType(Constants.CHECKZD.CHECK_SPECIFIED,"");
                        if (metaData != null && metaData.containsKey("MIN_ZD_VERSION_FOR_APK")) {
                        } else {
                            return;
                        }
                    }
                    newZdVersion = metaData.getString("MIN_ZD_VERSION_FOR_APK");
                    // If the current ZD version equals the required one, the result is false and
                    // the view hears nothing.
                    boolean ISCompare = VersionUtil.compareVersion(currentZdVersion, newZdVersion) && !currentZdVersion.equals(newZdVersion);
                    if (ISCompare) {
                        getMainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                view.checkUpdateZdVersionView(currentZdVersion, newZdVersion);
                            }
                        });
                    }
                } catch (FileParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts from an empty Bundle, so a blank path or any other enum value returns an empty,
     * non-null Bundle that lacks every key. Only the AppManager lookups can give null.
     */
    private Bundle CheckZdType(Constants.CHECKZD checkZd, String path) {
        Bundle metaData=new Bundle();
        switch (checkZd){
            case CHECK_OWN:
                if (StringUtils.isNotBlank(path)) {
                    metaData = AppManager.getAppMetaData(path);
                }
                break;
            case CHECK_SPECIFIED:
                metaData = AppManager.getAppMetaData();
                break;
            default:
                break;
        }
        return metaData;
    }

    @Override
    public void checkAppVersionChangePresenter() {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                //取本地记录的壳子版本
                oldAppVersion = getSharedPreferencesManager().getSharedPreferences().getString("OLD_APP_VERSION", "");
                //取得当前开发者设置好的要匹配的apk的最小支持版本
                currentMinAppVersion = (String) AppManager.getAppMetaDataMap().get(MyApplication.getInstance().getPackageName()).getSerializable("MIN_APK_VERSION");
                currentAppVersion = VersionUtil.getAppVersionName(MyApplication.getInstance());
                // The recorded value is read before this write, so on first run the view still
                // receives a blank oldAppVersion even though the current version is now stored.
                if (StringUtils.isBlank(oldAppVersion)) {
                    getSharedPreferencesManager().editor().putString("OLD_APP_VERSION", currentAppVersion).commit();
                }
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.checkAppVersionChangeView(oldAppVersion, currentAppVersion, currentMinAppVersion);
                    }
                });
            }
        });
    }

    @Override
    public void initAppStructurePresenter() {
        // No work happens on the child thread; the hop only routes initAppStructureResult through
        // the main-thread executor.
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.initAppStructureResult();
                    }
                });
            }
        });
    }


    /**
     * 判断登录模式
     */
    public void judgeLoginModePresenter(String loginModeKey) {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                // The mode is passed to the view exactly as queryLoginModeData returns it, with no
                // blank or null check.
                String mode = getExecuteDao().queryLoginModeData(loginModeKey);
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.getLoginModeData(mode);
                    }
                });
            }
        });
    }

}
