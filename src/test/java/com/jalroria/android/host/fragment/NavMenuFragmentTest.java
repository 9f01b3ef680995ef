package com.jalroria.android.host.fragment;

import static com.jalroria.android.host.activity.HomeScreen.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.R;
import com.jalroria.android.host.TestData;
import com.jalroria.android.host.activity.HomeActivity;
import com.jalroria.android.host.activity.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/** The drawer's nav menu on the home screen (job 7). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavMenuFragmentTest {

    private HomeActivity home;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        HomeScreen.clean();
        app = shadowOf(RuntimeEnvironment.getApplication());
        try (SQLiteDatabase db = TestData.db()) {
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "FUNCTION_NAME", "backup", "GNZWM", "数据备份", "GNM_FL", "DRAWER_MENU", "PXM", "1",
                    "DATA", "{\"SKIP_INTENT_STYLE\":\"FUNCTION_TAG\",\"MODULE\":\"sjbf\",\"LEVEL\":\"2\"}");
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "FUNCTION_NAME", "help", "GNZWM", "帮助中心", "GNM_FL", "DRAWER_MENU", "PXM", "2",
                    "DATA", "{\"SKIP_INTENT_STYLE\":\"HELP_TAG\"}");
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "FUNCTION_NAME", "rw", "GNZWM", "任务单", "GNM_FL", "DRAWER_MENU", "PXM", "3",
                    "DATA", "{\"SKIP_INTENT_STYLE\":\"RW_TAG\"}");
        }
    }

    private void startHomeWithDrawerOpen() {
        home = HomeScreen.start().get();
        app.clearNextStartedActivities();
        home.findViewById(R.id.backBtn).performClick();
        HomeScreen.animate(home);
    }

    private void clickItem(int position) {
        RecyclerView items = home.findViewById(R.id.navRecycleView);
        items.getChildAt(position).performClick();
    }

    private void setResourceFlags(boolean ssoEqual, boolean needReset, boolean needUpdateZd) {
        MyApplication.getSharedPreferencesManager().editor().putBoolean("keyPrefsIsSsoEqual", ssoEqual)
                .putBoolean("keyPrefsIsNeedReet", needReset).putBoolean("keyPrefsIsNeedUpdataZd", needUpdateZd).commit();
    }

    /** A menu item opens the activity its DATA names, with the DATA as extras; a quick second tap is ignored. */
    @Test
    public void menuItemOpensThePluginActivityItsDataNames() throws Exception {
        setResourceFlags(true, false, false);
        startHomeWithDrawerOpen();

        clickItem(0);
        Intent function = app.getNextStartedActivity();
        assertEquals("com.jalroria.android.settingplugin.module.function.FunctionActivity", function.getComponent().getClassName());
        assertEquals("backup", function.getStringExtra("functionName"));
        assertEquals("数据备份", function.getStringExtra("defaultTitle"));
        assertEquals("sjbf", function.getStringExtra("MODULE"));
        assertEquals("2", function.getStringExtra("LEVEL"));
        assertFalse(function.hasExtra("SKIP_INTENT_STYLE"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), function.getStringExtra("hostContextPackageNameKey"));
        clickItem(1);
        assertNull("a second tap within a second", app.getNextStartedActivity());

        Thread.sleep(1100);
        clickItem(1);
        assertEquals("com.jalroria.android.settingplugin.module.help.HelpActivity", app.getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(1100);
        clickItem(2);
        assertEquals("com.jalroria.android.rwplugin.activity.RwActivity", app.getNextStartedActivity().getComponent().getClassName());
    }

    /** Until the resources are ready the menu opens nothing and says why, first problem first. */
    @Test
    public void resourceFlagsHoldTheMenuBackWithTheirToasts() throws Exception {
        startHomeWithDrawerOpen();
        clickItem(0);
        assertEquals("请先进行初始化操作！", HomeScreen.lastToast());
        assertNull(app.getNextStartedActivity());

        setResourceFlags(false, false, false);
        Thread.sleep(1100);
        clickItem(0);
        assertEquals("数据资源需要更新，请先在设置中进行更新！", HomeScreen.lastToast());
        assertNull(app.getNextStartedActivity());

        setResourceFlags(true, true, false);
        Thread.sleep(1100);
        clickItem(0);
        assertEquals("请先进行初始化操作！", HomeScreen.lastToast());
        assertNull(app.getNextStartedActivity());

        setResourceFlags(true, false, true);
        Thread.sleep(1100);
        clickItem(0);
        assertEquals("数据资源需要更新，请先在设置中进行更新！", HomeScreen.lastToast());
        assertNull(app.getNextStartedActivity());
    }

    /** User info, task list, change password, and quit (asks; stays, or goes back to the login screen). */
    @Test
    public void drawerOpensUserInfoTaskListPasswordAndQuits() {
        startHomeWithDrawerOpen();
        home.findViewById(R.id.person_info_linear).performClick();
        Intent userInfo = app.getNextStartedActivity();
        assertEquals("com.jalroria.android.settingplugin.module.function.FunctionActivity", userInfo.getComponent().getClassName());
        assertEquals("accountUser", userInfo.getStringExtra("functionName"));
        assertEquals("用户信息", userInfo.getStringExtra("title"));
        home.findViewById(R.id.skip_rw).performClick();
        assertEquals("com.jalroria.android.rwplugin.activity.RwActivity", app.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.bt_update_pwd).performClick();
        assertEquals("com.jalroria.android.host.activity.UpdatePsActivity", app.getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = home.findViewById(R.id.home_drawer_layout);
        home.findViewById(R.id.quit_account).performClick();
        LaunchApp.settle();
        HomeScreen.clickInDialog("暂不退出");
        HomeScreen.animate(home);
        assertFalse(HomeScreen.dialogTexts().contains("确认是否退出当前账号"));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(app.getNextStartedActivity());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.quit_account).performClick();
        LaunchApp.settle();
        assertTrue(HomeScreen.dialogTexts().contains("确认是否退出当前账号"));
        HomeScreen.clickInDialog("无情退出");
        assertEquals("com.jalroria.android.host.activity.LoginActivity", app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
