/*
 * Stand-in for the plug-in framework's com.limpoxe.fairy.manager.PluginManagerService (not served
 * by any registry). Signatures are not checked: a file passes when it is a readable zip holding an
 * AndroidManifest.xml.
 */
package com.limpoxe.fairy.manager;

import com.limpoxe.fairy.util.LogUtil;

import java.io.IOException;
import java.util.zip.ZipFile;

public class PluginManagerService {

    /**
     * @return InstallResult 0 when the file passes, 8 (插件验证文件读取失败) when it is missing, not
     * a readable zip, or has no AndroidManifest.xml
     */
    public InstallResult verifyFile(String apkPath) {
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            return new InstallResult(zipFile.getEntry("AndroidManifest.xml") != null ? 0 : 8);
        } catch (IOException e) {
            LogUtil.e("verifyFile", apkPath, e);
            return new InstallResult(8);
        }
    }
}
