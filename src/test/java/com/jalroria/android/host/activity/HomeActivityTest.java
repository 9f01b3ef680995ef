/*
 * Checks what the home screen builds from database rows, config, preferences and installed
 * plug-ins, and how its pager turns on a timer. Each test begins with LaunchApp.clean, fills
 * tables through HomeScreen.insert, then starts the screen and reads visible texts through
 * LaunchApp.texts. The pager helpers watch it in real time: watchPager idles the main looper every
 * 20 ms and records each page change together with the indicator dot that indicatorDot reads from
 * a drawn bitmap.
 */
package com.jalroria.android.host.activity;

import static com.jalroria.android.host.activity.HomeScreen.insert;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.os.*;
import android.os.Process;
import android.support.v4.view.*;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.jalroria.android.commonlibrary.guide.CustomGuideDialog;
import com.jalroria.android.host.*;
import com.jalroria.android.host.adapter.CardAdapter;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.manager.service_manager.ScreenChangeService;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

/** The home screen (job 6) and its pager's timer (slip 1 of issue 9). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

    /**
     * This prompt shows when there is no BBZC row, or when a pushed app asks for a newer minimum
     * version than the BBZC row holds.
     */
    private static final String ZD_PROMPT = "未更新制度或更新制度异常,请更新制度!";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // clean wipes the app folders and the update flag and grants permissions again, so no
        // database rows or plug-ins from an earlier test remain.
        LaunchApp.clean();
        prefs = MyApplication.getSharedPreferencesManager().getSharedPreferences();
    }

    /**
     * Goes through every page index of the CardAdapter rather than only the views attached to the
     * pager. The list is flat, so it has one entry per page only when each card shows one text.
     */
    private static List<String> pages(Activity home) {
        ViewPager pager = home.findViewById(R.id.view_pager_option);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pages.addAll(LaunchApp.texts(((CardAdapter) pager.getAdapter()).getCardViewAt(i).getView()));
        }
        return pages;
    }

    /**
     * Only visible texts are returned, so a hidden view gives an empty list.
     */
    private static List<String> texts(Activity home, int id) {
        return LaunchApp.texts(home.findViewById(id));
    }

    @Test
    public void homeScreenShowsDatabaseRowsPreferencesAndPluginModules() throws Exception {
        try (SQLiteDatabase db = TestData.db()) {
            // WAVE_INDEX sets the order: 人口 with index 1 is listed before 户籍 with index 2,
            // although it was inserted second.
            insert(db, "TB_PDA_WAVEPROGRESS_DATE", "WAVE_TITLE", "户籍", "MAX_SQL", "select 9", "YET_FINISH_SQL", "select 3", "WAVE_INDEX", "2");
            insert(db, "TB_PDA_WAVEPROGRESS_DATE", "WAVE_TITLE", "人口", "MAX_SQL", "select 9", "YET_FINISH_SQL", "select 1", "WAVE_INDEX", "1");
            insert(db, "TB_PDA_DCDX_DCID", "DCID", "D1", "DC_CN_DESCRIBE", "住户", "JB", "1");
            // PXM orders the drawer rows, so 帮助 with 9 comes before 任务 with 10.
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "TPQZ", "nav_rw", "GNZWM", "任务", "GNM_FL", "DRAWER_MENU", "PXM", "10");
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "TPQZ", "nav_help", "GNZWM", "帮助", "GNM_FL", "DRAWER_MENU", "PXM", "9");
            insert(db, "TB_PDA_SETTING_GENERAL_CONTROL", "FUNCTION_NAME", "backup", "GNZWM", "数据备份", "GNM_FL", "MORE", "LOCATION", "其他");
            insert(db, "TB_PDA_COMMON_GUIDE", "MODULE", "HOST", "PICTURE_NAME", "custom_actionbar_icon_catalog");
        }
        TestData.setConfig("HOST_ACTION_TITLE", "普查首页");
        HomeScreen.installHomePlugin(tmp.getRoot());
        // commit writes synchronously, so the values are stored before the screen reads them.
        prefs.edit().putString("AccountDisplayNickName", "张三").putString("keyPrefsRegionCode", "110101")
                .putBoolean("IS_FIRST_OPEN_HOME", true).commit();

        HomeActivity home = HomeScreen.start().get();

        assertEquals(singletonList("普查首页"), texts(home, R.id.titleTv));
        assertEquals(asList("page:人口", "page:户籍", "SimpleStatisticsFragment", "SimpleNoticeFragment", "SimpleSettingMenuFragment",
                "DcdxEnterPageFragment"), texts(home, R.id.nested_scroll_view));
        assertEquals(singletonList("InterSurveyFragment"), texts(home, R.id.action_fab_frame_layout));
        ViewGroup help = home.findViewById(R.id.gone_help_frame);
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(1, help.getChildCount());
        // The default passed here is true, so false can only come from a stored value, written
        // because no OCR plug-in is installed.
        assertFalse(prefs.getBoolean("OCR_PLUGIN_EXIST", true));

        // the guide, once, and the 制度 prompt for an empty BBZC
        CustomGuideDialog guide = (CustomGuideDialog) home.getFragmentManager().findFragmentByTag(CustomGuideDialog.TAG);
        ImageView picture = guide.getView().findViewById(com.jalroria.android.commonlibrary.R.id.guide_image);
        assertEquals(R.drawable.custom_actionbar_icon_catalog, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The default is true, so false shows the flag was stored after the guide appeared.
        assertFalse(prefs.getBoolean("IS_FIRST_OPEN_HOME", true));
        assertTrue(LaunchApp.dialogTexts(true).toString(), LaunchApp.dialogTexts(true).contains(ZD_PROMPT));

        // the drawer with the user and the menu rows in PXM order
        DrawerLayout drawer = home.findViewById(R.id.home_drawer_layout);
        // The same button both opens and closes the drawer. HomeScreen.animate runs before each
        // check so the drawer state is read after the click has taken effect.
        home.findViewById(R.id.backBtn).performClick();
        HomeScreen.animate(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(texts(home, R.id.navFrameLayout).containsAll(asList("张三", "110101")));
        assertEquals(asList("帮助", "任务"), texts(home, R.id.navRecycleView));
        home.findViewById(R.id.backBtn).performClick();
        HomeScreen.animate(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // the "more" menu opens the settings plug-in's FunctionActivity
        home.findViewById(R.id.flagBtn).performClick();
        LaunchApp.settle();
        assertTrue(LaunchApp.dialogTexts(true).contains("数据备份"));
        // Only the showing dialog that holds the menu list gets the click, on row 0, 数据备份.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.menu_list_view) != null) {
                shadowOf((ListView) dialog.findViewById(R.id.menu_list_view)).performItemClick(0);
            }
        }
        // Robolectric records the started intent instead of launching the plug-in activity, so its
        // component and extras can be read.
        Intent function = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.jalroria.android.settingplugin.module.function.FunctionActivity", function.getComponent().getClassName());
        assertEquals("backup", function.getStringExtra("functionName"));
        assertEquals("数据备份", function.getStringExtra("title"));

        // one back press hints, a second within two seconds ends the process
        home.onBackPressed();
        assertEquals("再点击一次，退出程序", LaunchApp.lastToast());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        home.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The start's branches: missing plug-ins, the 制度 check against a pushed app's minimum, icon
     * pages by STATISTICS_SHOW_TYPE, no notice, "more" button or guide without their rows, the OCR
     * plug-in flag; and the start by ScreenChangeService.
     */
    @Test
    public void homeScreenLeavesOutWhatItHasNoRowsOrPluginsFor() throws Exception {
        try (SQLiteDatabase db = TestData.db()) {
            // BBZC holds v1.0, below the v2.0 that the pushed app's MIN_ZD_VERSION_FOR_APK asks
            // for, so the 制度 prompt still shows.
            insert(db, "BBZC", "ID", "1", "VERSION", "v1.0", "CQSJ", "1");
            insert(db, "TB_PDA_DCDX_DCID", "DCID", "D1", "DC_CN_DESCRIBE", "住户", "JB", "0");
            insert(db, "TB_PDA_WAVEPROGRESS_DATE", "WAVE_TITLE", "b", "PICTURES", "pic_b", "WAVE_INDEX", "2");
            insert(db, "TB_PDA_WAVEPROGRESS_DATE", "WAVE_TITLE", "a", "PICTURES", "pic_a", "WAVE_INDEX", "1");
        }
        TestData.setConfig("STATISTICS_SHOW_TYPE", "false");
        Map<String, String> appMeta = new HashMap<>();
        appMeta.put("APK_VERSION", "v2.101");
        appMeta.put("MIN_ZD_VERSION_FOR_APK", "v2.0");
        // The pushed APK carries both versions as meta-data, and versionCode 2101 matches its name
        // v2.101.
        File pushedApp = TestData.pluginApk(new File(Constants.DIR_PATH_PUSH_APP, "zyqycyzd2022.apk"), "com.jalroria.zyqycyzd2022", "v2.101", 2101, appMeta);
        ActivityController<HomeActivity> first = HomeScreen.start();
        // The home plug-in is not installed yet, so the screen shows this toast and builds no
        // pages.
        assertEquals("插件清单中没有该页面，请确认插件是否安装完整！", LaunchApp.lastToast());
        assertEquals(0, pages(first.get()).size());
        assertTrue(LaunchApp.dialogTexts(true).toString(), LaunchApp.dialogTexts(true).contains(ZD_PROMPT));
        // The first screen is destroyed so its dialogs and timers are gone before the second
        // start.
        first.pause().stop().destroy();

        // assertTrue confirms the file existed and is now gone, so the next start has no pushed
        // minimum to compare against and the prompt disappears.
        assertTrue(pushedApp.delete());
        HomeScreen.installHomePlugin(tmp.getRoot());
        HomeScreen.installPlugin(new File(tmp.getRoot(), "ocr.apk"), "com.jalroria.android.ocr", Collections.<String, String>emptyMap());
        // The service is started with the same KEY_SEND_TIME that is stored here.
        prefs.edit().putString("KEY_SEND_TIME", "1700000000000").commit();
        Robolectric.buildService(ScreenChangeService.class, new Intent("action.screenChangeService.com.thtf.zyqycyzd2022")
                .putExtra("KEY_SEND_TIME", "1700000000000")).create().startCommand(0, 1);
        // follow returns the activity it was given, here null, if nothing is started, so the cast
        // and the checks rely on the service starting HomeActivity.
        HomeActivity home = (HomeActivity) LaunchApp.follow(null);
        // Sorted by WAVE_INDEX: a (1) comes before b (2), although b was inserted first.
        assertEquals(asList("icon:pic_a", "icon:pic_b"), pages(home));
        assertEquals(View.GONE, home.findViewById(R.id.notice_frame_layout).getVisibility());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.notice_frame_layout)).getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.flagBtn).getVisibility());
        assertNull(home.getFragmentManager().findFragmentByTag(CustomGuideDialog.TAG));
        assertFalse(LaunchApp.dialogTexts(true).contains(ZD_PROMPT));
        assertTrue(prefs.getBoolean("OCR_PLUGIN_EXIST", false));

        TestData.setConfig("STATISTICS_SHOW_TYPE", "true");
        try (SQLiteDatabase db = TestData.db()) {
            db.delete("TB_PDA_WAVEPROGRESS_DATE", null, null);
        }
        HomeActivity last = HomeScreen.start().get();
        // With the flag true and no wave rows, the pager still has one page, with an empty icon
        // name.
        assertEquals(singletonList("icon:"), pages(last));
        // loaded again, the pager keeps one page-change listener for the screen
        last.loadWaveProgressIconView();
        // ViewPager's private listener list must hold the activity once, so a second load does not
        // register another listener.
        assertEquals(1, Collections.frequency(org.robolectric.util.ReflectionHelpers.getField(
                last.findViewById(R.id.view_pager_option), "mOnPageChangeListeners"), last));
    }

    /** The dot the indicator draws in full white, counted from the left. */
    private static int indicatorDot(View indicator) {
        // Draws the indicator into a bitmap and scans its middle row from left to right.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int dots = 0, white = -1;
        for (int x = 0, last = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            // A dot starts where alpha goes from zero to more than zero. For transparent, grey
            // dot, gap, white dot the count reaches 2 at the white pixel, so the result is 1.
            dots += Color.alpha(pixel) > 0 && last == 0 ? 1 : 0;
            // The last white pixel decides the result, and it stays -1 when no pixel is pure
            // white.
            white = pixel == Color.WHITE ? dots - 1 : white;
            last = Color.alpha(pixel);
        }
        return white;
    }

    /** Watches the pager for some real time; each move as {time, page, indicator dot}. */
    private static List<long[]> watchPager(HomeActivity home, long millis) throws InterruptedException {
        ViewPager pager = home.findViewById(R.id.view_pager_option);
        List<long[]> moves = new ArrayList<>();
        int page = pager.getCurrentItem();
        // The loop runs for real time, not looper time. Each turn runs the main-looper tasks that
        // are due, then sleeps 20 ms.
        for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < millis; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pager.getCurrentItem() != page) {
                page = pager.getCurrentItem();
                // Each record holds the ms since the start, the new page and the dot that is white
                // at that moment.
                moves.add(new long[]{System.currentTimeMillis() - start, page, indicatorDot(home.findViewById(R.id.indicator_circle_line))});
            }
        }
        return moves;
    }

    /**
     * The pager turns by itself, one page a period (5 s, after 3 s), the indicator following; coming
     * back to the screen adds no timer, and while paused the pager stands still.
     */
    @Test
    public void pagerTurnsOnePagePerPeriodAfterComingBackAndStandsStillWhilePaused() throws Exception {
        try (SQLiteDatabase db = TestData.db()) {
            // Five wave rows give five pages for the pager to turn through.
            for (int i = 0; i < 5; i++) {
                insert(db, "TB_PDA_WAVEPROGRESS_DATE", "WAVE_TITLE", "w" + i, "WAVE_INDEX", String.valueOf(i));
            }
        }
        HomeScreen.installHomePlugin(tmp.getRoot());
        ActivityController<HomeActivity> controller = HomeScreen.start();
        HomeActivity home = controller.get();
        // Before any turn, the first dot is the white one.
        assertEquals(0, indicatorDot(home.findViewById(R.id.indicator_circle_line)));
        // Three pause and resume cycles: if each resume added a timer, pages would turn more than
        // once a period.
        for (int i = 0; i < 3; i++) {
            controller.pause().resume();
        }
        controller.pause();
        // Four seconds of real time while paused, which is longer than the 3 s delay, must bring
        // no page change.
        assertEquals("moves while paused", 0, watchPager(home, 4000).size());

        controller.resume();
        // With a 3 s delay and a 5 s period, moves come near 3 s and 8 s. The next one, near 13 s,
        // falls after 11.5 s, so exactly two moves are expected.
        List<long[]> moves = watchPager(home, 11500);
        assertEquals(2, moves.size());
        // 4000 ms leaves slack below the 5 s period, while an extra timer would bring the moves
        // closer together.
        assertTrue("a period between moves", moves.get(1)[0] - moves.get(0)[0] >= 4000);
        assertEquals("one page a period", 1, Math.abs(moves.get(1)[1] - moves.get(0)[1]));
        for (long[] move : moves) {
            // The page index and the white dot index must be equal after every move.
            assertEquals("the indicator follows", move[1], move[2]);
        }
        // Pausing at the end stops the timer before the next test.
        controller.pause();
    }
}
