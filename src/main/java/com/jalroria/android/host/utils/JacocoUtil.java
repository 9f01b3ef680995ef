/*
 * Dumps the host's JaCoCo coverage to a file, then starts four services in the package passed in
 * as ownPackage and kills the process. Before the services start, it resets four "write_*_jacoco"
 * preference flags to false. A background loop then polls those flags every 50 ms, and only when
 * all four read true does it post the process kill. isApkInDebug is a separate check of the app's
 * debuggable flag.
 */
package com.jalroria.android.host.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.jalroria.android.host.base.MainThreadExecutor;
import com.jalroria.android.host.base.ThreadExecutor;
import com.jalroria.android.host.config.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Jacoco 工具类
 */

public class JacocoUtil {

    /**
     * 将jacoco覆盖率写入文件
     * @param ct 上下文对象
     * @param ownPackage 自己的包名
     * @param sharedPreferences 键值对对象
     */
    public void writeJacoco(Context ct, String ownPackage, final SharedPreferences sharedPreferences) {
        //先写当前host的覆盖率文件
        writeHostJacoco();

        // 设置标志位为false
        sharedPreferences.edit().putBoolean("write_setting_jacoco", false).apply();
        // The flags are reset before any service is started, so a true value written during this
        // run cannot be cleared by the reset afterwards.
        sharedPreferences.edit().putBoolean("write_report_jacoco", false).apply();
        sharedPreferences.edit().putBoolean("write_dxdc_jacoco", false).apply();
        sharedPreferences.edit().putBoolean("write_rw_jacoco", false).apply();

        // Each service is addressed by its action name, and setPackage limits delivery to
        // ownPackage.
        Intent rjService = new Intent("reportJacoco");
        rjService.setPackage(ownPackage);
        ct.startService(rjService);

        Intent sjService = new Intent("settingJacoco");
        sjService.setPackage(ownPackage);
        ct.startService(sjService);

        Intent dcService = new Intent("dcdxJacoco");
        dcService.setPackage(ownPackage);
        ct.startService(dcService);

        Intent rwService = new Intent("rwJacoco");
        rwService.setPackage(ownPackage);
        ct.startService(rwService);

        new ThreadExecutor().run(new Runnable() {
            @Override
            public void run() {
                // 等待各模块写完覆盖率文件后结束进程
                boolean writeSettingJacoco = sharedPreferences.getBoolean("write_setting_jacoco", false);
                boolean writeReportJacoco = sharedPreferences.getBoolean("write_report_jacoco", false);
                boolean writeDxdcJacoco = sharedPreferences.getBoolean("write_dxdc_jacoco", false);
                boolean writeRwJacoco = sharedPreferences.getBoolean("write_rw_jacoco", false);

                Log.w("标记信息", "获取值"+writeSettingJacoco);

                // The loop exits only when all four flags are true. There is no timeout, so if one
                // flag stays false, polling goes on and the process is never killed.
                while (!writeSettingJacoco || !writeReportJacoco || !writeDxdcJacoco || !writeRwJacoco) {
                    try {
                        // An interrupt during the 50 ms sleep is only printed, and polling carries
                        // on.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writeSettingJacoco = sharedPreferences.getBoolean("write_setting_jacoco", false);
                    writeReportJacoco = sharedPreferences.getBoolean("write_report_jacoco", false);
                    writeDxdcJacoco = sharedPreferences.getBoolean("write_dxdc_jacoco", false);
                    writeRwJacoco = sharedPreferences.getBoolean("write_rw_jacoco", false);
                }

                // The kill is posted through MainThreadExecutor. killProcess with the current pid
                // ends this whole app process.
                new MainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                });
            }
        });
    }

    /**
     * 写host的覆盖率文件
     */
    public void writeHostJacoco() {
        OutputStream out = null;
        try {
            // append is false, so each call truncates hostCoverage.ec before writing. If anything
            // later fails, the file is left empty.
            out = new FileOutputStream(Constants.DIR_PATH_CACHE + File.separator + "hostCoverage.ec", false);
            // The JaCoCo runtime is reached by reflection, so this compiles without the agent. If
            // the agent is absent, the exception is caught below and nothing is written.
            Object agent = Class.forName("org.jacoco.agent.rt.RT")
                    .getMethod("getAgent")
                    .invoke(null);

            // getExecutionData(false) returns the current coverage bytes without resetting the
            // agent's counters.
            out.write((byte[]) agent.getClass()
                    .getMethod("getExecutionData", boolean.class)
                    .invoke(agent, false));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when the reflection calls throw.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit. Any exception while reading the application info
            // yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
