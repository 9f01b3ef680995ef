/*
 * Stand-in for the plug-in framework's com.limpoxe.fairy.manager.PluginManagerHelper (not served
 * by any registry). Installing copies the APK to files/fairy_plugins/<packageName>.apk of the
 * application given to PluginLoader.initLoader and registers its manifest; the store is read again
 * on first use after initLoader, so installed plug-ins survive a restart. Installing a package
 * again replaces the stored one. Codes as in the host's LoadPluginErrorManager table.
 */
package com.limpoxe.fairy.manager;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.core.FairyGlobal;
import com.limpoxe.fairy.core.PluginLoader;
import com.limpoxe.fairy.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManagerHelper {

    private static final String STORE_DIR = "fairy_plugins";

    /** Installed plug-ins by package name; null until read from the store. */
    private static Map<String, PluginDescriptor> installed;

    /**
     * @return 0 installed, 1 file not found (没有发现插件), 8 or another verifyFile code when
     * verifying is on and the file fails it, 5 manifest unreadable (解析清单文件失败), 2 copy
     * failed (插件复制失败)
     */
    public static synchronized int installPlugin(String apkPath) {
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            return 1;
        }
        if (FairyGlobal.isNeedVerifyPlugin()) {
            int verify = new PluginManagerService().verifyFile(apkPath).getResult();
            if (verify != 0) {
                return verify;
            }
        }
        PluginDescriptor descriptor = PluginManifestParser.parseManifest(apkPath);
        if (descriptor == null) {
            return 5;
        }
        File target = new File(storeDir(), descriptor.getPackageName() + ".apk");
        try (InputStream in = new FileInputStream(apk); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtil.e("installPlugin", apkPath, e);
            return 2;
        }
        installed().put(descriptor.getPackageName(), descriptor);
        LogUtil.d("installPlugin", descriptor.getPackageName(), descriptor.getVersion());
        return 0;
    }

    public static synchronized List<PluginDescriptor> getPlugins() {
        return new ArrayList<>(installed().values());
    }

    /** @return the installed plug-in with this package name, or null */
    public static synchronized PluginDescriptor getPluginDescriptorByPluginId(String packageName) {
        return installed().get(packageName);
    }

    /** Forgets the registry, so that it is read again from the store (called by initLoader). */
    public static synchronized void reset() {
        installed = null;
    }

    private static File storeDir() {
        File dir = new File(PluginLoader.getApplication().getFilesDir(), STORE_DIR);
        dir.mkdirs();
        return dir;
    }

    private static Map<String, PluginDescriptor> installed() {
        if (installed == null) {
            installed = new HashMap<>();
            File[] apks = storeDir().listFiles();
            if (apks != null) {
                for (File apk : apks) {
                    PluginDescriptor descriptor = PluginManifestParser.parseManifest(apk.getAbsolutePath());
                    if (descriptor != null) {
                        installed.put(descriptor.getPackageName(), descriptor);
                    }
                }
            }
        }
        return installed;
    }
}
