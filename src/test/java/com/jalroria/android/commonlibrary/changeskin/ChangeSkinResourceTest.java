/*
 * Robolectric tests of the ChangeSkinResource singleton, which reads skin tags of the form
 * skin#name:value;name:value from a view tree. Each tag becomes a background, text, text color,
 * text size, image, compound drawable or layout size taken from the host's resources.
 * initChangeSkinDtoInConstants must run first to point the singleton at a host package.
 * startChangeLayoutSkin then walks the tree from the root down, nested groups included, and
 * applies tags only while the static ischangeskin flag is true. The flags and the singleton
 * outlive each test, so tearDown switches both flags off.
 */
package com.jalroria.android.commonlibrary.changeskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.config.Constants;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Skin tags ("skin#type:value;...") on a plug-in's views, applied from the host's resources
 * through SkinAttrType and ResourceManager (job 17).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeSkinResourceTest {

    @After
    public void tearDown() {
        // Other tests start from the host's own skin settings (both off).
        ChangeSkinResource.ischangeskin = false;
        ChangeSkinResource.isUseNewSkin = false;
    }

    @Test
    public void skinTagsTakeTheHostsResourcesWhenSkinningIsOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeSkinResource skin = ChangeSkinResource.getInstance();
        // Pointing the singleton at the activity's own package makes the test app act as the host.
        skin.initChangeSkinDtoInConstants(activity, activity.getPackageName());
        // The host's is_change_skin resource is false: tags stay unapplied.
        assertFalse(ChangeSkinResource.ischangeskin);

        LinearLayout root = new LinearLayout(activity);
        root.setTag("skin#background:main_color");
        TextView title = new TextView(activity);
        title.setTag("skin#textColor:text_color_maincolor;text:nav_task_list;textSizeStyle:25sp");
        ImageView icon = new ImageView(activity);
        icon.setTag("skin#src:custom_actionbar_icon_catalog");
        // A row nested inside root checks that the walk reaches grandchildren, not only direct
        // children.
        LinearLayout row = new LinearLayout(activity);
        TextView label = new TextView(activity);
        label.setTag("skin#textSizeExt:3;drawableLeft:custom_actionbar_icon_catalog");
        row.addView(label);
        root.addView(title);
        root.addView(icon);
        root.addView(row);
        skin.startChangeLayoutSkin(root);
        // With the flag off, the walk changes nothing: the title keeps empty text and the icon
        // keeps no drawable.
        assertEquals("", title.getText().toString());
        assertNull(icon.getDrawable());
        // Recorded while skinning is off, applied by the next pass.
        skin.startChangeSkinTag(title, "textColor", "text_color_black");

        // The flag is set directly, so the same tree is walked again with skinning on.
        ChangeSkinResource.ischangeskin = true;
        skin.startChangeLayoutSkin(root);
        // background:main_color becomes a ColorDrawable of that host color.
        assertEquals(activity.getResources().getColor(R.color.main_color), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals("任务单", title.getText().toString());
        // The value recorded later, text_color_black, replaces the text_color_maincolor that the
        // tag gave.
        assertEquals(activity.getResources().getColor(R.color.text_color_black), title.getCurrentTextColor());
        // A phone's default text size type is "2" (normal): 25sp becomes its _middle size.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.common_text_size_25sp_middle), (int) title.getTextSize());
        assertNotNull(icon.getDrawable());
        // textSizeExt:3 is TextSizeUtils' big size, 60 scaled to the 320 px short side.
        assertEquals(60f * 320 / 720, label.getTextSize(), 0.01f);
        // The left compound drawable is bounded to the text size in pixels, so the icon scales
        // with the text.
        assertEquals((int) label.getTextSize(), label.getCompoundDrawables()[0].getBounds().width());

        // With the flag on, this call applies the text at once instead of waiting for the next
        // pass.
        skin.startChangeSkinTagAndSkin(label, "text", "nav_quit_account");
        assertEquals("退出账号", label.getText().toString());
        // A drawable is looked up by name, and null comes back when the host has none with that
        // name.
        assertNotNull(skin.getNewSkinResource_drawable("custom_actionbar_icon_catalog"));
        assertNull(skin.getNewSkinResource_drawable("no_such_icon"));
    }

    @Test
    public void dimensFromTheSkinAreTakenInPixels() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeSkinResource skin = ChangeSkinResource.getInstance();
        skin.initChangeSkinDtoInConstants(activity, activity.getPackageName());
        ChangeSkinResource.ischangeskin = true;
        LinearLayout root = new LinearLayout(activity);
        TextView title = new TextView(activity);
        // textSize takes a dimen name, and the result equals getDimension, so the pixel value is
        // set as it is and not read as sp a second time.
        title.setTag("skin#textSize:common_text_size_27sp");
        View line = new View(activity);
        line.setTag("skin#layout_width:title_bar_height");
        View column = new View(activity);
        column.setTag("skin#layout_height:title_bar_height");
        root.addView(title);
        root.addView(line);
        root.addView(column);
        skin.startChangeLayoutSkin(root);
        assertEquals(activity.getResources().getDimension(R.dimen.common_text_size_27sp), title.getTextSize(), 0.01f);
        int barHeight = activity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        // layout_width and layout_height both become getDimensionPixelSize of the named dimen.
        assertEquals(barHeight, line.getLayoutParams().width);
        assertEquals(barHeight, column.getLayoutParams().height);
    }

    @Test
    public void aHostThatIsNotInstalledLeavesLaterTextSizeRefreshesOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeSkinResource skin = ChangeSkinResource.getInstance();
        // The host package here is not installed; init must not throw, and the context-only
        // overload called afterwards still reads the text size type.
        skin.initChangeSkinDtoInConstants(activity, "com.jalroria.no.such.host");
        Constants.getSharePreference(activity).edit().putString(Constants.CURRENT_TEXTSIZE_TYPE_KEY, "3").commit();
        skin.initChangeSkinDtoInConstants((Context) activity);
        // The stored 3 reaches the static currentTextSizeType, so the failed host lookup did not
        // stop later refreshes.
        assertEquals("3", ChangeTextSizeUtil.currentTextSizeType);
    }
}
