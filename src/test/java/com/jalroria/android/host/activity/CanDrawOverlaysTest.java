/*
 * Builds LeadActivity from the launch intent without following the activities it starts, then
 * calls its overlay check twice with Robolectric's overlay flag off and then on. With the flag
 * off, the check must show a permission dialog whose button starts the overlay settings screen for
 * this package. With the flag on, it must reach the 警告 dialog.
 */
package com.jalroria.android.host.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.host.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * Job 12: LeadActivity.checkCanDrawOverlays, called on the splash screen while it waits at the
 * app's own permission dialog. Without the overlay permission it asks for it; with it the start
 * goes on (at SDK 35 to the environment warning).
 */
@RunWith(RobolectricTestRunner.class)
public class CanDrawOverlaysTest {

    @Test
    public void asksForOverlayPermissionOrGoesOn() {
        // Resets the static SDK_INT to the level Robolectric runs.
        LaunchApp.setSdk(RuntimeEnvironment.getApiLevel());
        Constants.IS_YET_SHOW_UPDATE_DIALOG = false;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Built directly rather than through LaunchApp.start, so lead stays the activity whose
        // for-result starts are read below.
        LeadActivity lead = Robolectric.buildActivity(LeadActivity.class, launch).setup().get();
        LaunchApp.settle();

        // The shadow setting has to change before each check, because the check reads it when it
        // is called.
        ShadowSettings.setCanDrawOverlays(false);
        lead.checkCanDrawOverlays();
        LaunchApp.settle();
        assertTrue(LaunchApp.dialogTexts(true).contains("赋权提示信息"));
        LaunchApp.clickInDialog("赋予权限");
        // Only the shadow of lead records this request, because it was started for a result.
        ShadowActivity.IntentForResult asked = shadowOf(lead).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // The data URI is package: followed by the app's package name.
        assertEquals("package:com.jalroria.zyqycyzd2022", asked.intent.getDataString());
        // While the permission is still being asked for, the start has not gone on to the warning.
        assertFalse(LaunchApp.dialogTexts(true).contains("警告"));

        ShadowSettings.setCanDrawOverlays(true);
        lead.checkCanDrawOverlays();
        LaunchApp.settle();
        assertTrue(LaunchApp.dialogTexts(true).contains("警告"));
    }
}
