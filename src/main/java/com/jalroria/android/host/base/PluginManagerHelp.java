/*
 * Declares the find, copy, install and update operations for plugins that concrete helpers
 * implement. It also gives them a shared check that parses a plugin file's manifest and compares
 * its version with the installed plugin that has the same package name.
 */
package com.jalroria.android.host.base;

import android.content.res.AssetManager;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.limpoxe.fairy.manager.PluginManifestParser;
import com.limpoxe.fairy.util.LogUtil;
import com.jalroria.android.commonlibrary.app.VersionUtil;

import java.io.IOException;
import java.util.Map;

public abstract class PluginManagerHelp {
    public abstract Map<String, String> findPlugin(final String pluginDir);

    public abstract void installPlugin(final Map<String, String> pluginsMap,
                                       final int executeSqlFlag);

    public abstract void CopyPluginAssetsToDir(String apkPath,
                                               final String assetsPluginPath, String copyToPluginDir) throws Exception;

    public abstract void CopyPluginOcrZipToDir(String zipPath,
                                               String pluginDir, String password);

    public abstract void CopyPluginAssetsToDir(AssetManager
                                                       assetManager, final String assetsPluginPath,
                                               String copyToPluginDir) throws IOException;

    public abstract String updateAppInPluginDir(String dirPathPushApp, final String appName,
                                                String assetsPluginPath, String pluginsPath) throws Exception;

    /**
     * Returns the parsed plugin descriptor if it is new or newer than the installed one, otherwise null.
     */
    protected PluginDescriptor pluginDescriptor(String filePath) {
        // A file whose manifest cannot be parsed gives null here and is rejected at once.
        PluginDescriptor newPluginDescriptor = PluginManifestParser.parseManifest(filePath);
        PluginDescriptor oldPluginDescriptor = null;
        if (newPluginDescriptor != null) {
            final String packageName = newPluginDescriptor.getPackageName();
            oldPluginDescriptor = PluginManagerHelper.getPluginDescriptorByPluginId(packageName);
            // No plugin with this package is installed, so the file is accepted with no version
            // check.
            if (oldPluginDescriptor == null) {
                return newPluginDescriptor;
            }
        } else {
            return null;
        }
        // Both versions are compared with any suffix from the first underscore removed.
        final String newPluginVersion = pluginVersion(newPluginDescriptor.getVersion());
        final String oldPluginVersion = pluginVersion(oldPluginDescriptor.getVersion());
        LogUtil.d("插件版本" + "\n" + "NewPluginVersion--->" + newPluginVersion + "\n" + "OldPluginVersion--->" + oldPluginVersion);
        boolean result = VersionUtil.compareVersion(oldPluginVersion, newPluginVersion);
        // Rejects equal versions and any pair for which compareVersion(old, new) returns false.
        // For example, old "1.2_a" and new "1.2_b" both reduce to "1.2", so the file is rejected.
        if (oldPluginVersion.equals(newPluginVersion) || !result) {
            newPluginDescriptor = null;
        }
        return newPluginDescriptor;
    }

    /**
     * Keeps the text before the first underscore, so "2.0.1_debug" gives "2.0.1". Text without an
     * underscore is returned unchanged.
     */
    private String pluginVersion(String s) {
        if (s.contains("_")) {
            return s.substring(0, s.indexOf("_"));
        }
        return s;
    }
}
