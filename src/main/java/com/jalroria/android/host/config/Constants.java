/*
 * Collects the host app's fragment tags, plugin load names, preference keys and on-device paths,
 * extending the common library's Constants, which supplies ROOT_PATH and DIR_LOG. All paths are
 * built once at class load from APP_NAME, DIR_NAME_PUSH and ROOT_PATH. App-private data sits under
 * DIR_PATH_APP_BASE and pushed files sit under ROOT_PATH/DIR_NAME_PUSH. DIRS_LIST_INIT_APP gathers
 * sixteen of these folders, with the app base before its subfolders and the map folder before its
 * three children. savePathConfig copies some of these values into shared preferences. Several
 * public static fields are non-final, so they act as mutable state for the whole process.
 */
package com.jalroria.android.host.config;

import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.utils.SharedPreferencesUtil;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class Constants extends com.jalroria.android.commonlibrary.config.Constants {
    /**
     * Feeds the database file name "zyqycyzd2022.db", DEFAULT_PATH, the app base folder and the
     * stored "keyPrefsAppName". Changing it moves all app-private storage, including the database.
     */
    public static final String APP_NAME = "zyqycyzd2022";

    //登录fragment的tag
    public static final String LOGIN_FRAGMENT_TAG = "LoginFragment";

    public static final String SURVEY_LIST_FRAGMENT_TAG = "DcdxEnterPageFragment";

    //设置fragment的tag
    public static final String SETTING_FRAGMENT_TAG = "SettingFragment";
    //设置下的 下级页面 帮助,可以再内部增加其他多个
    public static final String HELP_FRAGMENT_TAG = "HelpFragment";
    //设置下的 下级页面 空压数据录入
    public static final String INTER_SURVEY_FRAGMENT_TAG = "InterSurveyFragment";
    public static final String LOGIN_NEW_FRAGMENT_TAG = "LoginNewFragment";
    public static final String LOGIN_PHONE_FRAGMENT_TAG = "LoginPhoneFragment";
    //主页fragment的tag
    public static final String NAV_MENU_FRAGMENT_TAG = "NavMenuFragment";

    public static final String SIMPLE_NOTICE_FRAGMENT_TAG = "SimpleNoticeFragment";
    public static final String SIMPLE_STATISTICS_FRAGMENT_TAG = "SimpleStatisticsFragment";
    public static final String SIMPLE_SETTING_MENU_FRAGMENT_TAG = "SimpleSettingMenuFragment";
    public static final String AIR_PAGE_FRAGMENT_TAG = "AirPageFragment";
    public static final String DCDX_FRAGMENT_TAG = "DcdxFragment";
    public static final String RW_FRAGMENT_TAG = "RwFragment";
    public static final String STATISTICS_PAGE_FRAGMENT_TAG = "StatisticsPageFragment";
    public static final String EXPORTED_FRAGMENT = "EXPORTED_FRAGMENT";

    public static final String LOAD_FRAGMENT_TAG = "LOAD_FRAGMENT_TAG";
    public static final String LOAD_USER_FRAGMENT = "user_fragment_plugin";
    public static final String LOAD_USER_NEW_FRAGMENT = "user_new_fragment_plugin";
    public static final String LOAD_USER_PHONE_FRAGMENT = "user_phone_fragment_plugin";
    public static final String LOAD_AIR_PAGE_FRAGMENT = "air_page_fragment";
    public static final String LOAD_DCDX_FRAGMENT = "dcdx_fragment_plugin";
    public static final String LOAD_RW_FRAGMENT = "rw_fragment_plugin";
    public static final String LOAD_STATISTICS_PAGE_FRAGMENT = "statistics_page_fragment";
    public static final String LOAD_SURVEY_LIST_FRAGMENT = "survey_list_fragment";
    public static final String LOAD_SETTING_FRAGMENT = "setting_fragment_plugin";
    public static final String LOAD_HELP_FRAGMENT = "help_fragment";
    public static final String LOAD_INTER_SURVEY_FRAGMENT = "inter_survey_fragment";
    public static final String LOAD_NAV_MENU_FRAGMENT = "nav_left_menu_fragment";
    public static final String LOAD_SIMPLE_NOTICE_FRAGMENT = "simple_notice_fragment";
    public static final String LOAD_SIMPLE_STATISTICS_FRAGMENT = "simple_statistics_fragment";
    public static final String LOAD_SIMPLE_SETTING_MENU_FRAGMENT = "simple_setting_menu_fragment";

    public static final String QUITE_USER = "QUITE_USER";

    public static final String INSTALL_PLUGIN_TAG = "InstallPluginTag";
    /**
     * Holds the same text as INSTALL_PLUGIN_TAG, so the two can be swapped wherever they are
     * compared.
     */
    public static final String INSERTALL_PLUGIN_TAG = "InstallPluginTag";

    public static final String INTO_BACKGROUND = "INTO_BACKGROUND";

    public static final String KEY_APK_VERSION = "APK_VERSION";
    /**
     * Holds the same text as MIN_APK_VERSION below, so as preference keys both read and write one
     * entry.
     */
    public static final String KEY_SUPPORT_MIN_APK_VERSION = "MIN_APK_VERSION";
    public static final String KEY_SUPPORT_MIN_ZD = "MIN_ZD_VERSION_FOR_APK";
    public static final String KEY_DCDX = "KEY_DCDX";
    public static final String KEY_REPORT = "KEY_REPORT";
    public static final String KEY_TBDTO = "key_tbdto";
    public static final String ZD_VERSION = "VERSION";

    public static final String IS_CHANGE_SKIN = "IS_CHANGE_SKIN";
    public static final String MAIN_SCREEN_ORIENTATION = "MAIN_SCREEN_ORIENTATION";


    public static final String INIT_CHECK_PLUGIN = "INIT_CHECK_PLUGIN";

    public static final String OLD_APP_VERSION = "OLD_APP_VERSION";
    public static final String MIN_APK_VERSION = "MIN_APK_VERSION";

    public static final String KEY_PREFS_CURRENT_ACTIVITY = "keyPrefsCurrentActivity";


    /**
     * These are single folder names joined onto other paths; "db" also starts the relative
     * NEW_FILE_NAME_ASSETS_DATABASE.
     */
    public static final String DIR_NAME_DB = "db";
    /**
     * The leading dot makes this a hidden folder on Unix-style file systems such as Android's.
     */
    public static final String DIR_NAME_ASSETS = ".assets";
    public static final String DIR_NAME_PLUGINS = "plugins";
    public static final String DIR_NAME_SQL = "sql";
    public static final String DIR_NAME_UPDATE_SQL = "updatesql";
    /**
     * This contains a slash, so every push path is two levels below ROOT_PATH. For example,
     * DIR_PATH_PUSH_APP is ROOT_PATH/tjmdm/cyzd2022_00GJ/app.
     */
    public static final String DIR_NAME_PUSH = "tjmdm/cyzd2022_00GJ";


    //db文件
    public static final String FILE_NAME_DATABASE = APP_NAME + ".db";

    //默认应用数据路径
    public static final String DEFAULT_PATH =
            ROOT_PATH + File.separator + "Android" + File.separator + "data" + File.separator + "com." + "thtf." + APP_NAME;
    /**
     * isNoneBlank("") is always false, so the base is always DEFAULT_PATH plus APP_NAME, e.g.
     * ROOT_PATH/Android/data/com.jalroria.zyqycyzd2022/zyqycyzd2022.
     */
    public static final String DIR_PATH_APP_BASE = StringUtils.isNoneBlank("") ?
            ROOT_PATH + File.separator : DEFAULT_PATH + File.separator + APP_NAME;

    /**
     * The app base is DEFAULT_PATH plus an APP_NAME folder, so this resolves to
     * DEFAULT_PATH/zyqycyzd2022/db. The tmp, csv, crash, config, plugins and .assets folders sit
     * beside it.
     */
    public static final String DIR_PATH_DATABASE = DIR_PATH_APP_BASE + File.separator + DIR_NAME_DB;
    public static final String DIR_PATH_CACHE = DIR_PATH_APP_BASE + File.separator + "tmp";
    public static final String DIR_PATH_PUSH_APP = ROOT_PATH + File.separator + DIR_NAME_PUSH +
            File.separator + "app";
    public static final String DIR_PATH_PUSH_DC = ROOT_PATH + File.separator + DIR_NAME_PUSH +
            File.separator + "dc";
    public static final String DIR_PATH_PUSH_ZD = ROOT_PATH + File.separator + DIR_NAME_PUSH +
            File.separator + "zd";
    /**
     * This is a file path rather than a folder, and it is not in DIRS_LIST_INIT_APP:
     * ROOT_PATH/tjmdm/cyzd2022_00GJ/zd/special_plugins.zip.
     */
    public static final String DIR_PATH_PUSH_OCR = DIR_PATH_PUSH_ZD + File.separator + "special_plugins.zip";
    public static final String DIR_PATH_PUSH_MAP = ROOT_PATH + File.separator + DIR_NAME_PUSH + File.separator + "dt";
    public static final String DIR_PATH_PUSH_CAMERA_IMAGE = ROOT_PATH + File.separator + DIR_NAME_PUSH + File.separator + "thtfcamera";
    /**
     * Lies directly under ROOT_PATH, outside both the app base and the push tree.
     */
    public static final String DIR_PATH_SSO = ROOT_PATH + File.separator + "sso";
    public static final String DIR_PATH_CSV = DIR_PATH_APP_BASE + File.separator + "csv";
    public static final String DIR_PATH_CRASH = DIR_PATH_APP_BASE + File.separator + "crash";
    public static final String DIR_PATH_CONFIG = DIR_PATH_APP_BASE + File.separator + "config";
    /**
     * Absolute plugin folder under the app base. ASSETS_PLUGIN_PATH below holds only the relative
     * name "plugins".
     */
    public static final String PLUGINS_PATH = DIR_PATH_APP_BASE + File.separator + DIR_NAME_PLUGINS;
    public static final String DIR_PATH_ASSETS = DIR_PATH_APP_BASE + File.separator + DIR_NAME_ASSETS;


    //地图渲染配置文件路径
    public static final String DIR_PATH_MAP = DIR_PATH_APP_BASE + File.separator + "temp" + File.separator + "map";
    /**
     * Map folders live under "temp/map" in the app base, separate from the "tmp" cache folder.
     * DIR_PATH_MAP is listed before these three children in the init list.
     */
    public static final String DIR_PATH_MAP_SETTING = DIR_PATH_MAP + File.separator + "setting";
    public static final String DIR_PATH_MAP_VMAP = DIR_PATH_MAP + File.separator + "VMap";
    public static final String DIR_PATH_MAP_DATA = DIR_PATH_MAP + File.separator + "data";


    public static final String ASSETS_PLUGIN_PATH = DIR_NAME_PLUGINS;


    /**
     * Resolves to the relative path "db/init.db" on Android, with no root attached.
     */
    public static final String NEW_FILE_NAME_ASSETS_DATABASE = DIR_NAME_DB + File.separator + "init.db";

    public static final String FILE_NAME_DEBUG_LOG_BACK_CONFIG = "logback-file.xml";
    public static final String FILE_NAME_REPLACE_LOG_BACK_CONFIG = "logback-no.xml";
    /**
     * Both resolve inside the config folder, as DIR_PATH_CONFIG/logback.xml and
     * DIR_PATH_CONFIG/log/log.log; the log file sits one level deeper under "log".
     */
    public static final String FILE_PATH_LOG_BACK = DIR_PATH_CONFIG + File.separator + "logback.xml";
    public static final String FILE_PATH_LOG = DIR_PATH_CONFIG + File.separator + "log/log.log";
    //地图进行账号重新加载
    public static String RE_LOAD_MAP_PACKAGE_NAME = "com.jalroria.android.dcdxplugin.ui.activity.MapAbcActivity";
    //报告进行账号重新加载配置
    public static String RE_LOAD_REPORT_PACKAGE_NAME = "com.jalroria.android.report.app.ui.activity.ReportActivity";

    public static final String LAST_CODE = "LAST_CODE";
    /**
     * 是否已经升级过，用于true只在第一次显示升级提示
     */
    public static boolean IS_YET_SHOW_UPDATE_DIALOG = false;
    /**
     * 需要创建的目录列表
     */
    public static final String[] DIRS_LIST_INIT_APP = new String[]{
            DIR_PATH_APP_BASE,
            DIR_PATH_DATABASE,
            DIR_PATH_CACHE,
            DIR_PATH_CRASH,
            DIR_PATH_SSO,
            DIR_PATH_PUSH_DC,
            DIR_PATH_PUSH_ZD,
            DIR_PATH_PUSH_APP,
            DIR_PATH_MAP,
            DIR_PATH_MAP_DATA,
            DIR_PATH_MAP_SETTING,
            DIR_PATH_MAP_VMAP,
            DIR_PATH_PUSH_MAP,
            DIR_PATH_CONFIG,
            DIR_PATH_ASSETS,
            PLUGINS_PATH
    };
    /**
     * This is non-final, so savePathConfig stores whatever value it holds at call time under
     * "keyPrefsCurentDbMark".
     */
    public static int CURRENT_DB_MARK = 1;

    /**
     * These key names are non-final public statics, so any code can reassign them for the whole
     * process and later readers see the new text.
     */
    public static String HOST_ACTION_TITLE = "HOST_ACTION_TITLE";
    /**
     * 小改变反馈码
     */
    public static String APP_LITTLE_CHANGE = "APP_LITTLE_CHANGE";
    /**
     * 大改变反馈码
     */
    public static String APP_BIG_CHANGE = "APP_BIG_CHANGE";
    /**
     * 执行sql脚本标识
     */
    public static String EXECUTE_SQL_SHELL = "EXECUTE_SQL_SHELL";

    public static String CONFIG_URL = "CONFIG_URL";
    public static String CONFIG_POST = "CONFIG_POST";
    public static String IS_XZXDL = "IS_XZXDL";

    /**
     * http://
     */
    public static String HTTP_URL = "HTTP_URL";
    /**
     * 端口号
     */
    public static String HTTP_PORT = "HTTP_PORT";
    /**
     * 单位标识
     */
    public static String DCCODE = "dccode";

    public static String IS_HTTPS = "IS_HTTPS";


    public enum CHECKZD {
        /**
         * 只检查当前版本控制
         */
        CHECK_OWN,

        /**
         * 检查指定版本控制
         */
        CHECK_SPECIFIED

    }

    /**
     * Writes the app name, push folder, log folder, app base, database mark, camera-image path and
     * a package-style name into shared preferences under fixed keys. It also sets DIR_LOG as a
     * side effect.
     */
    public static void savePathConfig() {

        // Needs MyApplication's preferences manager to be ready, so call this only after
        // application start-up.
        SharedPreferencesUtil sharedPreferencesManager = MyApplication.getSharedPreferencesManager();

        // Each value gets its own editor and a synchronous commit(), so the writes land one at a
        // time and earlier ones stay saved even if a later one fails.
        sharedPreferencesManager.editor().putString("keyPrefsAppName", APP_NAME).commit();
        sharedPreferencesManager.editor().putString("keyPrefsDirNamePush", DIR_NAME_PUSH).commit();
        // DIR_LOG must be assigned before the next line stores it. There is no separator before
        // "Log", so it becomes ROOT_PATH/tjmdm/cyzd2022_00GJLog, a sibling of the push folder.
        DIR_LOG = ROOT_PATH + File.separator + DIR_NAME_PUSH + "Log";
        sharedPreferencesManager.editor().putString("keyPrefsDirNameLog", DIR_LOG).commit();
        sharedPreferencesManager.editor().putString("keyPrefsDirPathAppRoot", DIR_PATH_APP_BASE).commit();
        // This value is stored with putInt, so readers must use getInt and this exact key text.
        sharedPreferencesManager.editor().putInt("keyPrefsCurentDbMark", CURRENT_DB_MARK).commit();
        sharedPreferencesManager.editor().putString("keyPrefsDirPathPushCameraImage",  DIR_PATH_PUSH_CAMERA_IMAGE).commit();

        // Same "com.jalroria." + APP_NAME text used in DEFAULT_PATH, here "com.jalroria.zyqycyzd2022".
        sharedPreferencesManager.editor().putString("KEY_CURRENT_PACKAGENAME", "com." + "thtf." + APP_NAME).commit();
    }
}
