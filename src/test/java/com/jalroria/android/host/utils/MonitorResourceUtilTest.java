/*
 * Runs the host's MonitorResourceUtil and the common library's version against one preference
 * file, setting one flag per step. Each IsResourceFlag call returns false and shows a toast until
 * every flag holds an accepted value, then returns true with no toast. toast() drains ShadowToast
 * after every check, so each assertion sees only the toast from the check just before it.
 */
package com.jalroria.android.host.utils;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.jalroria.android.commonlibrary.config.Constants;
import com.jalroria.android.host.LaunchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The host's and the library's resource checks, run before a function opens: flags in the
 * preferences decide, and a toast tells why not (job 17).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorResourceUtilTest {

    @Test
    public void resourcesAreUsableOnlyWhenAllFlagsAgree() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SharedPreferences prefs = Constants.getSharePreference(activity);
        MonitorResourceUtil host = new MonitorResourceUtil(activity);
        com.jalroria.android.commonlibrary.util.MonitorResourceUtil library =
                new com.jalroria.android.commonlibrary.util.MonitorResourceUtil(prefs, activity);
        List<String> needInit = Arrays.asList("请先进行初始化操作！");
        List<String> needUpdate = Arrays.asList("数据资源需要更新，请先在设置中进行更新！");

        // Runs the same sequence for the host check, then for the library check. Clearing the
        // preferences resets all flags first.
        for (boolean libraryCheck : new boolean[]{false, true}) {
            prefs.edit().clear().commit();
            // With empty preferences the reset flag counts as unset, giving the needInit toast.
            assertEquals(false, libraryCheck ? library.IsResourceFlag() : host.IsResourceFlag());
            assertEquals(needInit, toast());
            // Once reset is false, the missing update flags give needUpdate.
            prefs.edit().putBoolean(Constants.KEY_PREFS_IS_NEED_RESET, false).commit();
            assertEquals(false, libraryCheck ? library.IsResourceFlag() : host.IsResourceFlag());
            assertEquals(needUpdate, toast());
            // SSO_EQUAL alone is not enough: KEY_PREFS_IS_NEED_UPDATA_ZD is still unset, so the
            // update toast stays.
            prefs.edit().putBoolean(Constants.KEY_PREFS_IS_SSO_EQUAL, true).commit();
            assertEquals(false, libraryCheck ? library.IsResourceFlag() : host.IsResourceFlag());
            assertEquals(needUpdate, toast());
            prefs.edit().putBoolean(Constants.KEY_PREFS_IS_NEED_UPDATA_ZD, false).commit();
            // Only with all three flags set does the check pass, and then silently.
            assertEquals(true, libraryCheck ? library.IsResourceFlag() : host.IsResourceFlag());
            assertEquals(Collections.emptyList(), toast());
        }
        // the host's map flag, checked once the others are fine
        prefs.edit().putBoolean("IS_LOAD_MAP", true).commit();
        // Only the host check is called here. It fails even though the library flags passed.
        assertEquals(false, host.IsResourceFlag());
        assertEquals(Arrays.asList("地图不匹配，请更新地图"), toast());
    }

    /** The text of the toast shown since the last call. */
    private static List<String> toast() {
        // LaunchApp.texts collects the texts in the toast's view; no toast gives an empty list.
        List<String> texts = ShadowToast.getLatestToast() == null ? Collections.emptyList() : LaunchApp.texts(ShadowToast.getLatestToast().getView());
        ShadowToast.reset();
        return texts;
    }
}
