/*
 * Installs a process-wide uncaught-exception handler that writes a crash report to a local file
 * and then ends the process. initCrash sets PATH_CRASH, the folder for the reports, and installs
 * the single CustomCrash, which remembers the handler that was there before. On a crash,
 * handleException shows a toast on its own thread, fills the version and device maps and writes
 * the report. uncaughtException then waits one second and stops the app through closeCurrentPid.
 * Nothing is uploaded, and the report lands directly in PATH_CRASH.
 */
package com.jalroria.android.commonlibrary.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jalroria.android.commonlibrary.app.VersionUtil;
import com.jalroria.android.commonlibrary.skin.manager.ActivityManager;
import com.jalroria.android.commonlibrary.widget.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashUtil {
    /**
     * Created on the first initCrash and reused by later calls.
     */
    private static CustomCrash INSTANCE = null;
    private static String PATH_CRASH = "";
    private static boolean DEBUG = true;

    public CrashUtil() {
    }

    public static void initCrash(Application application, String CRASH_PATH) {
        if (INSTANCE == null) {
            INSTANCE = new CustomCrash();
        }

        // PATH_CRASH is read only when a report file is written, so it may be set before or after
        // init.
        PATH_CRASH = CRASH_PATH;
        INSTANCE.init(application);
    }

    public static class CustomCrash implements Thread.UncaughtExceptionHandler {
        private Context context;
        private Thread.UncaughtExceptionHandler mDefaultHandler;
        private Map<String, String> infoMap = new TreeMap();
        private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        private String pluginPackageName = "";
        private Map<String, String> divInfoMap = new TreeMap();

        public CustomCrash() {
        }

        public void init(Context context) {
            this.context = context;
            // Remembers the current handler before installing this one; uncaughtException only
            // uses it for a null check.
            this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        /**
         * Once the report is written, the toast gets a one-second pause before the process ends.
         * The previous handler is never invoked here, and both branches end the process.
         */
        public void uncaughtException(Thread thread, Throwable ex) {
            boolean flag = this.handleException(ex);
            // handleException returns true whenever ex is non-null, so the other branch runs only
            // for a null ex while a previous handler is present.
            if (flag || this.mDefaultHandler == null) {
                try {
                    ex.printStackTrace();
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.closeCurrentPid();
            } else {
                // Clears every activity tracked by the skin ActivityManager before the process is
                // stopped.
                ActivityManager.getInstance().removeAllActivity();
                this.closeCurrentPid();
            }

        }

        private boolean handleException(Throwable ex) {
            // A null ex gets no report and no toast.
            if (ex == null) {
                return false;
            } else {
                (new Thread() {
                    public void run() {
                        Looper.prepare();
                        ToastUtil.showToast(CustomCrash.this.context, "很抱歉，程序出现异常，程序即将关闭!", Toast.LENGTH_LONG);
                        Looper.loop();
                    }
                }).start();
                // The maps must be filled before saveCrashInfoFile formats them into the report.
                this.collectDeviceInfo();
                this.saveCrashInfoFile(ex);
                return true;
            }
        }

        private String saveCrashInfoFile(Throwable ex) {
            // Report layout: a blank line, the app section, the device section, then the stack
            // traces.
            StringBuffer errorBuffer = new StringBuffer();
            errorBuffer.append("\n");
            this.saveAppInfo(errorBuffer);
            this.saveFacilityInfo(errorBuffer);
            String result = this.saveErrorLog(errorBuffer, ex);
            return this.createSaveErrorFile(result, errorBuffer);
        }

        private void closeCurrentPid() {
            try {
                android.app.ActivityManager activityManager = (android.app.ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
                // Looked up by reflection on the runtime class and called with this app's package
                // name.
                Method forceStopPackage = activityManager.getClass().getMethod("forceStopPackage", String.class);
                forceStopPackage.setAccessible(true);
                forceStopPackage.invoke(activityManager, this.context.getApplicationInfo().packageName);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Runs whether or not the reflective call worked, because each failure is only
            // printed.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        /**
         * Schedules the named activity to launch 500 ms from now by the wall clock, then kills
         * this process, so the activity starts when the alarm fires.
         */
        private void restartCurrentPid() {
            Intent intent = new Intent();
            intent.setClassName(this.context.getApplicationContext(), "com.jalroria.android.host.activity.LeadActivity");
            // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before this one is
            // created.
            PendingIntent restartIntent = PendingIntent.getActivity(this.context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500L, restartIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        private String createSaveErrorFile(String result, StringBuffer errorBuffer) {
            try {
                long timeStamp = System.currentTimeMillis();
                // The time is taken when the file is written, giving e.g. "crash-", a
                // yyyy-MM-dd-HH-mm-ss time, a dash, the milliseconds and ".log".
                String time = this.dateFormat.format(new Date());
                String fileName = "crash-" + time + "-" + timeStamp + ".log";
                // Without mounted external storage no file is written, but the package search
                // below still runs.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File file = new File(CrashUtil.PATH_CRASH, fileName);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(errorBuffer.toString().getBytes());
                    }
                }

                // The first match is kept; with no match the previous value stays, initially "".
                Pattern pattern = Pattern.compile("com.jalroria.android.commonlibrary((\\.[a-zA-Z]*))", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(result);
                if (matcher.find()) {
                    this.pluginPackageName = matcher.group();
                }

                Log.d("-------打印", this.pluginPackageName);
                return this.pluginPackageName;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return this.pluginPackageName;
        }

        private String saveErrorLog(StringBuffer errorBuffer, Throwable ex) {
            errorBuffer.append("错误日志>>>\n");
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // Prints the full trace, then each cause in turn, into an in-memory writer; the text
            // is appended to the report and returned for the package search.
            ex.printStackTrace(printWriter);

            for(Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }

            printWriter.close();
            String result = writer.toString();
            errorBuffer.append(result);
            return result;
        }

        private void saveFacilityInfo(StringBuffer errorBuffer) {
            errorBuffer.append("设备信息>>>\n");
            for (Map.Entry<String, String> entry : this.divInfoMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // One "key=value" line per entry, in key order.
                errorBuffer.append(key + "=" + value + "\n");
            }

        }

        private void saveAppInfo(StringBuffer errorBuffer) {
            errorBuffer.append("APP采集信息>>>\n");
            for (Map.Entry<String, String> entry : this.infoMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                errorBuffer.append(key + "=" + value + "\n");
            }

        }

        /**
         * Reads each static Build field by reflection, keyed by field name and sorted by the
         * TreeMap.
         */
        private void collectDeviceInfo() {
            // The app section of the report: this app's version.
            this.infoMap.put("versionName", VersionUtil.getAppVersionName(this.context));
            this.infoMap.put("versionCode", String.valueOf(VersionUtil.getAppVersionCode(this.context)));
            Field[] fields = Build.class.getDeclaredFields();

            for (Field field : fields) {
                // Only static fields hold device values; reading an instance field with no object throws.
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    this.divInfoMap.put(field.getName(), field.get(null).toString());
                    if (CrashUtil.DEBUG) {
                        Log.d(field.getName(), String.valueOf(field.get(null)));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
