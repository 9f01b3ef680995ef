/*
 * Tests the home screen's drawer menu with native graphics. setUp inserts three DRAWER_MENU rows,
 * ordered by PXM, whose DATA JSON selects the target: FUNCTION_TAG opens the setting plug-in's
 * FunctionActivity with the other JSON keys as extras, HELP_TAG its HelpActivity and RW_TAG the
 * task plug-in's RwActivity. Each test starts HomeActivity, opens the drawer with the back button,
 * runs the animation to its end, then taps views and reads the next started intent from the shadow
 * application. Three preference flags hold the menu back, and taps under a second apart count as
 * one, so tests sleep between taps.
 */
package com.jalroria.android.host.fragment;

import static com.jalroria.android.host.activity.HomeScreen.insert;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import com.jalroria.android.host.*;
import com.jalroria.android.host.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/** The drawer's nav menu on the home screen (job 7). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavMenuFragmentTest {

    /**
     * Class-name prefix of the setting plug-in's activities named by the intents.
     */
    private static final String PLUGIN = "com.jalroria.android.settingplugin.module.";
    private HomeActivity home;
    /**
     * Started activities are recorded on this shadow and read back in order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        LaunchApp.clean();
        try (SQLiteDatabase db = TestData.db()) {
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "FUNCTION_NAME", "backup", "GNZWM", "数据备份", "GNM_FL", "DRAWER_MENU", "PXM", "1",
                    "DATA", "{\"SKIP_INTENT_STYLE\":\"FUNCTION_TAG\",\"MODULE\":\"sjbf\",\"LEVEL\":\"2\"}");
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "GNZWM", "帮助中心", "GNM_FL", "DRAWER_MENU", "PXM", "2", "DATA", "{\"SKIP_INTENT_STYLE\":\"HELP_TAG\"}");
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "GNZWM", "任务单", "GNM_FL", "DRAWER_MENU", "PXM", "3", "DATA", "{\"SKIP_INTENT_STYLE\":\"RW_TAG\"}");
        }
    }

    private void startHomeWithDrawerOpen() {
        home = HomeScreen.start().get();
        // Drops anything the home start launched, so the next recorded intent comes from the
        // drawer.
        app.clearNextStartedActivities();
        home.findViewById(R.id.backBtn).performClick();
        // Lets the drawer finish opening before its views are tapped.
        HomeScreen.animate(home);
    }

    /**
     * Taps the child view at position and returns the class name of the activity it started, or
     * null if it started none.
     */
    private String clickItem(int position) {
        ((RecyclerView) home.findViewById(R.id.navRecycleView)).getChildAt(position).performClick();
        Intent started = app.getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * Writes the three gate flags with commit so the next tap sees them, then waits out the
     * one-second guard once the home screen is up.
     */
    private void setResourceFlags(boolean ssoEqual, boolean needReset, boolean needUpdateZd) throws InterruptedException {
        MyApplication.getSharedPreferencesManager().editor().putBoolean("keyPrefsIsSsoEqual", ssoEqual)
                .putBoolean("keyPrefsIsNeedReet", needReset).putBoolean("keyPrefsIsNeedUpdataZd", needUpdateZd).commit();
        if (home != null) {
            Thread.sleep(1100); // taps within a second count as one
        }
    }

    @Test
    public void menuItemOpensThePluginActivityItsDataNames() throws Exception {
        // All resources ready: SSO equal, nothing to reset, no zd update.
        setResourceFlags(true, false, false);
        startHomeWithDrawerOpen();
        ((RecyclerView) home.findViewById(R.id.navRecycleView)).getChildAt(0).performClick();
        Intent function = app.getNextStartedActivity();
        assertEquals(PLUGIN + "function.FunctionActivity", function.getComponent().getClassName());
        assertEquals("backup", function.getStringExtra("functionName"));
        assertEquals("数据备份", function.getStringExtra("defaultTitle"));
        assertEquals("sjbf", function.getStringExtra("MODULE"));
        assertEquals("2", function.getStringExtra("LEVEL"));
        // The style key only chooses the target and is not passed on, while
        // hostContextPackageNameKey carries the host package.
        assertFalse(function.hasExtra("SKIP_INTENT_STYLE"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), function.getStringExtra("hostContextPackageNameKey"));
        assertNull("a second tap within a second", clickItem(1));

        // Past the one-second guard the help row and then the task row open their activities.
        Thread.sleep(1100);
        assertEquals(PLUGIN + "help.HelpActivity", clickItem(1));
        Thread.sleep(1100);
        assertEquals("com.jalroria.android.rwplugin.activity.RwActivity", clickItem(2));
    }

    /** Until the resources are ready the menu opens nothing and tells the first problem. */
    @Test
    public void resourceFlagsHoldTheMenuBackWithTheirToasts() throws Exception {
        // No flags are written before this start; the first tap gets the initialisation toast,
        // then SSO not equal or a pending zd update each give the update toast.
        startHomeWithDrawerOpen();
        assertNull(clickItem(0));
        assertEquals("请先进行初始化操作！", LaunchApp.lastToast());
        setResourceFlags(false, false, false);
        assertNull(clickItem(0));
        assertEquals("数据资源需要更新，请先在设置中进行更新！", LaunchApp.lastToast());
        setResourceFlags(true, false, true);
        assertNull(clickItem(0));
        assertEquals("数据资源需要更新，请先在设置中进行更新！", LaunchApp.lastToast());
    }

    @Test
    public void drawerOpensUserInfoTaskListPasswordAndQuits() {
        startHomeWithDrawerOpen();
        // These header buttons open user info, the task list and the password screen without any
        // gate flags set.
        home.findViewById(R.id.person_info_linear).performClick();
        Intent userInfo = app.getNextStartedActivity();
        assertEquals(PLUGIN + "function.FunctionActivity", userInfo.getComponent().getClassName());
        assertEquals("accountUser", userInfo.getStringExtra("functionName"));
        assertEquals("用户信息", userInfo.getStringExtra("title"));
        home.findViewById(R.id.skip_rw).performClick();
        assertEquals("com.jalroria.android.rwplugin.activity.RwActivity", app.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.bt_update_pwd).performClick();
        assertEquals("com.jalroria.android.host.activity.UpdatePsActivity", app.getNextStartedActivity().getComponent().getClassName());

        // Declining in the quit dialog closes it and the drawer and starts nothing; confirming on
        // the second try starts LoginActivity and finishes the home screen.
        home.findViewById(R.id.quit_account).performClick();
        // Settling lets the confirm dialog show before its button is clicked.
        LaunchApp.settle();
        LaunchApp.clickInDialog("暂不退出");
        HomeScreen.animate(home);
        assertFalse(LaunchApp.dialogTexts(true).contains("确认是否退出当前账号"));
        assertFalse(((DrawerLayout) home.findViewById(R.id.home_drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertNull(app.getNextStartedActivity());

        home.findViewById(R.id.quit_account).performClick();
        LaunchApp.settle();
        LaunchApp.clickInDialog("无情退出");
        assertEquals("com.jalroria.android.host.activity.LoginActivity", app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
