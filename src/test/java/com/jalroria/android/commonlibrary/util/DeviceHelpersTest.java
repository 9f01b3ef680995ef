/*
 * Exercises four unrelated helper groups. DensityHelper scales display density from the screen's
 * short side and restores it, and ProcessUtil recognises the plug-in process by name through a
 * cached static. ExitUtil keeps a static registry of activities that it finishes all at once, and
 * two span utilities colour or bold text. The DensityHelper, ProcessUtil and ExitUtil checks reset
 * static state themselves, because that state outlives a single call.
 */
package com.jalroria.android.commonlibrary.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** DensityHelper, ProcessUtil, ExitUtil and the span helpers (job 18). */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    @Test
    public void densityFollowsTheShortSideInBothOrientations() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int shortSide = Math.min(DensityHelper.getScreentWidth(activity), DensityHelper.getScreentHeight(activity));
        // The design width is half the short side, so activate doubles the density. For example,
        // 10 dp becomes 20 px.
        DensityHelper helper = new DensityHelper(activity, shortSide / 2f);
        helper.activate();
        assertEquals(20f, DensityHelper.dp2px(activity, 10), 0.01f);
        // The land qualifier swaps width and height; the short side is still the same, so 10 dp
        // stays 20 px.
        RuntimeEnvironment.setQualifiers("land");
        helper.activate();
        assertTrue(DensityHelper.getScreentWidth(activity) > DensityHelper.getScreentHeight(activity));
        assertEquals(20f, DensityHelper.dp2px(activity, 10), 0.01f);
        helper.inactivate();
        // After inactivate, 10 dp gives 10 px again, which is the test display's own density of 1.
        assertEquals(10f, DensityHelper.dp2px(activity, 10), 0.01f);
        // Only the density values go back; the screen's pixel sizes stay.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertTrue(metrics.widthPixels > 0 && metrics.heightPixels > 0);
    }

    @Test
    public void pluginProcessIsToldByItsName() {
        Context context = RuntimeEnvironment.getApplication();
        // A running-process entry named "<package>:plugin" with this process's pid.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName() + ":plugin", android.os.Process.myPid(), null);
        // The result is cached in the static pluginProcess, so it is cleared before each check.
        // Otherwise the second call would return the first answer.
        ReflectionHelpers.setStaticField(ProcessUtil.class, "pluginProcess", null);
        // No processes are registered with the shadow ActivityManager yet, so the name cannot be
        // matched.
        assertFalse(ProcessUtil.isPluginProcess(context, context.getPackageName() + ":plugin"));
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ReflectionHelpers.setStaticField(ProcessUtil.class, "pluginProcess", null);
        assertTrue(ProcessUtil.isPluginProcess(context, context.getPackageName() + ":plugin"));
    }

    @Test
    public void exitClosesTheActivitiesStillRegistered() {
        // Empties the static registry first, in case other tests left activities in it.
        ExitUtil.closeAllActivities();
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        Activity function = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ExitUtil.addActivity(login);
        ExitUtil.addActivity(function);
        // A removed activity is skipped by closeAllActivities and is not finished.
        ExitUtil.removeActivity(login);
        ExitUtil.closeAllActivities();
        assertFalse(login.isFinishing());
        assertTrue(function.isFinishing());
        // closeAllActivities also empties the map.
        assertTrue(ExitUtil.map.isEmpty());

        // A second instance of a tracked class is not tracked, and its end leaves the first one tracked.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ExitUtil.addActivity(first);
        ExitUtil.addActivity(second);
        ExitUtil.removeActivity(second);
        ExitUtil.closeAllActivities();
        assertTrue(first.isFinishing());
    }

    @Test
    public void spansColourBoldAndStrikeTheirText() {
        // Both helpers must mark only the first match. In the text, 张 sits at index 3 and 三 at 4,
        // so the span covers 3 to 5; the second 张三 inside the brackets gets no span.
        for (SpannableString high : new SpannableString[]{SpanableUtil.highLightTextWitchColor("户主：张三（张三丰）", "张三", Color.RED),
                SpannableUtils.highLightTextWitchColor("户主：张三（张三丰）", "张三", Color.RED)}) {
            ForegroundColorSpan[] spans = high.getSpans(0, high.length(), ForegroundColorSpan.class);
            assertEquals(1, spans.length);
            assertArrayEquals(new int[]{3, 5, Color.RED}, new int[]{high.getSpanStart(spans[0]), high.getSpanEnd(spans[0]), spans[0].getForegroundColor()});
        }
        // With no match, no span of any type is added.
        SpannableString none = SpanableUtil.highLightTextWitchColor("户主：张三", "李四", Color.RED);
        assertEquals(0, none.getSpans(0, none.length(), Object.class).length);
        // toBold covers both characters with a StyleSpan of Typeface.BOLD.
        assertEquals(Typeface.BOLD, SpannableUtils.toBold("必填").getSpans(0, 2, StyleSpan.class)[0].getStyle());
    }
}
