package com.jalroria.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroria.android.host.activity.LeadActivity;
import com.jalroria.android.host.config.Constants;
import com.jalroria.server.AppServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: launches it under Robolectric as the Android launcher does (manifest,
 * MyApplication, the launcher activity), follows the activities it starts, and prints and
 * screenshots what is shown. Settings: -Dlaunch.sdk, -Dlaunch.permissions, -Dlaunch.server (README).
 * Tests use its helpers to drive the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /** The runtime permissions that assets/permissionFile.xml asks for. */
    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    @Test
    public void launch() throws Exception {
        setSdk(Integer.getInteger("launch.sdk", Build.VERSION.SDK_INT));
        if (Boolean.parseBoolean(System.getProperty("launch.permissions", "true"))) {
            grantPermissions();
        }
        AppServer server = null;
        if (Boolean.getBoolean("launch.server")) {
            server = new AppServer(AppServer.DEFAULT_PORT, new File(System.getProperty("launch.server.dir", "target/launch/server")));
            server.start();
            TestData.setConfig("IS_XZXDL", "1");
        }
        try {
            Activity shown = start();
            report(shown, new File("target/launch"));
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    public static void setSdk(int sdk) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * A fresh start: the app's folders stay on the first test's storage for the whole sandbox, so
     * what earlier tests left there goes, and so does the update dialog's flag.
     */
    public static void clean() throws Exception {
        Constants.IS_YET_SHOW_UPDATE_DIALOG = false;
        FileUtils.deleteDirectory(new File(Constants.DIR_PATH_APP_BASE));
        FileUtils.deleteDirectory(new File(Constants.ROOT_PATH, "tjmdm"));
        grantPermissions();
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Starts the launcher activity and follows the activities that it starts; returns the last. */
    public static Activity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(Robolectric.buildActivity(LeadActivity.class, launch).setup().get());
    }

    /** Runs the main looper until the screen settles, starting each activity that is started. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity activity) {
        for (int quiet = 0; quiet < 15; ) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                quiet++;
                continue;
            }
            quiet = 0;
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return activity;
    }

    /** Runs what is due on the main looper, giving background work time to post its results. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Prints the activity, its texts, the dialogs and toasts shown, and writes screenshots. */
    public static void report(Activity activity, File dir) throws Exception {
        dir.mkdirs();
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("texts: " + texts(activity.getWindow().getDecorView()));
        screenshot(activity.getWindow().getDecorView(), new File(dir, "screen.png"));
        int i = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                System.out.println("dialog: " + texts(view));
                screenshot(view, new File(dir, "dialog" + (++i) + ".png"));
            }
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("toast: " + (toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast()));
        }
    }

    /** The texts of the dialogs shown, or only of those still showing. */
    public static List<String> dialogTexts(boolean showingOnly) {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!showingOnly || dialog.isShowing()) {
                texts.addAll(texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** Clicks the view that shows text in a showing dialog, then settles. */
    public static void clickInDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text + " in " + dialogTexts(true));
    }

    private static View find(View view, String text) {
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** The latest toast's text (the app's ToastUtil shows it in its own view), or null. */
    public static String lastToast() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        return toasts.isEmpty() ? null : String.join("", texts(toasts.get(toasts.size() - 1).getView()));
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void screenshot(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
