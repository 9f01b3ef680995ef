/*
 * Robolectric tests that run the device helpers against a freshly set-up AppCompatActivity. They
 * cover screen size in dp and px and the conversions between them, the installation id kept in a
 * file, text width from a pixel size, image view sizing from a drawable, orientation read from
 * shared preferences, and the version name and code of the app and of an apk file. Native graphics
 * mode gives Paint and Bitmap real measurements.
 */
package com.jalroria.android.commonlibrary.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.config.Constants;
import com.jalroria.android.host.TestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** DeviceUtils, ScreenUtil and VersionUtil on a plug-in's activity (job 18). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume, so it has resources, a
        // window and a files directory.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void sizesFollowTheAppsDesignWidth() throws Exception {
        // MyApplication makes the screen's short side 600 dp wide (DensityHelper, design width 600).
        assertEquals(600, DeviceUtils.getScreenSize_dp(activity)[0]);
        // 600 dp converted to px must equal the screen width in px, so dpTopx uses the same
        // density that getScreenSize_dp divides by.
        assertEquals(DeviceUtils.getScreenSize(activity)[0], DeviceUtils.dpTopx(activity, 600));
        // A round trip of 60 dp to px and back must give 60 again.
        assertEquals(60, DeviceUtils.pxTodp(activity, DeviceUtils.dpTopx(activity, 60)));

        // The installation id is kept in a file (and cached for the process).
        ReflectionHelpers.setStaticField(DeviceUtils.Installion.class, "sID", null);
        // sID is cleared just before, so this call reads or creates the file instead of returning
        // a value cached by an earlier test in the same process.
        String id = DeviceUtils.getInstallionId(activity);
        // 36 characters of hex digits and hyphens, the shape of a random UUID string.
        assertTrue(id.matches("[0-9a-f-]{36}"));
        // The file holds exactly the id, with nothing before or after it.
        assertEquals(id, new String(Files.readAllBytes(new File(activity.getFilesDir(), "INSTALLATION").toPath())));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pixelSizesAreNotScaledByTheDensityAgain() {
        // At xhdpi the density is 2, so a size of 40 scaled again would measure about twice as
        // wide as this 40 px Paint.
        Rect bounds = new Rect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        paint.getTextBounds("调查对象名称", 0, 6, bounds);
        assertEquals(bounds.width(), DeviceUtils.getTextWidth(activity, "调查对象名称", 40));

        // The image view takes the drawable's own size in pixels.
        ImageView image = new ImageView(activity);
        // Starting from 1 by 1 params, any other size proves that setScreenImg rewrote both width
        // and height.
        image.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        ScreenUtil.setScreenImg(activity, image, R.drawable.custom_actionbar_icon_catalog);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.custom_actionbar_icon_catalog);
        assertEquals(drawable.getIntrinsicWidth(), image.getLayoutParams().width);
        assertEquals(drawable.getIntrinsicHeight(), image.getLayoutParams().height);
    }

    @Test
    public void screenUtilMeasuresWithTheCallersPaintAndSetsTheSavedOrientation() {
        // getTextLength measures with the paint it is given, so changing that paint's size changes
        // the result.
        ScreenUtil screen = new ScreenUtil(activity);
        TextPaint paint = new TextPaint();
        paint.setTextSize(40);
        float measured = screen.getTextLength(paint, "调查对象名称");
        assertEquals(paint.measureText("调查对象名称"), measured, 0.01f);
        paint.setTextSize(20);
        // Halving the text size roughly halves the width; the 1 px tolerance allows for rounding
        // in the glyph widths.
        assertEquals(measured / 2, screen.getTextLength(paint, "调查对象名称"), 1f);

        // With nothing stored under keyPrefsActivityScreenSet, portrait is requested.
        screen.setScreenOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // commit writes synchronously, so the next call already reads the landscape value.
        Constants.getSharePreference(activity).edit().putInt("keyPrefsActivityScreenSet", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).commit();
        screen.setScreenOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void versionsOfTheAppAndOfAnApkFile() throws Exception {
        assertEquals("v2.100", VersionUtil.getAppVersionName(activity));
        assertEquals(2100, VersionUtil.getAppVersionCode(activity));
        // The apk carries a version other than the running app's, so a match proves the name was
        // read from the file.
        File apk = TestData.pluginApk(new File(activity.getFilesDir(), "push/app.apk"), "com.jalroria.zyqycyzd2022", "v2.101", 2101, Collections.emptyMap());
        assertEquals("v2.101", VersionUtil.getAppVersionName(activity, apk.getPath()));
        File notAnApk = new File(activity.getFilesDir(), "push/notes.apk");
        Files.write(notAnApk.toPath(), "不是安装包".getBytes("UTF-8"));
        // A file with an apk name but text content gives null rather than throwing.
        assertNull(VersionUtil.getAppVersionName(activity, notAnApk.getPath()));
    }
}
