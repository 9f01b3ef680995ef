/*
 * Stand-in for the plug-in framework's com.limpoxe.fairy.util.ResourceUtil (not served by any
 * registry).
 */
package com.limpoxe.fairy.util;

import android.os.Bundle;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManifestParser;

public class ResourceUtil {

    /** @return the APK's application meta-data, or null when its manifest cannot be read */
    public static Bundle getApplicationMetaData(String apkPath) {
        PluginDescriptor descriptor = PluginManifestParser.parseManifest(apkPath);
        return descriptor == null ? null : descriptor.getMetaData();
    }
}
