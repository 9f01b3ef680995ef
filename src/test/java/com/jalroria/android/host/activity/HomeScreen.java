package com.jalroria.android.host.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.host.TestData;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.manager.PluginManager;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper for the home screen: the plug-in module fragments a home plug-in exports, its install
 * through the app's PluginManager, database rows, and the start as the login plug-in starts it.
 */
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

    public static class StatisticsPage extends Module {
    }

    public static class SimpleStatisticsFragment extends Module {
        public static final String TAG = "SimpleStatisticsFragment";
    }

    public static class SimpleNoticeFragment extends Module {
        public static final String TAG = "SimpleNoticeFragment";
    }

    public static class SimpleSettingMenuFragment extends Module {
        public static final String TAG = "SimpleSettingMenuFragment";
    }

    public static class DcdxEnterPageFragment extends Module {
        public static final String TAG = "DcdxEnterPageFragment";
    }

    public static class InterSurveyFragment extends Module {
        public static final String TAG = "InterSurveyFragment";
    }

    public static class HelpFragment extends Module {
        public static final String TAG = "HelpFragment";
    }

    /**
     * The app's folders hang on the first test's storage folder for the whole sandbox, so a test
     * starts by removing what an earlier test left there (database, pushed files, log database).
     */
    public static void clean() throws Exception {
        FileUtils.deleteDirectory(new File(Constants.DIR_PATH_APP_BASE));
        FileUtils.deleteDirectory(new File(Constants.ROOT_PATH, "tjmdm"));
        LaunchApp.grantPermissions();
    }

    public static void insert(SQLiteDatabase db, String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        db.insertOrThrow(table, null, values);
    }

    /** Installs a plug-in through the app's PluginManager, as the launch installs its plug-ins. */
    public static void installPlugin(File apk, String packageName, Map<String, String> metaData) throws Exception {
        TestData.pluginApk(apk, packageName, "v1.0", 1, metaData);
        PluginManager pluginManager = new PluginManager();
        pluginManager.setProgress(new PluginManager.ProgressHelp() {
            public void installPluginProgress(int progress, int max, String plugins) {
            }

            public void installPluginError(int progress, int max, String msg) {
                throw new AssertionError(msg);
            }
        });
        pluginManager.installPlugin(Collections.singletonMap(packageName, apk.getPath()), -1);
    }

    /** The home plug-in: exports every module fragment that the home screen loads. */
    public static void installHomePlugin(File dir) throws Exception {
        String[][] fragments = {{"statistics_page_fragment", "StatisticsPage"}, {"simple_statistics_fragment", "SimpleStatisticsFragment"},
                {"simple_notice_fragment", "SimpleNoticeFragment"}, {"simple_setting_menu_fragment", "SimpleSettingMenuFragment"},
                {"survey_list_fragment", "DcdxEnterPageFragment"}, {"inter_survey_fragment", "InterSurveyFragment"},
                {"help_fragment", "HelpFragment"}};
        Map<String, String> metaData = new LinkedHashMap<>();
        for (String[] fragment : fragments) {
            metaData.put("exported-fragment:" + fragment[0], HomeScreen.class.getName() + "$" + fragment[1]);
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

    /**
     * Runs the screen's animations to their end: the looper does not draw here, so the test draws
     * the window as the screen would, frame by frame (the drawer slides in its computeScroll).
     */
    public static void animate(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            decor.draw(canvas);
        }
    }

    /** The texts of the dialogs now showing. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(LaunchApp.texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** Clicks the view showing this text in a dialog now showing. */
    public static void clickInDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                view.performClick();
                LaunchApp.settle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the latest toast (the app's ToastUtil shows its text in its own view). */
    public static String lastToast() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        return toasts.isEmpty() ? null : String.join("", LaunchApp.texts(toasts.get(toasts.size() - 1).getView()));
    }
}
