package com.jalroria.android.host.activity;

import static com.jalroria.android.host.activity.HomeScreen.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalroria.android.commonlibrary.guide.CustomGuideDialog;
import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.host.MyApplication;
import com.jalroria.android.host.R;
import com.jalroria.android.host.TestData;
import com.jalroria.android.host.adapter.CardAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        HomeScreen.clean();
        prefs = MyApplication.getSharedPreferencesManager().getSharedPreferences();
    }

    private static List<String> pages(Activity home) {
        ViewPager pager = home.findViewById(R.id.view_pager_option);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pages.addAll(LaunchApp.texts(((CardAdapter) pager.getAdapter()).getCardViewAt(i).getView()));
        }
        return pages;
    }

    private static List<String> texts(Activity home, int id) {
        return LaunchApp.texts(home.findViewById(id));
    }

    @Test
    public void homeScreenShowsDatabaseRowsPreferencesAndPluginModules() throws Exception {
        try (SQLiteDatabase db = TestData.db()) {
            insert(db, "TB_PDA_WAVEPROGRESS_DATE", "WAVE_TITLE", "户籍", "MAX_SQL", "select 9", "YET_FINISH_SQL", "select 3", "WAVE_INDEX", "2");
            insert(db, "TB_PDA_WAVEPROGRESS_DATE", "WAVE_TITLE", "人口", "MAX_SQL", "select 9", "YET_FINISH_SQL", "select 1", "WAVE_INDEX", "1");
            insert(db, "TB_PDA_DCDX_DCID", "DCID", "D1", "DC_CN_DESCRIBE", "住户", "JB", "1");
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "TPQZ", "nav_rw", "FUNCTION_NAME", "rw", "GNZWM", "任务", "GNM_FL", "DRAWER_MENU", "PXM", "10");
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "TPQZ", "nav_help", "FUNCTION_NAME", "help", "GNZWM", "帮助", "GNM_FL", "DRAWER_MENU", "PXM", "9");
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "FUNCTION_NAME", "backup", "GNZWM", "数据备份", "GNM_FL", "MORE", "LOCATION", "其他");
            insert(db, "TB_PDA_COMMON_GUIDE", "MODULE", "HOST", "PICTURE_NAME", "custom_actionbar_icon_catalog");
        }
        TestData.setConfig("HOST_ACTION_TITLE", "普查首页");
        HomeScreen.installHomePlugin(tmp.getRoot());
        prefs.edit().putString("AccountDisplayNickName", "张三").putString("keyPrefsRegionCode", "110101")
                .putBoolean("IS_FIRST_OPEN_HOME", true).commit();

        HomeActivity home = HomeScreen.start().get();

        assertEquals(Collections.singletonList("普查首页"), texts(home, R.id.titleTv));
        assertEquals(Arrays.asList("page:人口", "page:户籍"), pages(home));
        assertEquals(Collections.singletonList("SimpleStatisticsFragment"), texts(home, R.id.statistics_frame_layout));
        assertEquals(Collections.singletonList("SimpleNoticeFragment"), texts(home, R.id.notice_frame_layout));
        assertEquals(Collections.singletonList("SimpleSettingMenuFragment"), texts(home, R.id.setting_frame_layout));
        assertEquals(Collections.singletonList("DcdxEnterPageFragment"), texts(home, R.id.survey_frame_layout));
        assertEquals(Collections.singletonList("InterSurveyFragment"), texts(home, R.id.action_fab_frame_layout));
        ViewGroup help = home.findViewById(R.id.gone_help_frame);
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(1, help.getChildCount());
        assertFalse(prefs.getBoolean("OCR_PLUGIN_EXIST", true));

        // the guide, once, and the 制度 prompt for an empty BBZC
        CustomGuideDialog guide = (CustomGuideDialog) home.getFragmentManager().findFragmentByTag(CustomGuideDialog.TAG);
        assertNotNull(guide);
        ImageView picture = guide.getView().findViewById(com.jalroria.android.commonlibrary.R.id.guide_image);
        assertEquals(R.drawable.custom_actionbar_icon_catalog, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertFalse(prefs.getBoolean("IS_FIRST_OPEN_HOME", true));
        assertTrue(HomeScreen.dialogTexts().toString(), HomeScreen.dialogTexts().contains("未更新制度或更新制度异常,请更新制度!"));

        // the drawer with the user and the menu rows in PXM order
        DrawerLayout drawer = home.findViewById(R.id.home_drawer_layout);
        home.findViewById(R.id.backBtn).performClick();
        HomeScreen.animate(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        List<String> nav = texts(home, R.id.navFrameLayout);
        assertTrue(nav.toString(), nav.containsAll(Arrays.asList("张三", "110101")));
        assertEquals(Arrays.asList("帮助", "任务"), LaunchApp.texts(home.findViewById(R.id.navRecycleView)));
        home.findViewById(R.id.backBtn).performClick();
        HomeScreen.animate(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // the "more" menu opens the settings plug-in's FunctionActivity
        assertEquals(View.VISIBLE, home.findViewById(R.id.flagBtn).getVisibility());
        home.findViewById(R.id.flagBtn).performClick();
        LaunchApp.settle();
        assertTrue(HomeScreen.dialogTexts().contains("数据备份"));
        ListView menu = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View list = dialog.findViewById(R.id.menu_list_view);
            if (list != null && dialog.isShowing()) {
                menu = (ListView) list;
            }
        }
        shadowOf(menu).performItemClick(0);
        Intent function = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalroria.android.settingplugin.module.function.FunctionActivity", function.getComponent().getClassName());
        assertEquals("backup", function.getStringExtra("functionName"));
        assertEquals("数据备份", function.getStringExtra("title"));

        // one back press hints, a second within two seconds ends the process
        home.onBackPressed();
        assertEquals("再点击一次，退出程序", HomeScreen.lastToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        home.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The dot the indicator draws in full white, counted from the left among the dots it draws. */
    private static int indicatorDot(View indicator) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int dots = 0;
        int white = -1;
        boolean inDot = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            if (Color.alpha(pixel) > 0 && !inDot) {
                dots++;
            }
            inDot = Color.alpha(pixel) > 0;
            if (pixel == Color.WHITE) {
                white = dots - 1;
            }
        }
        return white;
    }

    /** Watches the pager for the given real time, returning each move as {time, page, indicator dot}. */
    private static List<long[]> watchPager(HomeActivity home, long millis) throws InterruptedException {
        ViewPager pager = home.findViewById(R.id.view_pager_option);
        List<long[]> moves = new ArrayList<>();
        int page = pager.getCurrentItem();
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < millis) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pager.getCurrentItem() != page) {
                page = pager.getCurrentItem();
                moves.add(new long[]{System.currentTimeMillis() - start, page, indicatorDot(home.findViewById(R.id.indicator_circle_line))});
            }
            Thread.sleep(20);
        }
        return moves;
    }

    /**
     * The top pager turns its pages by itself, one page a period (5 s after a first 3 s), and its
     * indicator follows; coming back to the home screen must not add another timer, and while the
     * screen is paused the pager stands still.
     */
    @Test
    public void pagerTurnsOnePagePerPeriodAfterComingBackAndStandsStillWhilePaused() throws Exception {
        try (SQLiteDatabase db = TestData.db()) {
            for (int i = 0; i < 5; i++) {
                insert(db, "TB_PDA_WAVEPROGRESS_DATE", "WAVE_TITLE", "w" + i, "WAVE_INDEX", String.valueOf(i));
            }
        }
        HomeScreen.installHomePlugin(tmp.getRoot());
        ActivityController<HomeActivity> controller = HomeScreen.start();
        HomeActivity home = controller.get();
        assertEquals(5, ((ViewPager) home.findViewById(R.id.view_pager_option)).getAdapter().getCount());
        assertEquals(0, indicatorDot(home.findViewById(R.id.indicator_circle_line)));
        for (int i = 0; i < 3; i++) {
            controller.pause().resume();
        }
        controller.pause();
        assertEquals("moves while paused", 0, watchPager(home, 4000).size());

        controller.resume();
        List<long[]> moves = watchPager(home, 9500);
        assertEquals(2, moves.size());
        assertTrue("a period between moves", moves.get(1)[0] - moves.get(0)[0] >= 4000);
        assertEquals("one page a period", 1, Math.abs(moves.get(1)[1] - moves.get(0)[1]));
        for (long[] move : moves) {
            assertEquals("the indicator follows", move[1], move[2]);
        }
        controller.pause();
    }
}
