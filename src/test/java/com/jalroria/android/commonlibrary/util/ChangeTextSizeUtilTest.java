/*
 * Checks that ChangeTextSizeUtil gives each of its three text-size types its own dimension and
 * layout, stores the chosen type, and starts at a different default on a large screen. It also
 * checks that the height setter writes into the view's existing parent layout params.
 * ChangeSkinResource's init runs before every size check, and the assertions read
 * currentTextSizeType right after it. oldTextSizeType is a static shared by all tests, so it is
 * cleared both here and in tearDown.
 */
package com.jalroria.android.commonlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three text sizes (1 small, 2 normal, 3 big) as plug-ins apply them (job 17). */
@RunWith(RobolectricTestRunner.class)
public class ChangeTextSizeUtilTest {

    @After
    public void tearDown() {
        // The last size is kept only in this static; other tests start without one, as the app does.
        ChangeTextSizeUtil.oldTextSizeType = "";
    }

    @Test
    public void threeSizesPickTheirDimensAndLayouts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Cleared here as well as in tearDown, so the result does not depend on the order the
        // tests run in.
        ChangeTextSizeUtil.oldTextSizeType = "";
        ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(activity, activity.getPackageName());
        ChangeTextSizeUtil sizes = ChangeTextSizeUtil.getInstance();
        // A phone starts at "2" (normal), and nothing has changed since.
        assertEquals("2", ChangeTextSizeUtil.currentTextSizeType);
        assertFalse(sizes.checkCurrentTextSizeType(activity));

        // Indexed by type - 1: type 1 takes common_text_size_21sp, type 2 its _middle and type 3
        // its _big. getTextSize returns a float, so the assertion compares it with the int pixel
        // size after a cast.
        int[] dimens = {R.dimen.common_text_size_21sp, R.dimen.common_text_size_21sp_middle, R.dimen.common_text_size_21sp_big};
        TextView text = new TextView(activity);
        for (int type = 1; type <= 3; type++) {
            // The loop ends at type "3", which is the stored type that the later assertions
            // expect.
            sizes.setTextSizeType(activity, String.valueOf(type));
            assertTrue(sizes.setTextSizeInCurrentTextSizeType21sp(text, activity));
            assertEquals(activity.getResources().getDimensionPixelSize(dimens[type - 1]), (int) text.getTextSize());
        }
        // The type went from "2" through 1, 2 and 3 and ends at "3", so now a change is reported.
        assertTrue(sizes.checkCurrentTextSizeType(activity));
        // The three layouts are given in size order, with a null root and no attaching; at type
        // "3" the inflated view must hold menu_list_view.
        assertNotNull(sizes.getViewInCurrentTextSizeType(activity, R.layout.more_menu_item, R.layout.common_toast_tv,
                R.layout.action_dialog_view, null, false).findViewById(R.id.menu_list_view));

        // Kept in the preferences: a later start reads "3" back. A pad with nothing stored starts at "1".
        sizes.initTextSizeType(activity);
        assertEquals("3", ChangeTextSizeUtil.currentTextSizeType);
        // Clearing "sharePre" removes the stored "3", so the next init has no saved type to read.
        activity.getSharedPreferences("sharePre", 0).edit().clear().commit();
        // The xlarge qualifier makes the next activity a large-screen configuration, which starts
        // at "1".
        RuntimeEnvironment.setQualifiers("xlarge");
        AppCompatActivity pad = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(pad, pad.getPackageName());
        assertEquals("1", ChangeTextSizeUtil.currentTextSizeType);
    }

    @Test
    public void heightIsSetInTheParentsOwnLayoutParams() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        TextView text = new TextView(activity);
        // Width 0, height 10, weight 1 and a left margin of 7 are set up front, so the test can
        // see that only the height is replaced.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 10, 1f);
        params.leftMargin = 7;
        row.addView(text, params);
        int dimen = R.dimen.common_text_size_21sp;
        assertTrue(ChangeTextSizeUtil.getInstance().setViewHeightInCurrentTextSizeType(text, activity, dimen, dimen, dimen));
        // Measuring the row with an exact width of 400 makes it use the params the helper left on
        // the child.
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The cast only succeeds if the helper kept the LinearLayout.LayoutParams type and did not
        // swap in a plain ViewGroup.LayoutParams.
        LinearLayout.LayoutParams after = (LinearLayout.LayoutParams) text.getLayoutParams();
        assertEquals(activity.getResources().getDimensionPixelSize(dimen), after.height);
        // Margin and weight are joined into one string, "7 1.0", so a single assertion reports
        // both values.
        assertEquals(7 + " " + 1f, after.leftMargin + " " + after.weight);
    }
}
