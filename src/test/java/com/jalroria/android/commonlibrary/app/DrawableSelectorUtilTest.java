/*
 * A Robolectric test that builds a plug-in package whose apk holds PNG images in its assets. It
 * installs that package in the shadow package manager and opens a package context on it. It then
 * checks that getStateListDrawable picks the pressed image for the pressed state and the no_state
 * image for other states, each scaled by the display density. The skin flags it switches on are
 * static, so tearDown sets them back.
 */
package com.jalroria.android.commonlibrary.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;

import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.host.TestData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** State drawables from a plug-in's asset images, scaled by BitmapUtil (job 17). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableSelectorUtilTest {

    @After
    public void tearDown() {
        // Other tests start from the host's own skin settings (both off).
        ChangeSkinResource.ischangeskin = false;
        ChangeSkinResource.isUseNewSkin = false;
    }

    @Test
    public void stateImagesComeFromThePluginsAssets() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The skin settings are read from the host's own package before the flag is forced on
        // below.
        ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(activity, activity.getPackageName());
        Context plugin = pluginWithImages(activity, "btn_home_pressed.png", "btn_home_no_state.png");

        // Skinning on: the host has no such images, so the plug-in's stay.
        ChangeSkinResource.ischangeskin = true;
        // Only the name ending in _normal is passed, yet the images found are btn_home_pressed and
        // btn_home_no_state from the plug-in's assets.
        StateListDrawable button = DrawableSelectorUtil.getStateListDrawable(plugin, "btn_home_normal", null, null, false);
        float density = plugin.getResources().getDisplayMetrics().density;
        button.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        Bitmap pressed = ((BitmapDrawable) button.getCurrent()).getBitmap();
        // The first image is 40 by 20 pixels, so round(40 × density) by round(20 × density) shows
        // it was scaled by the density.
        assertEquals(Math.round(40 * density), pressed.getWidth());
        assertEquals(Math.round(20 * density), pressed.getHeight());
        // A state without its own image falls back to the no_state one.
        button.setState(new int[]{android.R.attr.state_checked});
        // The second image is 41 wide, which tells it apart from the pressed one.
        assertEquals(Math.round(41 * density), ((BitmapDrawable) button.getCurrent()).getBitmap().getWidth());
    }

    /** A plug-in package whose assets hold the images, each 20 high and 40 (then 41, ...) wide. */
    private static Context pluginWithImages(Context context, String... names) throws Exception {
        // The apk and its assets folder share one directory, so the relative path assets/<name>
        // given to aapt matches the file on disk.
        File dir = new File(context.getFilesDir(), "skinplugin");
        File apk = TestData.pluginApk(new File(dir, "plugin.apk"), "com.jalroria.test.skinplugin", "v1.0", 1, Collections.emptyMap());
        new File(dir, "assets").mkdirs();
        for (int i = 0; i < names.length; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "assets/" + names[i]))) {
                // Widths 40, 41 and so on give each image a size that identifies it later.
                Bitmap.createBitmap(40 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Each image is appended to the apk by the aapt tool, which must be on the PATH; a
            // nonzero exit code fails the test.
            assertEquals(0, new ProcessBuilder("aapt", "add", apk.getPath(), "assets/" + names[i]).directory(dir).inheritIO().start().waitFor());
        }
        // A minimal PackageInfo whose source dirs point at the apk is enough for
        // createPackageContext to open the plug-in's assets.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.jalroria.test.skinplugin";
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        plugin.applicationInfo.sourceDir = apk.getPath();
        plugin.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(plugin);
        return context.createPackageContext(plugin.packageName, 0);
    }
}
