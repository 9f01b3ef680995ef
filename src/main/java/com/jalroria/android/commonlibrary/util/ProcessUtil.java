/*
 * Finds the name of the running process by matching its pid among the running app processes,
 * compares it with a given name and caches the answer in a static field.
 */
package com.jalroria.android.commonlibrary.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 用来标志当前是否是插件进程.
 */
public class ProcessUtil {

	/**
	 * 标识当前程序是否是插件进程.
	 */
	private static Boolean pluginProcess;

	/**
	 * 判断当前进程名是否为指定的进程名.
	 */
	public static boolean isPluginProcess(Context context, String provessName) {
		// The result is computed once per process; later calls return the cached value whatever
		// name they pass. If no entry matches, the name stays empty and the comparison is false.
		if (pluginProcess == null) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
			String processName = "";
			for (ActivityManager.RunningAppProcessInfo processInfo : pids) {
				if (processInfo.pid == Process.myPid()) {
					processName = processInfo.processName;
				}
			}
			pluginProcess = processName.equals(provessName);
		}
		return pluginProcess;
	}

}
