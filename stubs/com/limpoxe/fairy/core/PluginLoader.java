/*
 * Stand-in for the plug-in framework's com.limpoxe.fairy.core.PluginLoader (not served by any
 * registry). Dex cannot load on the JVM, so a plug-in's code is not loaded from its APK: an
 * installed plug-in exports fragments by application meta-data in its manifest,
 *   <meta-data android:name="exported-fragment:ID" android:value="fully.qualified.FragmentClass"/>
 * and loadPluginFragmentClassById(ID) loads that class with Class.forName from the class path.
 */
package com.limpoxe.fairy.core;

import android.app.Application;
import android.content.Context;

import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.limpoxe.fairy.util.LogUtil;

public class PluginLoader {

    /** Prefix of the meta-data name by which a plug-in exports a fragment id. */
    public static final String EXPORTED_FRAGMENT_PREFIX = "exported-fragment:";

    private static Application application;

    /**
     * Keeps the application for the plug-in store (files/fairy_plugins) and manifest parsing; the
     * installed plug-ins are read again from the store on first use.
     */
    public static void initLoader(Application app) {
        application = app;
        PluginManagerHelper.reset();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context fixBaseContextForReceiver(Context base) {
        return base;
    }

    /**
     * @return the class an installed plug-in exports under this id, or null when no plug-in
     * exports it or the class is not on the class path
     */
    public static Class loadPluginFragmentClassById(String id) {
        for (PluginDescriptor descriptor : PluginManagerHelper.getPlugins()) {
            Object className = descriptor.getMetaData().get(EXPORTED_FRAGMENT_PREFIX + id);
            if (className != null) {
                try {
                    return Class.forName(className.toString());
                } catch (ClassNotFoundException e) {
                    LogUtil.e("loadPluginFragmentClassById", id, e);
                    return null;
                }
            }
        }
        return null;
    }
}
