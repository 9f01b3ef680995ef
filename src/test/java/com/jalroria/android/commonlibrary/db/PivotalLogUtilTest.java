/*
 * Checks that screen and plugin steps are written as rows of LOG_THTF in the app's log database.
 * logRows finds that database through two shared-preference keys, opens it read-only, and returns
 * the rows in time order as TYPE|RESULT|MESSAGE while checking each time stamp. The first test
 * installs a plugin APK during app launch through LaunchApp, then starts and pauses HomeScreen.
 * The second test calls saveToLogThtf directly on a directory that does not exist yet.
 */
package com.jalroria.android.commonlibrary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.jalroria.android.host.*;
import com.jalroria.android.host.activity.HomeScreen;
import com.jalroria.android.host.activity.LoginActivity;
import com.jalroria.android.host.config.Constants;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.*;

/** The operation log (job 11): the screens write their steps to LOG_THTF in the app's log database. */
@RunWith(RobolectricTestRunner.class)
public class PivotalLogUtilTest {

    /** The log rows as "TYPE|RESULT|MESSAGE", oldest first, checking each row's time stamp. */
    private static List<String> logRows() {
        SharedPreferences prefs = MyApplication.getSharedPreferencesManager().getSharedPreferences();
        // The file is named after the app name plus "_log.db". For example, app name "app" gives
        // app_log.db, the file the second test opens.
        File file = new File(prefs.getString("keyPrefsDirNameLog", ""), prefs.getString("keyPrefsAppName", "") + "_log.db");
        List<String> rows = new ArrayList<>();
        // The try-with-resources closes both the cursor and the database, so no handle stays open
        // on the file between calls.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT OPERATE_TYPE, OPERATE_RESULT, MESSAGE, OPERATE_TIME FROM LOG_THTF ORDER BY OPERATE_TIME", null)) {
            while (cursor.moveToNext()) {
                // The pattern is a four-digit year, two-digit month, day, hour, minute and second,
                // then a space and three millisecond digits. The stamp itself is the failure
                // message.
                assertTrue(cursor.getString(3), cursor.getString(3).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\d{3}"));
                rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2));
            }
        }
        return rows;
    }

    @Test
    public void launchAndHomeScreenWriteTheirStepsToTheLogDatabase() throws Exception {
        LaunchApp.clean();
        // The current SDK level is saved so the finally block can restore it for later tests.
        int sdk = Build.VERSION.SDK_INT;
        // An APK placed under PLUGINS_PATH gives the launch a plugin to install and log.
        File plugin = TestData.pluginApk(new File(Constants.PLUGINS_PATH, "survey.apk"), "com.jalroria.android.surveyplugin", "v1.0", 1,
                Collections.<String, String>emptyMap());
        try {
            LaunchApp.setSdk(30);
            assertEquals(LoginActivity.class, LaunchApp.start().getClass());
        } finally {
            LaunchApp.setSdk(sdk);
        }
        // The first logRows call only builds the failure message. The entry expected is the
        // plugin's absolute path followed by " SUCCESS".
        assertTrue(logRows().toString(), logRows().contains("InstallPluginTag|false|" + plugin.getAbsolutePath() + " SUCCESS"));

        // Pausing sends the app to the background, which adds the INTO_BACKGROUND row checked
        // last.
        HomeScreen.start().pause();
        List<String> rows = logRows();
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("NavMenuFragment|false|加载左侧菜单列表",
                "StatisticsPageFragment|false|加载顶部统计水球")));
        // The rows come back in time order, so the background entry must be the newest row.
        assertEquals("INTO_BACKGROUND|false|应用退出前台,进入后台!", rows.get(rows.size() - 1));
    }

    @Test
    public void aLogFolderWhoseParentsAreMissingIsCreated() {
        // Neither tjmdm nor its subfolders exist under the cache directory before the call.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tjmdm/new/Log");
        PivotalLogUtil.saveToLogThtf(dir.getPath(), "app", "OPEN_SURVEY", true, "", "打开住户登记表", "A12_3");
        // Opens app_log.db, the name built from the app name "app" given to saveToLogThtf.
        DBOtherHelper helper = new DBOtherHelper(dir.getPath(), "app_log.db");
        assertEquals(Collections.singletonList("打开住户登记表"), helper.rawQueryFirstColumn("SELECT MESSAGE FROM LOG_THTF", null));
        helper.closeDb();
    }
}
