/*
 * Central configuration for the app: fixed file names, suffixes and SharedPreferences keys, plus
 * mutable static paths derived from an app name, a push directory and an app root stored in one
 * private preferences file. The field initializers build those paths once at class load from empty
 * defaults, so the paths only point at real locations after initConfig copies the stored values in
 * and recomputes every derived field. When the preferences are empty, test can seed them, but the
 * statics change only on the next initConfig call. DBInitInstance uses the recomputed database
 * path and name. getXzqhJlMl places a bundled region database beside the main database, copying it
 * out of assets on first use.
 */
package com.jalroria.android.commonlibrary.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.jalroria.android.commonlibrary.db.DBInitializeHelper;
import com.jalroria.android.commonlibrary.db.DBOtherHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Every member is static, so the mutable path fields are shared process-wide and an initConfig
 * call changes them for every reader at once.
 */
public class Constants {
    public static boolean DebugMode = true;// 调试模式开关
    public static boolean isChangeSkin = false;// 判断换肤标记
    public static final String COMMA = ",";
    public static final String WELLNUMBER = "#";
    public static final String RMB = "￥";

    // 文件后缀名
    public static final String DATA_FILE_CSV_SUFFIX = ".csv";
    public static final String DATA_FILE_DAT_SUFFIX = ".dat";
    /**
     * Appended to the database file name, so with a stored app name of "LDL2019", initConfig sets
     * FILE_NAME_DATABASE_journal to "LDL2019.db-journal".
     */
    public static final String DATA_FILE_JOURNAL_SUFFIX = "-journal";
    public static final String DATA_FILE_APK_SUFFIX = ".apk";
    public static final String DATA_FILE_ZIP_SUFFIX = ".zip";

    /**
     * Static reference, null until some caller assigns it; nothing in this class reads it.
     */
    public static Context hostContext = null;// 宿主上下文
    public static String HOSTCONTEXT_PACKAGENAME_KEY = "hostContextPackageNameKey";
    public static final String SHAREPRE_NAME = "sharePre";
    /**
     * 本地当前字款类型（key）
     */
    public static String CURRENT_TEXTSIZE_TYPE_KEY = "currentTextSizeTypeKey";
    public static final String DCDX_SHCC_TYPE = "DCDX_SHCC_TYPE";
    public static final String SUPPORT_APK_VERSION = "SUPPORT_APK_VERSION";//适配版本
    // 存放的根目录为：sd卡/
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 文件存放的上一级文件夹:sd卡/(app)/
    public static String DIR_NAME_PUSH = "";
    /**
     * initConfig rebuilds this field from the stored DIR_NAME_PUSH, as it does DIR_PATH_LOG.
     * No separator is inserted before "Log", so a push dir of "a/b" yields ROOT_PATH + "/a/bLog".
     */
    public static String DIR_LOG = ROOT_PATH + File.separator + DIR_NAME_PUSH + "Log";//日志文件存放路径
    // 存放版本对比的内容
    public static String VERSIONS_STATE = "versionEqual";
    //判断统计数据是否有变化
    public static String IS_STATISTICS_CHANGE = "IS_STATISTICS_CHANGE";

    /**
     * Starts empty, so at class load FILE_NAME_DATABASE evaluates to ".db" and every
     * DIR_PATH_APP_ROOT-based path starts with a bare separator (for example "/db") until
     * initConfig rebuilds them.
     */
    public static String APP_NAME = "";
    /**
     * 应用根目录路径
     */
    public static String DIR_PATH_APP_ROOT = "";

    /**
     * 数据库文件名称 (库名+db)
     */
    public static String FILE_NAME_DATABASE = APP_NAME + ".db";
    /**
     * 数据库日志文件名称
     */
    public static String FILE_NAME_DATABASE_journal = FILE_NAME_DATABASE + DATA_FILE_JOURNAL_SUFFIX;
    /**
     * 数据库存放目录名称
     */
    public static final String DIR_NAME_DB = "db";

    /**
     * 内部存储根目录下存放SQL脚本资源目录名称
     */
    public static final String DIR_NAME_ASSETS = ".assets";
    /**
     * 数据库文件下存放资源文件目录名称
     */
    public static final String DIR_NAME_SQL = "sql";

    /*****************************--内部存储目录--*****************************/

    /**
     * 查看文件完整性用的文件存放路径(应用内部)
     */
    public static String DIR_PATH_VERIFY = DIR_PATH_APP_ROOT + File.separator + "verify";
    /**
     * 数据库存放路径(应用内部)
     */
    public static String DIR_PATH_DATABASE = DIR_PATH_APP_ROOT + File.separator + DIR_NAME_DB;
    /**
     * 下载缓存路径(应用内部)
     */
    public static String DIR_PATH_CACHE = DIR_PATH_APP_ROOT + File.separator + "tmp";
    /**
     * 应用异常日志存放路径(应用内部)
     */
    public static String DIR_PATH_CRASH = DIR_PATH_APP_ROOT + File.separator + "crash";
    /**
     * 配置文件存放目录(应用内部)
     */
    public static String DIR_PATH_CONFIG = DIR_PATH_APP_ROOT + File.separator + "config";

    /*****************************--外部存储目录(SDCard)--*****************************/

    /**
     * 插件APK存放路径(外部存储)
     */
    public static String DIR_PATH_PLUGINS = ROOT_PATH + File.separator + "plugins";
    /**
     * SSO文件存放路径(外部存储)
     */
    public static String DIR_PATH_SSO = ROOT_PATH + File.separator + "sso";
    /**
     * SQLite数据库临时存放路径(外部存储)
     */
    public static String DIR_PATH_DATABASE_TEMP = ROOT_PATH + File.separator + "temp/data";
    /**
     * 推送下来的APP更新文件存放路径(外部存储)
     */
    public static String DIR_PATH_PUSH_APP = ROOT_PATH + File.separator + DIR_NAME_PUSH + File.separator + "app";
    /**
     * 推送下来的DC制度更新文件存放路径(外部存储)
     */
    public static String DIR_PATH_PUSH_DC = ROOT_PATH + File.separator + DIR_NAME_PUSH + File.separator + "dc";
    /**
     * 推送下来的ZD制度更新文件存放路径(外部存储)
     */
    public static String DIR_PATH_PUSH_ZD = ROOT_PATH + File.separator + DIR_NAME_PUSH + File.separator + "zd";
    /**
     * 应用日志记录路径(外部存储)
     */
    public static String DIR_PATH_LOG = ROOT_PATH + File.separator + DIR_NAME_PUSH + "Log";

    /*****************************--内部存储文件--*****************************/

    /**
     * 日志记录路径(应用内部)
     */
    public static String FILE_PATH_LOG = DIR_PATH_CONFIG + File.separator + "log/log.log";
    /**
     * 日志记录配置路径(应用内部)
     */
    public static String FILE_PATH_LOG_BACK = DIR_PATH_CONFIG + File.separator + "logback.xml";

    /*****************************--文件名称--*****************************/

    /**
     * 数据库名称(外部存放(sqlite 库名))
     */
    public static final String FILE_NAME_ASSEST_DATABASE = "init.db";

    /**
     * 第三方单位地址省市区-数据库名
     */
    public static final String FILE_NAME_XZQH_DATABASE = "common_mb.db";

    /**
     * 初始化SQL脚本名称
     */
    public static final String FILE_NAME_INIT = "init.sql";
    /**
     * 配置文件名称
     */
    public static final String FILE_NAME_CONFIG = "config.properties";
    /**
     * 日志配置文件名称
     */
    public static final String FILE_NAME_DEBUG_LOG_BACK_CONFIG = "logback-file.xml";
    /**
     * 替换用的日志配置文件名称
     */
    public static final String FILE_NAME_REPLACE_LOG_BACK_CONFIG = "logback-no.xml";
    /**
     * BBZC配置json名称
     */
    public static final String FILE_NAME_BBZC_JSON = "BBZC.json";
    /**
     * 插件元信息
     */
    public static final String PlUGINS_METAS = "PlUGINS_METAS";

    /**
     * 公共备份的开始SQL
     */
    public static final String FILE_NAME_BACK_COMMON_START = "startBackupCommon.sql";
    /**
     * 备份或恢复的开始SQL
     */
    public static final String FILE_NAME_BACKUP_RESTORE_START = "backOrRestoreStartSql.sql";
    /**
     * 公共备份的结束SQL
     */
    public static final String FILE_NAME_BACK_COMMON_END = "endBackupCommon.sql";
    /**
     * 备份或恢复的结束SQL
     */
    public static final String FILE_NAME_BACKUP_RESTORE_END = "backOrRestoreEndSql.sql";
    /**
     * 开始更新制度SQL
     */
    public static final String FILE_NAME_UPDATA_DC_START = "startUpdateDc.sql";
    /**
     * 结束更新制度SQL
     */
    public static final String FILE_NAME_UPDATA_DC_END = "endUpdateDc.sql";

    /**
     * 开始更新定性SQL
     */
    public static final String FILE_NAME_UPDATA_ZD_START = "startUpdateZd.sql";
    /**
     * 结束更新定性SQL
     */
    public static final String FILE_NAME_UPDATA_ZD_END = "endUpdateZd.sql";

    /*****************************--SharedPreferences键--*****************************/

    public static final String KEY_APK_VERSION = "APK_VERSION";//APK当前版本号
    public static final String IS_UPDATE_END_ZD_FLAG = "IS_UPDATE_END_ZD_FLAG";//更新定性是否结束的flag
    public static final String KEY_MIN_APK_VERSION = "MIN_APK_VERSION";//APK最小版本号
    public static final String KEY_PREFS_IS_SSO_EQUAL = "keyPrefsIsSsoEqual";
    public static final String KEY_SUPPORT_MIN_DC_VERSION = "MIN_DC_VERSION_FOR_APK";// 制度适用最低版本
    public static final String KEY_SUPPORT_MIN_ZD_VERSION = "MIN_ZD_VERSION_FOR_APK";// 定性适用最低版本
    public static final String ZD_DB_VERSION = "ZD_DB_VERSION";// 定性库版本
    public static final String KEY_ZD_VERSION = "keyZdVersion";// 定性版本

    public static final String KEY_IF_NEED_REFRESH = "IF_NEED_REFRESH"; // 刷新主界面标记
    public static final String KEY_SEND_TIME = "KEY_SEND_TIME"; // 发送时间
    public static final String KEY_PREFS_DIR_PATH_APP_ROOT = "keyPrefsDirPathAppRoot";
    public static final String KEY_PREFS_DIR_PATH_PUSH_CAMERA_IMAGE = "keyPrefsDirPathPushCameraImage";

    public static final String KEY_PREFS_APP_NAME = "keyPrefsAppName";

    /**
     * test stores this as an int (1), so it has to be read with getInt rather than getString.
     */
    public static final String KEY_PREFS_CURRENT_DB_MARK = "keyPrefsCurentDbMark";
    public static final String KEY_PREFS_INIT_VERFIY = "keyPrefsInitVerfiy";
    public static final String KEY_PREFS_ZD_CACHE_FINISH = "keyPrefsZdCacheFinish";
    public static final String KEY_PREFS_DB_IN_ZD_OLD = "keyPrefsDbInZdOld";
    /**
     * Read by initConfig into DIR_NAME_PUSH; the value may contain separators, as in test's
     * "tjmdm/ydldldc_00GJ", which then nests the push folders.
     */
    public static final String KEY_PREFS_DIR_NAME_PUSH = "keyPrefsDirNamePush";
    public static final String KEY_PREFS_USERNAME = "keyPrefsUsername";
    public static final String KEY_PREFS_REGION_CODE = "keyPrefsRegionCode";
    public static final String KEY_PREFS_APK_VERSION = "keyPrefsApkVersion";
    public static final String KEY_PREFS_VERSION_MATCH_STATUS = "keyPrefsVersionMatchStatus";
    public static final String KEY_PREFS_IS_NEED_RESET = "keyPrefsIsNeedReet";
    public static final String KEY_PREFS_IS_NEED_UPDATA_DC = "keyPrefsIsNeedUpdataDc";
    public static final String KEY_PREFS_IS_NEED_UPDATA_ZD = "keyPrefsIsNeedUpdataZd";
    public static final String KEY_PREFS_IS_REMEMBER_USERNAME = "keyPrefsIsRememberUsername";
    public static final String KEY_SKIPTO_CLASSPACKAGENAME = "KEY_SKIPTO_CLASSPACKAGENAME";
    public static final String KEY_CURRENT_PACKAGENAME = "KEY_CURRENT_PACKAGENAME";
    public static final String KEY_PREFS_ACTIVITY_SCREEN_SET = "keyPrefsActivityScreenSet";
    public static final String KEY_NEW_ACTIVITY_SCREEN_SET = "keyPrefsNewActivityScreenSet";
    public static final String KEY_OLD_ACTIVITY_SCREEN_SET = "keyPrefsOldActivityScreenSet";
    public static final String KEY_PREFS_DIR_NAME_LOG = "keyPrefsDirNameLog";
    /**
     * STRING_TRUE and STRING_FALSE are the "1"/"0" text flags that getBoolean interprets.
     */
    public static final String STRING_EMPTY = "";
    public static final String STRING_TRUE = "1";
    public static final String STRING_FALSE = "0";
    // 是否处于初始化中
    public static final String IS_IN_INIT = "IS_IN_INIT";
    // 是否首次打开各模块
    public static final String IS_FIRST_OPEN_HOME = "IS_FIRST_OPEN_HOME";
    public static final String IS_FIRST_OPEN_REPORT = "IS_FIRST_OPEN_REPORT";
    public static final String IS_FIRST_OPEN_DCDX = "IS_FIRST_OPEN_DCDX";

    /*****************************--导入Map对应Key（值为标识符）--*****************************/

    public static final String IMPORT_MAP_TYPE = "IMPORT_MAP_TYPE";//导入请求Map中标识符的key
    /**
     * Same text as the initial value of VERSIONS_STATE.
     */
    public static final String VERSION_EQUAL = "versionEqual";
    public static final String ZD_VERSION_LOW = "制度版本过低,请先更新制度！";

    /**
     * Only the exact string "1" yields true; null, "0", "true" and " 1" all return false.
     */
    public static boolean getBoolean(String asString) {
        if (STRING_TRUE.equals(asString)) return true;
        else return false;
    }

    /**
     * 获取SharedPreferences实例
     *
     * @param context
     * @return
     */
    public static SharedPreferences getSharePreference(Context context) {
        // All keys in this class share this single file.
        return context.getSharedPreferences(SHAREPRE_NAME, Context.MODE_PRIVATE);
    }

    //从SharedPreferences取出Apk版本号
    public static String getApkVersion(Context context) {
        // Falls back to "v1.0.0" when the key has never been written.
        String apkVersion = Constants.getSharePreference(context).getString(Constants.KEY_PREFS_APK_VERSION, "v1.0.0");
        return apkVersion;
    }

    /**
     * 获取第三方地址数据库
     */
    public static DBOtherHelper getXzqhJlMl(Context context) {
        String dbName = FILE_NAME_XZQH_DATABASE;
        // Takes the main database path from the DBInitializeHelper singleton, so that helper must
        // already exist (see DBInitInstance); the region database is put in the same parent
        // directory.
        File dbFile = new File(DBInitializeHelper.getInstance().getDbPath());
        String dbPath = dbFile.getParent();
        File file = new File(dbPath);
        File f = new File(dbPath + File.separator + dbName);
        // Copies only when the directory or the file is missing; an existing copy is reused as is
        // and is not refreshed from assets.
        if (!file.exists() || !f.exists()) {
            InputStream is = null;
            try {
                // forceMkdir creates any missing parent directories and does nothing if the
                // directory already exists.
                FileUtils.forceMkdir(file);
                // Waits 100 ms before opening the asset; an interrupt during this wait is handled
                // by the same catch as a failed copy.
                Thread.sleep(100);
                // 从assets中复制数据库文件
                is = context.getAssets().open(Constants.FILE_NAME_XZQH_DATABASE);
                FileUtils.copyInputStreamToFile(is, f);
            } catch (IOException | InterruptedException e) {
                // A failed copy leaves no partial file, so the next call copies again, and no
                // helper is created over the missing file.
                e.printStackTrace();
                FileUtils.deleteQuietly(f);
                if (e instanceof InterruptedException) {
                    // Restores the interrupt flag that catching InterruptedException cleared, so
                    // code further up the call chain can still see the interruption.
                    Thread.currentThread().interrupt();
                }
                // Failures reach the caller as an unchecked IllegalStateException, so callers
                // cannot rely on getting a helper back.
                throw new IllegalStateException(e);
            }
        }
        // Builds a new helper on every call instead of caching one.
        DBOtherHelper dbExpandUtil = new DBOtherHelper(dbPath, dbName);
        return dbExpandUtil;
    }

    /**
     * 初始化数据库帮助类
     *
     * @param context
     */
    public static void DBInitInstance(Context context) {
        // The constructed object is not stored here; later code reaches it through getInstance, as
        // getXzqhJlMl does.
        if (DBInitializeHelper.getInstance() == null) {
            // Uses the current static values, so calling this before initConfig passes "/db" and
            // ".db" (empty app root and app name).
            new DBInitializeHelper(context, Constants.DIR_PATH_DATABASE, Constants.FILE_NAME_DATABASE);
        }
    }

    /**
     * The three stored values have to be read first, because every derived path below is built
     * from them; empty strings are used when the keys are absent.
     */
    public static void initConfig(Context context) {
        SharedPreferences preferences = Constants.getSharePreference(context);
        APP_NAME = preferences.getString(Constants.KEY_PREFS_APP_NAME, "");
        DIR_NAME_PUSH = preferences.getString(Constants.KEY_PREFS_DIR_NAME_PUSH, "");
        DIR_PATH_APP_ROOT = preferences.getString(Constants.KEY_PREFS_DIR_PATH_APP_ROOT, "");
        // Must come before the journal name, which is built from FILE_NAME_DATABASE.
        FILE_NAME_DATABASE = APP_NAME + ".db";
        FILE_NAME_DATABASE_journal = FILE_NAME_DATABASE + DATA_FILE_JOURNAL_SUFFIX;
        DIR_PATH_VERIFY = DIR_PATH_APP_ROOT + File.separator + "verify";
        // With the app root seeded by test, this becomes ROOT_PATH +
        // "/Android/data/com.jalroria.LDL2019/LDL2019/db".
        DIR_PATH_DATABASE = DIR_PATH_APP_ROOT + File.separator + DIR_NAME_DB;
        DIR_PATH_CACHE = DIR_PATH_APP_ROOT + File.separator + "tmp";
        DIR_PATH_CRASH = DIR_PATH_APP_ROOT + File.separator + "crash";
        DIR_PATH_CONFIG = DIR_PATH_APP_ROOT + File.separator + "config";

        // These three paths do not depend on preferences and are recomputed to the same values
        // they got at class load.
        DIR_PATH_PLUGINS = ROOT_PATH + File.separator + "plugins";
        DIR_PATH_SSO = ROOT_PATH + File.separator + "sso";
        DIR_PATH_DATABASE_TEMP = ROOT_PATH + File.separator + "temp/data";
        // With the push dir "tjmdm/ydldldc_00GJ", this gives ROOT_PATH +
        // "/tjmdm/ydldldc_00GJ/app"; an empty push dir gives ROOT_PATH + "//app".
        DIR_PATH_PUSH_APP = ROOT_PATH + File.separator + DIR_NAME_PUSH + File.separator + "app";
        DIR_PATH_PUSH_DC = ROOT_PATH + File.separator + DIR_NAME_PUSH + File.separator + "dc";
        DIR_PATH_PUSH_ZD = ROOT_PATH + File.separator + DIR_NAME_PUSH + File.separator + "zd";
        // DIR_PATH_LOG and DIR_LOG always end up with the same value.
        DIR_PATH_LOG = ROOT_PATH + File.separator + DIR_NAME_PUSH + "Log";
        DIR_LOG = ROOT_PATH + File.separator + DIR_NAME_PUSH + "Log";

        // Must run after DIR_PATH_CONFIG is rebuilt above, otherwise the log paths keep the old
        // config directory.
        FILE_PATH_LOG = DIR_PATH_CONFIG + File.separator + "log/log.log";
        FILE_PATH_LOG_BACK = DIR_PATH_CONFIG + File.separator + "logback.xml";

    }

    /**
     * Seeds the preferences with one fixed configuration, but only when the stored app name is
     * blank; StringUtils.isBlank also treats whitespace-only names as missing.
     */
    public static void test(Context context) {
        SharedPreferences sp = Constants.getSharePreference(context);
        String appName = sp.getString(Constants.KEY_PREFS_APP_NAME, "");
        if (!StringUtils.isBlank(appName)) {
            return;
        }
        // The app root lives under the external storage Android/data tree and ends in a nested
        // "LDL2019" folder.
        String dirPathAppRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + "com.jalroria.LDL2019/LDL2019";
        // Each put is committed separately and synchronously; the static paths are not updated
        // until initConfig runs.
        sp.edit().putString(Constants.KEY_PREFS_APP_NAME, "LDL2019").commit();
        sp.edit().putString(Constants.KEY_PREFS_DIR_NAME_PUSH, "tjmdm/ydldldc_00GJ").commit();
        sp.edit().putString(Constants.KEY_PREFS_DIR_PATH_APP_ROOT, dirPathAppRoot).commit();
        // Stored as an int, unlike the string values written above.
        sp.edit().putInt(Constants.KEY_PREFS_CURRENT_DB_MARK, 1).commit();
    }

}
