/*
 * Prepares plugins for the lead screen by gathering plugin files into Constants.PLUGINS_PATH,
 * scanning them with findPlugin and handing the found map to the view. The first-install path
 * copies built-in plugins from the APK assets. The update path copies from the path returned for
 * the push directory. Both paths then let a pushed OCR plugin replace the copied one. Each path
 * also computes a version-change flag that travels to the view with the map, and
 * loadInsertPluginPresenter takes such a map and flag and passes them to
 * PluginManager.installPlugin. Work runs on getChildThread(), and every view call is posted
 * through getMainThread().
 */
package com.jalroria.android.host.presenter;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.jalroria.android.commonlibrary.app.VersionUtil;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.base.BasePresenter;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.contract.LeadActivityContract;
import com.jalroria.android.host.manager.AppManager;
import com.jalroria.android.host.manager.PluginManager;
import com.jalroria.android.host.utils.ExecuteSqlUtil;
import com.jalroria.android.host.utils.FileParseException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LeadActivityPresenter extends BasePresenter implements LeadActivityContract.Presenter {

    private LeadActivityContract.View view;
    /**
     * Holds the latest map found on the first-install path and is replaced on each run.
     */
    private Map<String, String> initPluginsMap = new HashMap<>();
    private Map<String, String> updatePluginsMap = new HashMap<>();
    /**
     * Tags that tell callBackCheckPluginResult which view method gets the found plugins.
     */
    private String INIT_CHECK_PLUGIN = "INIT_CHECK_PLUGIN";
    private String UPDATE_CHECK_PLUGIN = "UPDATE_CHECK_PLUGIN";

    public LeadActivityPresenter(LeadActivityContract.View view) {
        this.view = view;
    }

    /***
     *第一次安装插件
     */
    @Override
    public void initCheckPluginPresenter() {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                // The same helper reports copy progress and the error in the catch below.
                PluginManager.ProgressHelp progressHelp = installPluginProgress();
                PluginManager pluginManager = new PluginManager();
                pluginManager.setProgress(progressHelp);
                try {
                    //加载插件
                    AssetManager assets = MyApplication.getInstance().getAssets();
                    // The asset copy must come before the OCR step; in the reverse order the
                    // built-in plugin would overwrite the pushed one.
                    pluginManager.CopyPluginAssetsToDir(assets, "plugins", Constants.PLUGINS_PATH);//加载内置插件
                    //判断推送包里面是否有OCR插件，如果推送包里有OCR插件就把推送包的OCR插件替换掉Assets内置的插件。
                    String pluginZipPassword = PluginManager.getSpecialPluginZipPassword();
                    // When this returns false, the copied asset plugins are left unchanged.
                    boolean result = pluginManager.checkOCRPlugin(Constants.DIR_PATH_PUSH_OCR, pluginZipPassword);
                    if (result) {
                        pluginManager.CopyPluginOcrZipToDir(Constants.DIR_PATH_PUSH_OCR, Constants.PLUGINS_PATH, pluginZipPassword);
                    }
                    //查找插件
                    initPluginsMap = pluginManager.findPlugin(Constants.PLUGINS_PATH);
                    // checkAppVersionChange runs here, while the arguments are built and before
                    // the main-thread hop, so its preference writes and any database reset happen
                    // in this runnable.
                    callBackCheckPluginResult(initPluginsMap, INIT_CHECK_PLUGIN,checkAppVersionChange());
                } catch (final Exception e) {
                    e.printStackTrace();
                    Log.e("初次安装失败!", e.getMessage());
                    // Any failure, including one inside the version check, ends here with zero as
                    // both progress and total.
                    progressHelp.installPluginError(0, 0,"请及时联系管理员！");
                }
            }
        });
    }

    /**
     * Runs on the main thread and picks the view method by tag: INIT goes to loadInsertPluginView,
     * UPDATE goes to updatePluginView, and any other tag is dropped with no callback.
     */
    private void callBackCheckPluginResult(final Map<String, String> pluginsMap, final String CHECK_PLUGIN_TYPE, final int ExecuteInitSqlFlag) {
        getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.equals(CHECK_PLUGIN_TYPE, INIT_CHECK_PLUGIN)) {
                    view.loadInsertPluginView(pluginsMap, INIT_CHECK_PLUGIN, ExecuteInitSqlFlag);
                } else if (StringUtils.equals(CHECK_PLUGIN_TYPE, UPDATE_CHECK_PLUGIN)) {
                    view.updatePluginView(pluginsMap, ExecuteInitSqlFlag);
                }
            }
        });
    }

    /**
     * 开始更新
     */
    @Override
    public void updateCheckPluginPresenter() {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                PluginManager pluginManager = new PluginManager();
                try {
                    //先删除插件目录 然后把appAsset的插件拷贝过来然后更新用来修复升级拥有旧版本的插件删掉后就不会加载到新版本的插件
                    String path = pluginManager.updateAppInPluginDir(Constants.DIR_PATH_PUSH_APP, "zyqycyzd2022", "plugins", Constants.PLUGINS_PATH);
                    // A blank path skips the APK copy, but the OCR step below still runs.
                    if (StringUtils.isNotBlank(path)) {
                        pluginManager.CopyPluginAssetsToDir(path, "plugins", Constants.PLUGINS_PATH);//更新APP内插件
                    }
                    //判断推送包里面是否有OCR插件，如果推送包里有OCR插件就把推送包的OCR插件替换掉Assets内置的插件。
                    String pluginZipPassword = PluginManager.getSpecialPluginZipPassword();
                    boolean result = pluginManager.checkOCRPlugin(Constants.DIR_PATH_PUSH_OCR, pluginZipPassword);
                    if (result) {
                        pluginManager.CopyPluginOcrZipToDir(Constants.DIR_PATH_PUSH_OCR, Constants.PLUGINS_PATH, pluginZipPassword);
                    }
                    // Scanned after both copy steps, so the map reflects whatever they wrote.
                    updatePluginsMap = pluginManager.findPlugin(Constants.PLUGINS_PATH);
                    callBackCheckPluginResult(updatePluginsMap, UPDATE_CHECK_PLUGIN,checkAppVersionChange());

                } catch (final FileParseException e) {
                    // A FileParseException reaches the view with its file list; any other failure
                    // is reported through the progress error callback, as in the first install.
                    getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.checkPluginError(e.getErrorFileList());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A fresh helper behaves like the one used in the first install, because the
                    // helper holds no state of its own.
                    installPluginProgress().installPluginError(0, 0, "请及时联系管理员！");
                }
            }
        });
    }

    /**
     * 加载安置搜寻的插件
     */
    @Override
    public void loadInsertPluginPresenter(final Map<String, String> map, final int executeInitSqlFlag) {
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                PluginManager pluginManager = new PluginManager();
                PluginManager.ProgressHelp progressHelp = installPluginProgress();
                pluginManager.setProgress(progressHelp);
                // Nothing here catches exceptions; the helper only lets PluginManager send
                // progress and errors to the view.
                pluginManager.installPlugin(map, executeInitSqlFlag);
            }
        });
    }

    /**
     * 检查当前版本是否有变化
     */
    private int checkAppVersionChange() {
        // Stays -1 whenever compareVersionSpecial returns neither 1 nor 0.
        int executeInitSqlFlag = -1;
        String oldAppVersion = getSharedPreferencesManager().getSharedPreferences().getString("OLD_APP_VERSION", "");
        String currentMinAppVersion = (String) AppManager.getAppMetaDataMap().get(MyApplication.getInstance().getPackageName()).getSerializable("MIN_APK_VERSION");
        String currentAppVersion = VersionUtil.getAppVersionName(MyApplication.getInstance());
        // On first run the current version is stored, but the local oldAppVersion stays blank for
        // the comparisons below.
        if (StringUtils.isBlank(oldAppVersion)) getSharedPreferencesManager().editor().putString("OLD_APP_VERSION", currentAppVersion).commit();
        // A result of 1 returns flag 1 and a result of 0 returns flag 0; any other result falls to
        // the default branch.
        switch (VersionUtil.compareVersionSpecial(oldAppVersion, currentAppVersion)) {
            case 1:
                //壳子升级了重新匹配他所对应的应用版本不仅升级壳还要初始化
                executeInitSqlFlag = 1;
                break;
            case 0:
                //版本没有变化
                executeInitSqlFlag = 0;
                break;
            default:
                // In the default branch, unless comparing the recorded version with
                // MIN_APK_VERSION gives -1, the database values are reset and the recorded version
                // moves to the running one. The flag is still returned as -1.
                if (VersionUtil.compareVersionSpecial(oldAppVersion, currentMinAppVersion) != -1) {
                    Log.i("当前应用最小支持版本大于就应用版本:", "初始化");
                    ExecuteSqlUtil.setDBValue();
                    getSharedPreferencesManager().editor().putString("OLD_APP_VERSION", VersionUtil.getAppVersionName(MyApplication.getInstance())).commit();
                }
                break;
        }
        return executeInitSqlFlag;
    }

    /**
     * 获取标题
     */
    @Override
    public void loadHostActionTitle() {
        // This is the same query and callback as
        // HomeBaseActivityPresenter.loadHostActionTitlePresenter.
        getChildThread().run(new Runnable() {
            @Override
            public void run() {
                final String actionTitle = getExecuteDao().queryActionTitle();
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.loadHostActionTitleResult(actionTitle);
                    }
                });
            }
        });
    }

    /**
     * 插件安装进度回调
     */
    private PluginManager.ProgressHelp installPluginProgress() {
        // Each call builds a new helper, and both of its callbacks repost onto getMainThread(), so
        // PluginManager may call them from any thread.
        return new PluginManager.ProgressHelp() {
            @Override
            public void installPluginProgress(final int currentValue, final int TotalCount, final String PLUGIN_MS) {
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.loadPluginProgressView(currentValue, TotalCount, PLUGIN_MS);
                    }
                });
            }

            @Override
            public void installPluginError(final int currentProgressValue, final int totalValue, final String PLUGIN_MS) {
                getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        view.installPluginError(currentProgressValue, totalValue, PLUGIN_MS);
                    }
                });
            }
        };
    }

}
