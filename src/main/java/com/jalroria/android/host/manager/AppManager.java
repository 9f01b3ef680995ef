/*
 * Locates update APKs in an upload directory and reads application meta-data for the host and for
 * APK files. IsExitNewApp filters the directory by a five-character, case-insensitive name prefix.
 * updateAppDir then walks those files: it reads each file's version through getAppMetaData(path)
 * and compares it with the host's own version from getAppMetaData(). It keeps the last file that
 * passes both the version check and the plugin framework's file verification. getAppMetaDataMap
 * repackages the host's meta-data as strings keyed by its package name, and all members are static
 * with no state kept between calls.
 */
package com.jalroria.android.host.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.limpoxe.fairy.manager.InstallResult;
import com.limpoxe.fairy.manager.PluginManagerService;
import com.limpoxe.fairy.util.LogUtil;
import com.limpoxe.fairy.util.ResourceUtil;
import com.jalroria.android.commonlibrary.app.VersionUtil;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.utils.FileParseException;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AppManager {

    /**
     * 清单文件中应用版本号的meta-data键
     */
    private final static String PLUGINS_VERSION = "APK_VERSION";

    /**
     * 获取目录下最新版本应用的路径
     *
     * @param plugins     应用名称（按名称前缀匹配文件）
     * @param dirPathPush 上传文件目录
     * @return 最新版本应用的路径，没有时为空字符串
     */
    public static String updateAppDir(String dirPathPush, String plugins) throws FileParseException {
        // Null here means the directory is missing, is not a directory, or holds no matching APK;
        // the method then returns the empty string.
        File[] newAppArray = IsExitNewApp(dirPathPush, plugins);
        String newAppPath="";
        if (newAppArray != null) {
            Bundle currentMeteData = getAppMetaData();
            // String.replace removes every "v", not just a leading one, so "v1.2" becomes "1.2";
            // this value is the baseline each candidate must beat.
            String currentAppVersion = currentMeteData.getString(PLUGINS_VERSION).replace("v", "");
            for (File appFile : newAppArray) {
                Bundle appMetaData = getAppMetaData(appFile.getAbsolutePath());
                // A file without readable meta-data is skipped; later files are still checked.
                if(appMetaData==null){
                    continue;
                }
                String newAppVersion = appMetaData.getString(PLUGINS_VERSION).replace("v", "");
                // A file is a candidate only when compareVersion(current, new) is true and the two
                // strings differ. Because currentAppVersion is raised after each accepted file,
                // later files are compared with the best so far: with a host at 1.0 and files at
                // 1.2 then 1.1, once 1.2 is accepted the 1.1 file is checked against 1.2.
                if (VersionUtil.compareVersion(currentAppVersion, newAppVersion)) {
                    if (!currentAppVersion.equals(newAppVersion)) {
                        //进行版本的判断
                        LogUtil.d("开始签名校验");
                        PluginManagerService pluginManagerService = new PluginManagerService();
                        InstallResult installResult = new InstallResult(0);
                        // The file is accepted only when verifyFile reports the same result code
                        // as a fresh InstallResult(0); a file that fails this check contributes
                        // neither its path nor its version.
                        if (pluginManagerService.verifyFile(appFile.getAbsolutePath()).getResult() == installResult.getResult()) {
                            //相同插件的，更新最新版本的
                            newAppPath=appFile.getAbsolutePath();
                            //存起新版本的应用版本，便于比较
                            currentAppVersion = appMetaData.getString(PLUGINS_VERSION).replace("v", "");
                        }
                    }
                }
            }
            return newAppPath;
        }

        return newAppPath;
    }


    /**
     * 是否存在新应用
     *
     * @param dirPath
     * @param plugins
     * @return
     */
    public static File[] IsExitNewApp(String dirPath, final String plugins) {
        File dirFile = new File(dirPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            File[] files = dirFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String file_name;
                    // The prefix is the first five characters of plugins, or all of it when
                    // shorter, and both sides are lower-cased. For "HostApp" the prefix is
                    // "hosta", so "HOSTAPP_v2.apk" and "hostabc.apk" both match, and an empty
                    // plugins string matches every .apk file.
                    if (plugins.length() < 5) {
                        file_name = plugins;
                    } else {
                        file_name = plugins.substring(0, 5);
                    }
                    return pathname.getName().toLowerCase().startsWith(file_name.toLowerCase())
                            && pathname.getName().toLowerCase().endsWith(".apk");
                }
            });
            // An empty match list is reported as null rather than as an empty array, which is the
            // value callers test for.
            if (files.length > 0) {
                return files;
            }
        }

        return null;
    }

    /**
     * 获取应用的插件原清单文件信息
     *
     * @return
     */
    public static Bundle getAppMetaData() {
        Bundle meteData = null;
        Context context = MyApplication.getInstance();
        try {
            // Reads the host's own manifest meta-data; on NameNotFoundException the stack trace is
            // printed and null is returned. Android also leaves metaData null when the manifest
            // declares no meta-data.
            meteData = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.metaData;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return meteData;
    }

    /**
     * 获取应用的清单文件信息
     *
     * @return
     */
    public static Bundle getAppMetaData(String dirPath) {
        Bundle meteData = null;
        // A blank path returns null without calling ResourceUtil, the same value callers treat as
        // unreadable meta-data.
        if (StringUtils.isNotBlank(dirPath)) {
            meteData = ResourceUtil.getApplicationMetaData(dirPath);
        }
        return meteData;
    }


    /**
     * 返回程序清单文件信息的map集合
     *
     * @return
     */
    public static Map<String, Bundle> getAppMetaDataMap() {
        Map<String, Bundle> pluginInfosMap = new HashMap<>();
        Bundle meteData = getAppMetaData();
        Bundle pMap = new Bundle();
        // Every value is flattened with toString, so an integer entry 3 is stored as "3"; the
        // returned map holds exactly one entry, keyed by the host package name.
        for (String key : meteData.keySet()) {
            pMap.putString(key, meteData.get(key).toString());
        }

        pluginInfosMap.put(MyApplication.getInstance().getPackageName(), pMap);

        return pluginInfosMap;
    }

}
