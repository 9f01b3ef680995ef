package com.jalroria.android.host.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.jalroria.android.host.*;
import com.jalroria.android.host.manager.PluginManager;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.*;

/** Home screen test helper: a home plug-in's module fragments and install, rows, the start, what shows. */
public class HomeScreen {

    /** A plug-in module: shows its name, or the page title or icon its arguments carry. */
    public static class Module extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView text = new TextView(getActivity());
            Bundle args = getArguments();
            text.setText(args == null || !args.containsKey("IS_SHOW_WAVE") ? getClass().getSimpleName()
                    : (Boolean) args.get("IS_SHOW_WAVE") ? "page:" + args.get("WAVE_TITLE_NAME") : "icon:" + args.get("ICON_VIEW"));
            return text;
        }
    }

    public static class SimpleStatisticsFragment extends Module { public static final String TAG = "SimpleStatisticsFragment"; }

    public static class SimpleNoticeFragment extends Module { public static final String TAG = "SimpleNoticeFragment"; }

    public static class SimpleSettingMenuFragment extends Module { public static final String TAG = "SimpleSettingMenuFragment"; }

    public static class DcdxEnterPageFragment extends Module { public static final String TAG = "DcdxEnterPageFragment"; }

    public static class InterSurveyFragment extends Module { public static final String TAG = "InterSurveyFragment"; }

    public static class HelpFragment extends Module { public static final String TAG = "HelpFragment"; }

    public static void insert(SQLiteDatabase db, String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        db.insertOrThrow(table, null, values);
    }

    /** Installs a plug-in through the app's PluginManager, as the launch does. */
    public static void installPlugin(File apk, String packageName, Map<String, String> metaData) throws Exception {
        TestData.pluginApk(apk, packageName, "v1.0", 1, metaData);
        new PluginManager().installPlugin(Collections.singletonMap(packageName, apk.getPath()), -1); // a failure throws
    }

    /** The home plug-in, exporting every module fragment the home screen loads. */
    public static void installHomePlugin(File dir) throws Exception {
        String[] ids = {"statistics_page_fragment", "Module", "simple_statistics_fragment", "SimpleStatisticsFragment",
                "simple_notice_fragment", "SimpleNoticeFragment", "simple_setting_menu_fragment", "SimpleSettingMenuFragment",
                "survey_list_fragment", "DcdxEnterPageFragment", "inter_survey_fragment", "InterSurveyFragment", "help_fragment", "HelpFragment"};
        Map<String, String> metaData = new HashMap<>();
        for (int i = 0; i < ids.length; i += 2) {
            metaData.put("exported-fragment:" + ids[i], HomeScreen.class.getName() + "$" + ids[i + 1]);
        }
        installPlugin(new File(dir, "home.apk"), "com.jalroria.android.homeplugin", metaData);
    }

    /** Starts the home screen as the login plug-in does, by class name, and lets it settle. */
    public static ActivityController<HomeActivity> start() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.jalroria.android.host.activity.HomeActivity");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        LaunchApp.settle();
        return controller;
    }

    /** Runs animations to their end: the looper draws nothing here, so the window is drawn frame by frame. */
    public static void animate(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            decor.draw(canvas);
        }
    }
}
