/*
 * Installs a process-wide uncaught-exception handler that packs a crash report into a zip, sends
 * it to an FTP server and then lets the previous handler finish the crash. initCrash must run once
 * at startup. It sets PATH_CRASH, and CustomCrash.init then fixes the launch time, turns
 * PATH_CRASH into a per-launch subfolder and installs itself. On a crash, handleException fills
 * that subfolder with recent log-database rows as JSON and a text report, then zips it beside the
 * subfolder. uploadErrorZipFile then hands the zip to UploadProcessor, whose onSuccess or
 * onFailure callback passes the crash on or ends the process.
 */
package com.jalroria.android.commonlibrary.util;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.jalroria.android.commonlibrary.app.VersionUtil;
import com.jalroria.android.commonlibrary.config.Constants;
import com.jalroria.android.commonlibrary.db.DBOtherHelper;
import com.jalroria.android.commonlibrary.file.ZipUtil;
import com.jalroria.android.commonlibrary.skin.manager.ActivityManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class CrashFTPUtil {
    /**
     * Created on the first initCrash and reused by later calls.
     */
    private static CrashFTPUtil.CustomCrash INSTANCE = null;
    private static String PATH_CRASH = "";
    /**
     * When true, collectDeviceInfo also logs every Build value it reads.
     */
    private static boolean DEBUG = true;

    public CrashFTPUtil() {
    }

    public static void initCrash(Application application, String CRASH_PATH) {
        if (INSTANCE == null) {
            INSTANCE = new CrashFTPUtil.CustomCrash();
        }

        // Must come before init, because prepareBasicsInfo reads PATH_CRASH to build the folder
        // and zip paths.
        PATH_CRASH = CRASH_PATH;
        INSTANCE.init(application);
    }

    /**
     * Holds the state of one launch: the times and paths fixed in prepareBasicsInfo, and the
     * thread and throwable of the crash being reported, which the upload callbacks need to finish
     * the crash.
     */
    public static class CustomCrash implements Thread.UncaughtExceptionHandler, UploadProcessor.CommonCallBack {
        private Context context;
        private SharedPreferences sharedPreferences;
        private String pluginPackageName = "";
        /**
         * Timestamp stored by the previous successful upload; the log query only takes rows newer
         * than it.
         */
        private String LAST_CRASH_TIME;
        private Thread thread;
        private Throwable throwable;
        private String SHARED_CURRENT_TIME;
        private Thread.UncaughtExceptionHandler mDefaultHandler;
        private DBOtherHelper logDatabasedHelper;
        private String databasePath;
        private String databaseName;
        /**
         * TreeMaps, so the report lists its keys in sorted order.
         */
        private Map<String, String> infoMap = new TreeMap();
        private Map<String, String> divInfoMap = new TreeMap();
        private DateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        /**
         * Includes milliseconds; this text is both the upper bound of the log query and the value
         * later stored as LAST_CRASH_TIME.
         */
        private DateFormat sharedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        private String FILE_CURRENT_TIME;
        private String ANDROID_ID;
        private String CRASH_PARENT_FOLDER_PATH;
        private String FOLDER_NAME;
        private String ZIP_NAME;
        private Date CURRENT_DATE;

        public CustomCrash() {
        }

        public void init(Context context) {
            this.context = context;
            this.sharedPreferences = Constants.getSharePreference(context);
            this.prepareBasicsInfo();
            // Read before installing this handler; in the reverse order, or on a second init,
            // mDefaultHandler would point at this object, so then the one read earlier stays.
            if (Thread.getDefaultUncaughtExceptionHandler() != this) {
                this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            }
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        private void prepareBasicsInfo() {
            // All times are taken here at init, not when the crash happens, so the folder name,
            // zip name and query bound all describe the launch.
            this.CURRENT_DATE = new Date();
            this.FILE_CURRENT_TIME = this.fileDateFormat.format(this.CURRENT_DATE);
            this.SHARED_CURRENT_TIME = this.sharedDateFormat.format(this.CURRENT_DATE);
            this.ANDROID_ID = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            this.CRASH_PARENT_FOLDER_PATH = CrashFTPUtil.PATH_CRASH;
            // The folder name is the Android ID, a dash and the launch time in yyyy-MM-dd-HH-mm-ss
            // form.
            this.FOLDER_NAME = this.ANDROID_ID + "-" + this.FILE_CURRENT_TIME;
            // From here on PATH_CRASH is the per-launch subfolder that receives the JSON and log
            // files, while CRASH_PARENT_FOLDER_PATH keeps the parent folder where the zip goes.
            CrashFTPUtil.PATH_CRASH = CrashFTPUtil.PATH_CRASH + File.separator + this.FOLDER_NAME;
            this.ZIP_NAME = this.FOLDER_NAME + ".zip";
            this.LAST_CRASH_TIME = this.sharedPreferences.getString("LAST_CRASH_TIME", "");
            // Directory and base name of the log database that queryLogDataInfo opens; each is ""
            // when unset.
            this.databasePath = this.sharedPreferences.getString(Constants.KEY_PREFS_DIR_NAME_LOG, "");
            this.databaseName = this.sharedPreferences.getString(Constants.KEY_PREFS_APP_NAME, "");
        }

        public void uncaughtException(Thread thread, Throwable ex) {
            // A false result skips the upload, so neither upload callback runs for this crash.
            if (this.handleException(ex, thread)) {
                this.uploadErrorZipFile();
            }

        }

        private boolean handleException(Throwable throwable, Thread thread) {
            if (thread == null) {
                this.mDefaultHandler.uncaughtException(thread, throwable);
                return false;
            } else {
                this.thread = thread;
                this.throwable = throwable;
                (new Thread() {
                    public void run() {
                        Looper.prepare();
                        Toast.makeText(CrashFTPUtil.CustomCrash.this.context, "很抱歉，程序出现异常，程序即将关闭!", Toast.LENGTH_LONG).show();
                        Looper.loop();
                    }
                }).start();
                // Order matters: the info maps must be filled before the report is written, and
                // both files must exist before condenseCrashFolder zips the folder.
                this.collectDeviceInfo();
                this.saveLogData();
                this.saveCrashInfoFile(throwable);
                this.condenseCrashFolder();
                // The crash is not passed on yet; onSuccess or onFailure does that once the upload
                // ends.
                return true;
            }
        }

        private void uploadErrorZipFile() {
            // The server's address and port can be set in the preferences; unset, the fixed ones apply.
            int PORT = this.sharedPreferences.getInt("keyPrefsCrashFtpPort", 2031);
            String USER = "<FTP_USER>";
            String FTP_DIR = "crash";
            String PASSWORD = "<FTP_PASSWORD>";
            String IP_ADDRESS = this.sharedPreferences.getString("keyPrefsCrashFtpHost", "203.0.113.10");
            // The same path that condenseCrashFolder wrote to: the parent folder plus
            // FOLDER_NAME.zip.
            String LOCAL_ZIP_PATH = this.CRASH_PARENT_FOLDER_PATH + File.separator + this.ZIP_NAME;
            // The zip goes into FTP_DIR under its local name; this object receives the outcome
            // through onSuccess or onFailure.
            UploadProcessor uploadProcessor = new UploadProcessor(this, IP_ADDRESS, PORT, USER, PASSWORD, LOCAL_ZIP_PATH, FTP_DIR, this.ZIP_NAME);
            uploadProcessor.start();
        }

        private void condenseCrashFolder() {
            try {
                // Without mounted external storage nothing is zipped.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File zipFile = new File(this.CRASH_PARENT_FOLDER_PATH, this.ZIP_NAME);
                    if (!zipFile.getParentFile().exists()) {
                        zipFile.getParentFile().mkdirs();
                    }

                    // Packs the per-launch subfolder, holding the JSON and crash log, into the zip
                    // in its parent folder.
                    ZipUtil.doZip(CrashFTPUtil.PATH_CRASH, zipFile.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        private void saveLogData() {
            List<ContentValues> listContentValuesLog = this.queryLogDataInfo();
            // One JSON file per device, named by its Android ID.
            String name = this.ANDROID_ID + "-JSON.txt";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(CrashFTPUtil.PATH_CRASH, name);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                // Builds the JSON array by hand: "[", each row's object with a comma between rows
                // but not after the last, then "]". Two rows give [{…},{…}], and no rows give [].
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write("[".getBytes());

                    for(int i = 0; i < listContentValuesLog.size(); ++i) {
                        fileOutputStream.write(this.logDataFormatJson(listContentValuesLog.get(i)));
                        if (i != listContentValuesLog.size() - 1) {
                            fileOutputStream.write(",".getBytes());
                        }
                    }

                    fileOutputStream.write("]".getBytes());
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        private byte[] logDataFormatJson(ContentValues contentValues) {
            JSONObject jsonObject = new JSONObject();

            try {
                // Each column is read as a string; in org.json, putting a null value removes the
                // key, so a row missing a column simply lacks that key.
                jsonObject.put("FAULT_REASON", contentValues.getAsString("FAULT_REASON"));
                jsonObject.put("OPERATE_RESULT", contentValues.getAsString("OPERATE_RESULT"));
                jsonObject.put("OPERATE_TIME", contentValues.getAsString("OPERATE_TIME"));
                jsonObject.put("OPERATE_TYPE", contentValues.getAsString("OPERATE_TYPE"));
                jsonObject.put("MESSAGE", contentValues.getAsString("MESSAGE"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonObject.toString().getBytes();
        }

        private List<ContentValues> queryLogDataInfo() {
            // The database file is the stored app name plus "_log.db", inside the stored log
            // directory.
            this.logDatabasedHelper = new DBOtherHelper(this.databasePath, this.databaseName + "_log.db");
            List<ContentValues> listContentValuesLog;
            String SQL;
            // With a previous upload time, only rows after it and up to this launch's time are
            // taken; without one, all rows up to this launch's time are taken. Either way at most
            // 50 rows come back, newest first.
            if (StringUtils.isNotBlank(this.LAST_CRASH_TIME)) {
                SQL = "SELECT * FROM LOG_THTF WHERE OPERATE_TIME > ? AND OPERATE_TIME<=? ORDER BY OPERATE_TIME DESC LIMIT 50 ";
                // Both bounds are strings in yyyy-MM-dd HH:mm:ss SSS form; with fixed-width
                // fields, their text order follows time order.
                listContentValuesLog = this.logDatabasedHelper.rawQuery(SQL, new String[]{this.LAST_CRASH_TIME, this.SHARED_CURRENT_TIME});
            } else {
                SQL = "SELECT * FROM LOG_THTF WHERE  OPERATE_TIME<=? ORDER BY OPERATE_TIME DESC LIMIT 50";
                listContentValuesLog = this.logDatabasedHelper.rawQuery(SQL, new String[]{this.SHARED_CURRENT_TIME});
            }

            return listContentValuesLog;
        }

        private String saveCrashInfoFile(Throwable ex) {
            // Report layout: a blank line, the app section, the device section, then the stack
            // traces.
            StringBuffer errorBuffer = new StringBuffer();
            errorBuffer.append("\n");
            this.saveAppInfo(errorBuffer);
            this.saveFacilityInfo(errorBuffer);
            // The trace text is also kept apart so that the package search scans only the traces,
            // not the device values.
            String result = this.saveErrorLog(errorBuffer, ex);
            return this.createSaveErrorFile(result, errorBuffer);
        }

        private String createSaveErrorFile(String result, StringBuffer errorBuffer) {
            try {
                long timeStamp = System.currentTimeMillis();
                // The name is "crash-", the launch time, a dash, the current milliseconds and
                // ".log"; the milliseconds keep names apart within one launch.
                String fileName = "crash-" + this.FILE_CURRENT_TIME + "-" + timeStamp + ".log";
                // Without mounted storage the file is skipped, but the package search below still
                // runs.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File file = new File(CrashFTPUtil.PATH_CRASH, fileName);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(errorBuffer.toString().getBytes());
                    }
                }

                // The unescaped dots match any character.
                // The first match in the trace is kept, e.g.
                // "com.jalroria.android.commonlibrary.util".
                Pattern pattern = Pattern.compile("com.jalroria.android.commonlibrary((\\.[a-zA-Z]*))", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(result);
                if (matcher.find()) {
                    this.pluginPackageName = matcher.group();
                }

                Log.d("-------打印", this.pluginPackageName);
                // Returns the latest match, or the value kept from earlier when nothing matched,
                // initially "".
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
            // Prints the full trace, then each cause in the chain in turn, into an in-memory
            // writer.
            ex.printStackTrace(printWriter);

            for(Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }

            printWriter.close();
            String result = writer.toString();
            // The text is appended to the report and also returned so that createSaveErrorFile can
            // search it.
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
         * Reads each static Build field by reflection, keyed by field name; with DEBUG on, each
         * value is also logged.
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
                    if (CrashFTPUtil.DEBUG) {
                        Log.d(field.getName(), String.valueOf(field.get(null)));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Clears all activities, stores this launch's time and then hands the crash to the
         * previous handler, so the next report only picks up newer log rows. The time is stored only
         * on this branch. Without a previous handler, the trace is printed and the process is
         * killed after one second.
         */
        public void onSuccess(boolean UPLOAD_RESULT) throws IOException {
            if (this.mDefaultHandler != null) {
                ActivityManager.getInstance().removeAllActivity();
                // commit writes synchronously, so the time is stored before the previous handler
                // can end the process.
                this.sharedPreferences.edit().putString("LAST_CRASH_TIME", this.SHARED_CURRENT_TIME).commit();
                // Uses the thread and throwable saved in handleException.
                this.mDefaultHandler.uncaughtException(this.thread, this.throwable);
            } else {
                try {
                    this.throwable.printStackTrace();
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                android.os.Process.killProcess(android.os.Process.myPid());
            }

            Log.i("上传文件成功", String.valueOf(UPLOAD_RESULT));
        }

        /**
         * Logs the message and passes the crash to the previous handler, if there is one. Unlike
         * onSuccess, it stores no LAST_CRASH_TIME and clears no activities, so the next report's
         * query still starts from the older time.
         */
        public void onFailure(String ERROR_MSG) {
            Log.i("上传文件失败", ERROR_MSG);
            if (this.mDefaultHandler != null) {
                this.mDefaultHandler.uncaughtException(this.thread, this.throwable);
            }

        }
    }
}
