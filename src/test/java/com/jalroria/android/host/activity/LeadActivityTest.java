/*
 * Exercises the app's lead (launch) screen under Robolectric: each test wipes app state first,
 * then arranges plug-in APKs, pushed files or database config, starts the app and checks the
 * screen, dialog or stored value that results. Plug-ins are built by TestData.pluginApk with
 * "exported-fragment:" meta-data naming LoginActivityTest's fragment classes, so a working install
 * shows up as that fragment on the login screen. Pushed updates are APKs in the push folder whose
 * meta-data carries their versions; extra plug-ins are written into their assets/plugins through a
 * zip file system. All tests but the first pin the SDK to 30 with LaunchApp.setSdk; the first,
 * without it, expects the environment warning.
 */
package com.jalroria.android.host.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalroria.android.commonlibrary.file.ZipUtil;
import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.R;
import com.jalroria.android.host.TestData;
import com.jalroria.android.host.activity.base_activity.BaseActivity;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.manager.PluginManager;
import com.jalroria.android.host.utils.ControlPermissionsUtil;
import com.limpoxe.fairy.core.PluginLoader;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The start (job 1), the app update from the push folder (job 3) and the plug-in install (job 4). */
@RunWith(RobolectricTestRunner.class)
public class LeadActivityTest {

    /**
     * The update file the newer-app tests build, with version code 2101 and APK_VERSION v2.101,
     * one step above the v2.100 the running app stores as its own version.
     */
    private static final String PUSHED_APP = Constants.DIR_PATH_PUSH_APP + "/zyqycyzd2022_v2.101.apk";
    /**
     * Filled with plain text by the unreadable-update test, so the app cannot parse it as a
     * package.
     */
    private static final String BAD_APP = Constants.DIR_PATH_PUSH_APP + "/zyqycyzd2022_broken.apk";

    @Before
    public void setUp() throws Exception {
        // The tests rely on a fresh install; the version test, for one, expects its first start to
        // only store the version.
        LaunchApp.clean();
    }

    @Test
    public void startShowsTitleFromDatabaseAndEnvironmentWarningAtSdk35() {
        // LaunchApp.start returns the activity the launch ends on; here it must still be
        // LeadActivity, with the warning dialog up.
        Activity shown = LaunchApp.start();

        assertTrue(shown instanceof LeadActivity);
        assertTrue(LaunchApp.texts(shown.getWindow().getDecorView()).contains("调查数据采集"));
        // dialogTexts(true) gives the shown dialog's title, message and button labels in order;
        // the message is compared with the app's own string resource rather than a literal.
        assertEquals(List.of("警告", shown.getString(R.string.environment_error), "退出"), LaunchApp.dialogTexts(true));
        // The start must create every folder in DIRS_LIST_INIT_APP, the database file, and the
        // init SQL and init database under the assets folder.
        for (String dir : Constants.DIRS_LIST_INIT_APP) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertTrue(new File(Constants.DIR_PATH_DATABASE, Constants.FILE_NAME_DATABASE).isFile());
        assertTrue(new File(Constants.DIR_PATH_ASSETS, "sql/init.sql").isFile());
        assertTrue(new File(Constants.DIR_PATH_ASSETS, "db/init.db").isFile());
    }

    @Test
    public void pluginsFromFolderAndPushedZipInstallAndLoginShowsTheExportedFragment() throws Exception {
        // At SDK 30 the launch is not stopped by the environment warning seen in the first test,
        // so it goes on to install plug-ins.
        LaunchApp.setSdk(30);
        // This plug-in exports user_fragment_plugin as the Login fragment, which the login screen
        // is expected to show.
        TestData.pluginApk(new File(Constants.PLUGINS_PATH, "user.apk"), "com.test.user", "1.0", 1,
                Collections.singletonMap("exported-fragment:user_fragment_plugin", LoginActivityTest.Login.class.getName()));
        // The second plug-in is delivered as a password-protected zip at DIR_PATH_PUSH_OCR, built
        // from a folder holding the APK plus a JSON manifest naming its package and version; the
        // password comes from PluginManager so it matches the one the app opens it with.
        File zipDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "special");
        TestData.pluginApk(new File(zipDir, "ocr.apk"), "com.test.ocr", "1.0", 1,
                Collections.singletonMap("exported-fragment:ocr_fragment", LoginActivityTest.LoginNew.class.getName()));
        FileUtils.write(new File(zipDir, "OCR_PLUGIN_MANIFEST.json"),
                "{\"PLUGIN_PACKAGE_NAME\":\"com.test.ocr\",\"PLUGIN_VERSION\":\"1.0\"}", StandardCharsets.UTF_8);
        // Creates DIR_PATH_PUSH_ZD before the zip is written.
        new File(Constants.DIR_PATH_PUSH_ZD).mkdirs();
        ZipUtil.doZipDirWithPwd(zipDir.getPath(), Constants.DIR_PATH_PUSH_OCR, PluginManager.getSpecialPluginZipPassword());

        // launch() keeps the LeadActivity itself, so its progress bar can be read; follow then
        // moves on to the activity it started.
        Activity lead = launch();
        Activity shown = LaunchApp.follow(lead);

        // The bar's processValue field is read by reflection and must have reached 100 once the
        // launch finished.
        assertEquals(100, (int) ReflectionHelpers.getField(lead.findViewById(R.id.progress_Bar), "processValue"));
        assertTrue(shown instanceof LoginActivity);
        assertEquals("LoginFragment", shown.getFragmentManager().findFragmentById(R.id.fragment_container_activity_login).getTag());
        assertTrue(LaunchApp.texts(shown.getWindow().getDecorView()).contains("Login"));
        // Loading ocr_fragment by id shows the zipped plug-in was unpacked and installed, not only
        // the one from the folder.
        assertEquals(LoginActivityTest.LoginNew.class, PluginLoader.loadPluginFragmentClassById("ocr_fragment"));
    }

    @Test
    public void pluginThatCannotBeInstalledShowsTheErrorDialogWithItsMessage() throws Exception {
        LaunchApp.setSdk(30);
        // The APK itself is valid; only its copy into the fairy_plugins store under the files
        // folder fails, because a directory already holds that path.
        TestData.pluginApk(new File(Constants.PLUGINS_PATH, "uncopyable.apk"), "com.test.user", "1.0", 1, Collections.emptyMap());
        // the plug-in store cannot take the copy (a folder where the stand-in puts it)
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "fairy_plugins/com.test.user.apk").mkdirs();

        // The failed install keeps the launch on the lead screen, with a dialog whose message
        // carries the copy error and buttons to back up the database or close the app.
        Activity shown = LaunchApp.start();

        assertTrue(shown instanceof LeadActivity);
        assertEquals(List.of("插件安装提示", "插件初次安装失败\n\n插件复制失败!", "备份数据库", "关闭应用"), LaunchApp.dialogTexts(true));
    }

    @Test
    public void changedAppVersionRunsInitSqlAndStoresTheVersion() {
        LaunchApp.setSdk(30);
        // the first start only stores the version
        TestData.setConfig("HOST_ACTION_TITLE", "旧标题");
        // The stale title must survive this start, showing init.sql did not run while no old
        // version was stored; the stored version becomes the app's own v2.100.
        assertTrue(LaunchApp.start() instanceof LoginActivity);
        assertEquals("旧标题", config("HOST_ACTION_TITLE"));
        assertEquals("v2.100", MyApplication.getSharedPreferencesManager().getSharedPreferences().getString("OLD_APP_VERSION", ""));

        // a small change (v2.099 to v2.100) runs init.sql only
        MyApplication.getSharedPreferencesManager().editor().putString("OLD_APP_VERSION", "v2.099").commit();
        assertTrue(LaunchApp.start() instanceof LoginActivity);
        // init.sql puts the title back to its default, while IS_NEED_REST_INIT stays 0 for a
        // change from v2.099 to v2.100.
        assertEquals("调查数据采集", config("HOST_ACTION_TITLE"));
        assertEquals("0", config("IS_NEED_REST_INIT"));
        assertEquals("v2.100", MyApplication.getSharedPreferencesManager().getSharedPreferences().getString("OLD_APP_VERSION", ""));

        // a big change (v1.9 to v2.100) runs init.sql and asks for a new initialisation
        TestData.setConfig("HOST_ACTION_TITLE", "旧标题");
        // The title was set stale again above, so the check below proves init.sql ran once more;
        // v1.9 to v2.100 must set IS_NEED_REST_INIT to 1.
        MyApplication.getSharedPreferencesManager().editor().putString("OLD_APP_VERSION", "v1.9").commit();
        assertTrue(LaunchApp.start() instanceof LoginActivity);
        assertEquals("调查数据采集", config("HOST_ACTION_TITLE"));
        assertEquals("1", config("IS_NEED_REST_INIT"));
        assertEquals("v2.100", MyApplication.getSharedPreferencesManager().getSharedPreferences().getString("OLD_APP_VERSION", ""));
    }

    @Test
    public void newerPushedAppOffersItsInstallAndCancellingInstallsItsPlugins() throws Exception {
        LaunchApp.setSdk(30);
        // Built in the cache folder only to be copied into the pushed APK's assets/plugins.
        File plugin = TestData.pluginApk(new File(RuntimeEnvironment.getApplication().getCacheDir(), "user.apk"), "com.test.user",
                "1.0", 1, Map.of("exported-fragment:user_fragment_plugin", LoginActivityTest.Login.class.getName()));
        TestData.pluginApk(new File(PUSHED_APP), "com.jalroria.zyqycyzd2022", "v2.101", 2101,
                Map.of("APK_VERSION", "v2.101", "PLUGINS_VERSION", "v2.101"));
        // Opening the APK as a zip file system adds an entry without rebuilding it; closing it at
        // the end of the try block writes the entry back.
        try (FileSystem apk = FileSystems.newFileSystem(Paths.get(PUSHED_APP))) {
            Files.createDirectories(apk.getPath("assets/plugins"));
            Files.copy(plugin.toPath(), apk.getPath("assets/plugins/pushed-user.apk"));
        }

        LaunchApp.start();
        assertEquals(List.of("升级提示", "发现新应用是否进行更新!", "取消", "确定"), LaunchApp.dialogTexts(true));
        // Confirming must start the system installer: a VIEW intent with the APK MIME type, a
        // content URI from the app's file provider pointing at the pushed file, and read
        // permission granted on it.
        LaunchApp.clickInDialog("确定");
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.jalroria.zyqycyzd2022.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/zyqycyzd2022_v2.101.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The static flag is reset so this second start in the same test shows the update dialog
        // again.
        Constants.IS_YET_SHOW_UPDATE_DIALOG = false;
        Activity lead = LaunchApp.start();
        // Declining the update lets the launch go on, installing the plug-in from the pushed APK's
        // assets and reaching the login fragment.
        LaunchApp.clickInDialog("取消");
        Activity shown = LaunchApp.follow(lead);
        assertTrue(shown instanceof LoginActivity);
        assertEquals("LoginFragment", shown.getFragmentManager().findFragmentById(R.id.fragment_container_activity_login).getTag());
    }

    @Test
    public void unreadablePushedAppIsDeletedWithAWarning() throws Exception {
        LaunchApp.setSdk(30);
        FileUtils.write(new File(BAD_APP), "not an apk", StandardCharsets.UTF_8);

        Activity lead = LaunchApp.start();
        // Besides the warning the broken file is deleted; its button continues to the login
        // screen.
        assertEquals(List.of("APK更新异常", "APK推送目录下存在异常APK\n请联系管理人员，重新推送APK!", "继续填报"), LaunchApp.dialogTexts(true));
        assertFalse(new File(BAD_APP).exists());
        LaunchApp.clickInDialog("继续填报");
        assertTrue(LaunchApp.follow(lead) instanceof LoginActivity);
    }

    @Test
    public void unreadablePushedAppDoesNotHideANewerOneListedAfterIt() throws Exception {
        LaunchApp.setSdk(30);
        // Both files sit in the push folder; the update dialog must still appear with the
        // unreadable one beside the valid update.
        FileUtils.write(new File(Constants.DIR_PATH_PUSH_APP, "zyqycyzd2022_damaged.apk"), "not an apk", StandardCharsets.UTF_8);
        TestData.pluginApk(new File(PUSHED_APP), "com.jalroria.zyqycyzd2022", "v2.101", 2101,
                Map.of("APK_VERSION", "v2.101", "PLUGINS_VERSION", "v2.101"));

        LaunchApp.start();
        assertEquals(List.of("升级提示", "发现新应用是否进行更新!", "取消", "确定"), LaunchApp.dialogTexts(true));
    }

    @Test
    public void pushedPluginThatCannotBeCopiedShowsTheErrorDialog() throws Exception {
        LaunchApp.setSdk(30);
        File plugin = TestData.pluginApk(new File(RuntimeEnvironment.getApplication().getCacheDir(), "user.apk"), "com.test.user",
                "1.0", 1, Collections.emptyMap());
        TestData.pluginApk(new File(PUSHED_APP), "com.jalroria.zyqycyzd2022", "v2.101", 2101,
                Map.of("APK_VERSION", "v2.101", "PLUGINS_VERSION", "v2.101"));
        try (FileSystem apk = FileSystems.newFileSystem(Paths.get(PUSHED_APP))) {
            Files.createDirectories(apk.getPath("assets/plugins"));
            Files.copy(plugin.toPath(), apk.getPath("assets/plugins/pushed-user.apk"));
        }
        // the plug-in folder cannot take the copy (a folder where it goes)
        new File(Constants.PLUGINS_PATH, "pushed-user.apk").mkdirs();

        Activity lead = LaunchApp.start();
        // Declining the update makes the launch install the pushed plug-ins, where the blocked
        // copy gives an error message of its own, unlike the folder install's.
        LaunchApp.clickInDialog("取消");
        LaunchApp.follow(lead);
        assertEquals(List.of("插件安装提示", "插件初次安装失败\n请及时联系管理员！", "备份数据库", "关闭应用"), LaunchApp.dialogTexts(true));
    }

    @Test
    public void missingPermissionsAreListedOnceAndInstallPermissionFollowsTheUserSetting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // All of LaunchApp.PERMISSIONS are denied before the checker is built.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LaunchApp.PERMISSIONS);
        ControlPermissionsUtil permissions = new ControlPermissionsUtil(activity);
        // Checked twice: the missing list must still hold each permission once, in PERMISSIONS
        // order, with three prompt entries.
        assertTrue(permissions.checkNotPermission());
        assertTrue(permissions.checkNotPermission());
        assertEquals(List.of(LaunchApp.PERMISSIONS), permissions.getUnCheckPermissionList());
        assertEquals(3, permissions.getUnCheckPermissionPromptList().size());

        // isHasInstallPermissionWithO must follow the package manager's can-request-installs
        // setting both ways.
        for (boolean allowed : new boolean[]{false, true}) {
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(allowed);
            assertEquals(allowed, BaseActivity.isHasInstallPermissionWithO(activity));
        }
    }

    /**
     * Returns MRSJZ of the config row whose ZD equals the key, or null when no row matches; the
     * database and cursor are both closed by try-with-resources.
     */
    private static String config(String zd) {
        try (SQLiteDatabase db = TestData.db();
             Cursor cursor = db.rawQuery("SELECT MRSJZ FROM TB_PDA_COMMON_CONFIG WHERE ZD = ?", new String[]{zd})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Builds LeadActivity from the package's launch intent and runs setup on it, returning the
     * lead activity itself instead of where it leads.
     */
    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(LeadActivity.class, intent).setup().get();
    }
}
