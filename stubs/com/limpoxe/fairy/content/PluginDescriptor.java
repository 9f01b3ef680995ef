/*
 * Stand-in for the plug-in framework's com.limpoxe.fairy.content.PluginDescriptor (not served by
 * any registry): what the stand-in reads from a plug-in's manifest.
 */
package com.limpoxe.fairy.content;

import android.os.Bundle;

public class PluginDescriptor {

    private final String packageName;
    private final String versionName;
    private final int versionCode;
    private final Bundle metaData;

    public PluginDescriptor(String packageName, String versionName, int versionCode, Bundle metaData) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.metaData = metaData == null ? new Bundle() : metaData;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    /** versionName + "_" + versionCode, e.g. "2.1.0_20". */
    public String getVersion() {
        return versionName + "_" + versionCode;
    }

    /** The application meta-data of the plug-in's manifest. */
    public Bundle getMetaData() {
        return metaData;
    }
}
