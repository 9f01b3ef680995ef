/*
 * Reports device memory figures in whole megabytes: total, available and used RAM from
 * ActivityManager.MemoryInfo, and free space on external storage from StatFs. Each RAM figure
 * queries the system afresh through getMemoryInfo, using the application instance from
 * MyApplication.
 */
package com.jalroria.android.host.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.jalroria.android.host.MyApplication;

/**
 * 设备内存信息，单位均为M
 */
public class MemoryManager {

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * 运行内存总数
     */
    public static long TotalMemory() {
        // Integer division truncates, so 3,900,000,000 bytes gives 3719.
        return getMemoryInfo().totalMem / 1024 / 1024;
    }

    /**
     * 剩余运行内存
     */
    public static long RunFreeMemory() {
        return getMemoryInfo().availMem / 1024 / 1024;
    }

    /**
     * 使用运行内存（总数减去剩余）
     */
    public static long BusyMemory() {
        // Both values come from one snapshot, so the difference matches a single reading; for
        // example, 4096 MB total and 1536 MB free give 2560.
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
        return (memoryInfo.totalMem - memoryInfo.availMem) / 1024 / 1024;
    }

    /**
     * SDCard剩余可用空间
     */
    public static long SDCardFreeMemory() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available blocks times block size gives the bytes usable by apps, and the long getters
        // keep large volumes from overflowing int.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / 1024 / 1024;
    }
}
