/*
 * Stand-in for the plug-in framework's com.limpoxe.fairy.core.FairyGlobal (not served by any
 * registry): only the switches the host sets.
 */
package com.limpoxe.fairy.core;

public class FairyGlobal {

    private static boolean logEnable = true;
    private static boolean needVerifyPlugin = false;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static boolean isLogEnable() {
        return logEnable;
    }

    /** true: installPlugin first checks the file with PluginManagerService.verifyFile. */
    public static void setNeedVerifyPlugin(boolean need) {
        needVerifyPlugin = need;
    }

    public static boolean isNeedVerifyPlugin() {
        return needVerifyPlugin;
    }
}
