/*
 * Robolectric tests of the library's Constants as a plug-in sees them. initConfig fills static
 * paths and names from what the host stored, and DBInitInstance opens the app database once and
 * then keeps that helper. getXzqhJlMl copies the address database from assets beside the app
 * database, and afterwards reopens that file. Small readers turn stored text into a version or a
 * boolean. Static fields and the DBInitializeHelper singleton persist between tests, so each test
 * clears or restores what it depends on.
 */
package com.jalroria.android.commonlibrary.config;

import static org.junit.Assert.*;

import android.content.Context;

import com.jalroria.android.commonlibrary.db.DBInitializeHelper;
import com.jalroria.android.commonlibrary.db.DBOtherHelper;
import com.jalroria.android.host.TestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Job 21: a plug-in's start on the library's config: the paths the host stored, the app database, the address database. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Test
    public void pluginFindsTheHostPathsAndDatabases() {
        Context context = RuntimeEnvironment.getApplication();
        // The value stored here is read back from TB_PDA_COMMON_CONFIG below through the helper.
        TestData.setConfig("HOST_ACTION_TITLE", "调查数据采集");
        // Clearing the singleton makes DBInitInstance build a new helper instead of reusing one
        // left by an earlier test.
        ReflectionHelpers.setStaticField(DBInitializeHelper.class, "mInstance", null);
        // The host's base directory; the plug-in's database and log paths must sit under it.
        String appBase = com.jalroria.android.host.config.Constants.DIR_PATH_APP_BASE;

        Constants.initConfig(context);
        assertEquals("zyqycyzd2022.db", Constants.FILE_NAME_DATABASE);
        assertEquals(appBase + File.separator + "db", Constants.DIR_PATH_DATABASE);
        assertEquals(appBase + File.separator + "config" + File.separator + "log/log.log", Constants.FILE_PATH_LOG);
        // The push app folder sits under ROOT_PATH, not under the app base.
        assertEquals(Constants.ROOT_PATH + File.separator + "tjmdm/cyzd2022_00GJ" + File.separator + "app", Constants.DIR_PATH_PUSH_APP);

        Constants.DBInitInstance(context);
        DBInitializeHelper helper = DBInitializeHelper.getInstance();
        assertEquals(appBase + File.separator + "db" + File.separator + "zyqycyzd2022.db", helper.getDbPath());
        assertEquals("调查数据采集", helper.rawQueryFirst_String("SELECT MRSJZ FROM TB_PDA_COMMON_CONFIG WHERE ZD = 'HOST_ACTION_TITLE'", null, ""));
        // A second call keeps the same helper instance rather than opening another.
        Constants.DBInitInstance(context);
        assertTrue(helper == DBInitializeHelper.getInstance());

        // The address database is copied from the assets beside the app database, once.
        File address = new File(appBase + File.separator + "db", "common_mb.db");
        // Deleting the file forces a fresh copy from the assets.
        address.delete();
        DBOtherHelper xzqh = Constants.getXzqhJlMl(context);
        assertEquals(address.getPath(), xzqh.getDbPath());
        assertEquals("东城区", xzqh.rawQueryFirst_String("SELECT XZQHMC FROM TB_XZQH WHERE SJXZQHDM = '110000'", null, ""));
        xzqh.execSQL("INSERT INTO TB_XZQH (XZQHDM, XZQHMC) VALUES ('110102', '西城区')");
        xzqh.closeDb();
        DBOtherHelper again = Constants.getXzqhJlMl(context);
        // The count of 3 includes the inserted row, so the second call opened the existing file
        // instead of copying over it.
        assertEquals(3, again.queryCount("SELECT * FROM TB_XZQH", null));
        again.closeDb();
        address.delete();
    }

    @Test
    public void theLogFolderFollowsTheStoredPushFolder() {
        Context context = RuntimeEnvironment.getApplication();
        // The stored push folder is kept so the finally block can put it back and rerun initConfig
        // for later tests.
        String push = Constants.getSharePreference(context).getString(Constants.KEY_PREFS_DIR_NAME_PUSH, "");
        try {
            Constants.getSharePreference(context).edit().putString(Constants.KEY_PREFS_DIR_NAME_PUSH, "tjmdm/other").commit();
            Constants.initConfig(context);
            // DIR_LOG is the stored push folder with Log appended, under ROOT_PATH: other becomes
            // otherLog.
            assertEquals(Constants.ROOT_PATH + File.separator + "tjmdm/otherLog", Constants.DIR_LOG);
        } finally {
            Constants.getSharePreference(context).edit().putString(Constants.KEY_PREFS_DIR_NAME_PUSH, push).commit();
            Constants.initConfig(context);
        }
    }

    @Test
    public void anInterruptedAddressCopyIsMadeAgainNextTime() {
        Context context = RuntimeEnvironment.getApplication();
        TestData.db().close();
        File address = new File(new File(DBInitializeHelper.getInstance().getDbPath()).getParent(), "common_mb.db");
        address.delete();
        // With the thread's interrupt flag set, the copy does not complete and getXzqhJlMl throws
        // IllegalStateException instead of returning a helper.
        Thread.currentThread().interrupt();
        try {
            Constants.getXzqhJlMl(context).closeDb();
            fail("a helper over an address database that was not copied");
        } catch (IllegalStateException expected) {
        }
        // Thread.interrupted reads and clears the flag, so the next call runs normally.
        assertTrue("the interrupt is kept", Thread.interrupted());
        // The interrupted attempt left no usable file, so this call copies again and the rows are
        // there.
        DBOtherHelper xzqh = Constants.getXzqhJlMl(context);
        assertEquals("东城区", xzqh.rawQueryFirst_String("SELECT XZQHMC FROM TB_XZQH WHERE SJXZQHDM = '110000'", null, ""));
        xzqh.closeDb();
        address.delete();
    }

    @Test
    public void apkVersionAndBooleansFromStoredText() {
        Context context = RuntimeEnvironment.getApplication();
        // With no version stored, getApkVersion returns v1.0.0.
        assertEquals("v1.0.0", Constants.getApkVersion(context));
        Constants.getSharePreference(context).edit().putString(Constants.KEY_PREFS_APK_VERSION, "v2.100").commit();
        assertEquals("v2.100", Constants.getApkVersion(context));

        // Only the text 1 counts as true; the word true and null both give false.
        assertTrue(Constants.getBoolean("1"));
        assertFalse(Constants.getBoolean("true"));
        assertFalse(Constants.getBoolean(null));
    }
}
