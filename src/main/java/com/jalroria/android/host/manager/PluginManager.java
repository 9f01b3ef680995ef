/*
 * Host-side plugin manager that finds plugin APKs, checks an OCR plugin zip for a newer version,
 * installs plugins one by one through the plugin framework, and then runs the initial-data SQL
 * step. installPlugin reports every step through the ProgressHelp callback. The failure and SQL
 * paths call that callback directly, so it has to be set with setProgress before installing.
 * updateAppInPluginDir repeats AppManager's newest-version search for an uploaded host APK, but it
 * collects files whose meta-data cannot be read and reports them by throwing FileParseException.
 * The progress callback is the only per-instance state, while the zip password is static.
 */
package com.jalroria.android.host.manager;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.InstallResult;
import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.limpoxe.fairy.manager.PluginManagerService;
import com.limpoxe.fairy.util.LogUtil;
import com.jalroria.android.commonlibrary.app.VersionUtil;
import com.jalroria.android.commonlibrary.file.ZipUtil;
import com.jalroria.android.commonlibrary.util.RecordCSVUtils;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.base.PluginManagerHelp;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.dao.ExecuteDao;
import com.jalroria.android.host.utils.AssetUtil;
import com.jalroria.android.host.utils.ExecuteSqlUtil;
import com.jalroria.android.host.utils.FileParseException;
import com.jalroria.android.host.utils.ZdUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PluginManager extends PluginManagerHelp{


    /**
     * Returned by getSpecialPluginZipPassword; being static, it is one value shared across the
     * whole process.
     */
    private static String PASSWORD = "123456";

    public static String getSpecialPluginZipPassword() {
        return PASSWORD;
    }
    //***********插件安装进度提示********************************************************************/

    /**
     * 接口回调
     */
    public interface ProgressHelp {
        /**
         * 插件安装进度
         *
         * @param progress
         * @param max
         * @param plugins
         */
        void installPluginProgress(int progress, int max, String plugins);

        /**
         * 插件安装错误反馈
         *
         * @param progress
         * @param max
         * @param msg
         */
        void installPluginError(int progress, int max, String msg);
    }

    /**
     * Listener for install progress and errors; installPlugin and executeInitSql reach it through
     * getProgress.
     */
    private ProgressHelp progress;

    public ProgressHelp getProgress() {
        return progress;
    }


    public void setProgress(ProgressHelp progress) {
        this.progress = progress;
    }

    /**
     * 将assets插件目录的插件拷贝到插件目录 @param assetManager Assets对象管理器
     *
     * @param assetsPluginPath APK中的assets插件目录名称
     * @param copyToPluginDir  插件目录--(存放所有插件的目录)
     * @throws IOException
     */
    @Override
    public void CopyPluginAssetsToDir(AssetManager assetManager, String assetsPluginPath, String copyToPluginDir) throws IOException {
        // The copyToPluginDir argument is not passed on; the destination is always
        // Constants.PLUGINS_PATH.
        AssetUtil.assetToDir(assetManager, assetsPluginPath, Constants.PLUGINS_PATH);
    }

    /**
     * 将指定APK中的assets插件目录的插件拷贝到插件目录
     *
     * @param newAppPath       指定APK路径
     * @param assetsPluginPath APK中的assets插件目录名称
     * @param copyToPluginDir  插件目录--(存放所有插件的目录)
     * @throws Exception
     */
    @Override
    public void CopyPluginAssetsToDir(String newAppPath, String assetsPluginPath, String copyToPluginDir) throws Exception {
        // Copies from the assets folder inside the APK at newAppPath rather than from the running
        // app's assets; the destination is again Constants.PLUGINS_PATH, not copyToPluginDir.
        AssetUtil.assetToDir(newAppPath, assetsPluginPath, Constants.PLUGINS_PATH);
    }

    /**
     * 将指定Ocr压缩包的Ocr插件拷贝到插件目录
     * @param dirPathPushOcr 指定OCR压缩包路径
     * @param pluginsPath 插件目录
     * @param password 压缩包密码
     */
    @Override
    public void CopyPluginOcrZipToDir(String dirPathPushOcr, String pluginsPath, String password) {
         // Any unzip failure is printed and swallowed, so the caller gets no sign that the
         // extraction did not happen.
         try {
             ZipUtil.doUnZipWithPwd(dirPathPushOcr,pluginsPath,password);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * 查找指定路径的插件
     * @param plugins       插件路径
     * @return 此路径下的插件集合
     */
    @Override
    public Map<String,String> findPlugin(String plugins) {

        Map<String, String> pluginInfosMap = new HashMap<>();
        File pluginsDir = new File(plugins);
        // A missing directory is created so that listFiles has something to read; if it still
        // cannot be listed, listFiles returns null and the map stays empty.
        if (!pluginsDir.exists()) {
            //判断插件目录存不存在，不存在时候自动生成
            pluginsDir.mkdirs();
        }

        File[] pluginPaths = pluginsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // The suffix test is case-sensitive here, unlike AppManager.IsExitNewApp, so a
                // file named "x.APK" is skipped.
                return pathname.getName().endsWith(".apk");
            }
        });

        if (pluginPaths != null && pluginPaths.length > 0) {
            for (File path : pluginPaths) {
                //获取插件的插件清单文件信息
                PluginDescriptor pluginDescriptor = pluginDescriptor(path.getAbsolutePath());
                if (pluginDescriptor != null) {
                    // Results are keyed by package name, so when two APKs share a package only the
                    // one listed last remains; files whose descriptor is null are left out.
                    pluginInfosMap.put(pluginDescriptor.getPackageName(), path.getAbsolutePath());
                    LogUtil.d("插件版本：" + pluginDescriptor.getPackageName() + "---->" + path.getAbsolutePath());
                }
            }
        }

        return pluginInfosMap;

    }


    /**
     * 检验OCR插件是否有需要更新的版本
     * @param ocrPluginPath    ocr插件的路径
     * @param password  压缩包密码
     * @return  boolean true为有需要更新的版本
     */
    public boolean checkOCRPlugin(String ocrPluginPath,String password){
        // Stays false when the file is missing, the manifest info is empty, or anything throws. It
        // becomes true when the plugin has never been loaded, or when the loaded and new version
        // names differ and compareVersion(loaded, new) is true.
        boolean is_update_plugin_correct = false;
        File ocrPluginFile = new File(ocrPluginPath);
        //如果OCR插件存在
        if(ocrPluginFile.exists()){
            try {

                ContentValues initOcrManifestInfo = getOCRPluginZipManifestInfo(ocrPluginPath,password);
                //如果存在插件的Manifest信息
                if(initOcrManifestInfo.size() != 0) {
                    //获取插件包名
                    String currentLoadPluginVersionName = initOcrManifestInfo.getAsString("PLUGIN_PACKAGE_NAME");
                    //获取现在要加载插件的版本号
                    String newPluginVersion = initOcrManifestInfo.getAsString("PLUGIN_VERSION");
                    //获取之前加载的插件的版本号
                    PluginDescriptor yetLoadPluginDes = PluginManagerHelper.getPluginDescriptorByPluginId(currentLoadPluginVersionName);
                    if(yetLoadPluginDes == null){
                        //如果未加载改插件，进行OCR插件的更新
                        is_update_plugin_correct = true;
                    }else {
                        // Equal version names leave the result false without calling
                        // compareVersion.
                        String yetLoadPluginVersionName =  yetLoadPluginDes.getVersionName();
                        if(!yetLoadPluginVersionName.equals(newPluginVersion)) {
                            //进行版本的判断
                            is_update_plugin_correct = VersionUtil.compareVersion(yetLoadPluginVersionName, newPluginVersion);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is_update_plugin_correct;
    }

    /**
     * 解析插件OCR压缩包的原清单信息
     * 获取OCR插件Json解析的清单文件信息
     * @param filepath 插件压缩包路径
     * @param password 压缩包密码
     * @return
     * @throws Exception
     */
    public ContentValues getOCRPluginZipManifestInfo(String filepath,String password) throws Exception {
        // Starts as an empty set, which is what comes back when the OCR_PLUGIN_MANIFEST.json entry
        // is blank or reading the zip fails; errors inside the try are caught here and not
        // rethrown.
        ContentValues jsonInfoValues = new ContentValues();
        try {
            String json = ZipUtil.getZipContent(filepath,"OCR_PLUGIN_MANIFEST.json",password);
            //json判断是否为空
            if(StringUtils.isNotBlank(json)) {
                //如果不为空，开始解析json数据
                jsonInfoValues = ZdUtil.getContentValuesFromJson(json);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonInfoValues;
    }


    /**
     * 安装插件
     *
     * @param pluginsMap        需要安装插件的集合
     * @param ExecuteSqlFlag 数据库操作标识    -1 无数据库操作   0 小改变   1 大改变
     */
    @Override
    public void installPlugin(Map<String, String> pluginsMap, int ExecuteSqlFlag) {
        int progressValue = 0;
        // There is one step per plugin, plus one for the SQL step when ExecuteSqlFlag is not -1.
        // Three plugins with flag 0 give a max of 4: the plugins report 1, 2 and 3 of 4, and
        // executeInitSql reports 4 of 4.
        int progressMax = pluginsMap.size();
        if (ExecuteSqlFlag != -1) {
            //增加1表示进行数据库操作
            progressMax = progressMax + 1;
        }
        //判断是否有需要安装的插件
        if (pluginsMap.size() > 0) {

            // The whole map is handed to MyApplication before any install starts.
            MyApplication.setPluginMateInfo(pluginsMap);

            //取出正在安装插件的地址
            for (String key : pluginsMap.keySet()) {
                progressValue++;
                String plugins = pluginsMap.get(key);
                //安装插件
                int INSTALL_PLUGIN_CALL = PluginManagerHelper.installPlugin(pluginsMap.get(key));
                //判断是否安装成功
                if (!LoadPluginErrorManager.installCallValue(INSTALL_PLUGIN_CALL)) {
                    // On the first failing plugin, the installLog text is sent with progressValue
                    // as both progress and max. The method then returns, so the remaining plugins
                    // and the SQL step are skipped.
                    Log.e("安装Bug", plugins);
                    getProgress().installPluginError(progressValue, progressValue, LoadPluginErrorManager.installLog(INSTALL_PLUGIN_CALL, plugins));
                    return;
                } else {
                    //判断自定义接口是否为空
                    if (getProgress() != null)
                        getProgress().installPluginProgress(progressValue, progressMax, LoadPluginErrorManager.installLog(INSTALL_PLUGIN_CALL, plugins));
                }
            }
        }
        // Also reached with an empty map, so the SQL step still runs when nothing needs
        // installing.
        executeInitSql(ExecuteSqlFlag, progressMax);
    }


    /**
     * 录音资源的导出
     */
    private void checkOutputAudios() {
        List<ContentValues> dcdxxtmlist = new ArrayList<>();
        ExecuteDao executeDao = new ExecuteDao();
        dcdxxtmlist.addAll(executeDao.queryAudioData());
        if (dcdxxtmlist.size() != 0) {
            for (ContentValues contentValues : dcdxxtmlist) {
                // For each audio row, its AUDIOCODE is written to a CSV under
                // Constants.DIR_PATH_CSV named after its DCDXXTM value, and the row's audio code
                // is then replaced by that file name. For example, a DCDXXTM of "A1" gives
                // "A1.csv".
                String file_name = contentValues.getAsString("DCDXXTM") + ".csv";
                String str = contentValues.getAsString("AUDIOCODE");
                RecordCSVUtils.write(Constants.DIR_PATH_CSV, file_name, str);
                executeDao.replaceAudioCode(contentValues.getAsString("DCDXXTM"), file_name);
            }
        }
    }

    /**
     * @param ExecuteSqlFlag 数据库操作标识    -1 无数据库操作   0 小改变   1 大改变
     * @param progressMax
     */
    private void executeInitSql(int ExecuteSqlFlag, int progressMax) {
        // Flag 0 runs the init SQL and, on success, exports audio before reporting the
        // small-change message. Flag 1 runs the same SQL but skips the export. -1 and any other
        // value do nothing and send no final progress.
        switch (ExecuteSqlFlag) {
            case 0:
                //第一种情况含有初始化数据，进行更新操作
                if (ExecuteSqlUtil.executeInitSql()) {
                    checkOutputAudios();
                    getProgress().installPluginProgress(progressMax, progressMax, Constants.APP_LITTLE_CHANGE);
                } else {
                    //失败时，提示升级失败
                    getProgress().installPluginError(progressMax, progressMax, "系统升级失败，请确认是否属于下列情况：\n " +
                            " 旧版程序未初始化，直接升级新版程序。\n " +
                            " 如果属于上述情况，请卸载当前软件，直接安装新版软件。");
                }
                break;
            case 1:
                //第二种情况为初始化数据，进行初始化数据库操作
                if (ExecuteSqlUtil.executeInitSql()) {
                    getProgress().installPluginProgress(progressMax, progressMax, Constants.APP_BIG_CHANGE);
                } else {
                    getProgress().installPluginError(progressMax, progressMax, "系统升级失败");
                }
            default:
                break;
        }
    }

    /**
     * 获取最新版本应用的路径
     *
     * @param dirPathPushApp 上传文件目录
     * @param appName        应用名称（按名称前缀匹配文件）
     * @param plugins        未使用
     * @param pluginsPath    未使用
     * @return 最新版本应用的路径，没有时为空字符串
     * @throws FileParseException 存在无法解析清单信息的应用时抛出
     */
    @Override
    public String updateAppInPluginDir(String dirPathPushApp, String appName, String plugins, String pluginsPath) throws Exception {
        File[] newAppArray = AppManager.IsExitNewApp(dirPathPushApp, appName);
        String newAppPath = "";
        List<String> errorFileList = new ArrayList<>();
        if (newAppArray != null) {
            // This local key shadows nothing in AppManager and reads "PLUGINS_VERSION" from both
            // the host and the candidates, whereas AppManager.updateAppDir reads "APK_VERSION".
            String PLUGINS_VERSION = "PLUGINS_VERSION";
            Bundle currentMeteData = AppManager.getAppMetaData();
            String currentAppVersion = currentMeteData.getString(PLUGINS_VERSION).replace("v", "");
            for (File appFile : newAppArray) {
                Bundle appMetaData = AppManager.getAppMetaData(appFile.getAbsolutePath());
                if (appMetaData == null) {
                    //将解析异常的app加入error异常集合中
                    errorFileList.add(appFile.getAbsolutePath());
                }
                // Every file is still checked for readable meta-data. However, once any file has
                // failed, this test is false for all later files, so no further version candidates
                // are picked.
                if (errorFileList.size() <= 0) {
                    String newAppVersion = appMetaData.getString(PLUGINS_VERSION).replace("v", "");
                    if (VersionUtil.compareVersion(currentAppVersion, newAppVersion)) {
                        if (!currentAppVersion.equals(newAppVersion)) {
                            //进行版本的判断
                            LogUtil.d("开始签名校验");
                            PluginManagerService pluginManagerService = new PluginManagerService();
                            InstallResult installResult = new InstallResult(0);
                            // The selection rule matches AppManager.updateAppDir: a newer,
                            // different version that passes verifyFile replaces the current pick
                            // and raises the baseline.
                            if (pluginManagerService.verifyFile(appFile.getAbsolutePath()).getResult() == installResult.getResult()) {
                                newAppPath = appFile.getAbsolutePath();
                                //存起新版本的用版本，便于比较
                                currentAppVersion = newAppVersion;
                            }
                        }
                    }
                }
            }

            if (errorFileList.size() > 0) {
                // The exception carries every path whose meta-data came back null, and it replaces
                // any path that had been picked.
                throw new FileParseException(errorFileList);
            }
        }
        return newAppPath;
    }


}
