/*
 * Stand-in for the plug-in framework's com.limpoxe.fairy.manager.PluginManifestParser (not served
 * by any registry): reads an APK's manifest through the PackageManager of the application given to
 * PluginLoader.initLoader.
 */
package com.limpoxe.fairy.manager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.core.PluginLoader;

public class PluginManifestParser {

    /**
     * @return package name, version name and code and application meta-data of the APK, or null
     * when its manifest cannot be read
     */
    public static PluginDescriptor parseManifest(String apkPath) {
        PackageManager packageManager = PluginLoader.getApplication().getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        if (info == null || info.packageName == null) {
            return null;
        }
        return new PluginDescriptor(info.packageName, info.versionName, info.versionCode,
                info.applicationInfo == null ? null : info.applicationInfo.metaData);
    }
}
