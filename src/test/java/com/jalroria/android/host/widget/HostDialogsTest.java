/*
 * Shows the host's TipDialog and ActionMenuDialog on a bare AppCompatActivity and reads their
 * texts with LaunchApp.texts after idling the main looper. setUp loads ChangeSkinResource data for
 * the activity's package before any dialog is built. The menu test covers an empty menu, which
 * shows no dialog, then a click on an entry that starts FunctionActivity and dismisses the dialog.
 * It then reuses the menu with fewer entries.
 */
package com.jalroria.android.host.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.widget.CustomDialog;
import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.host.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host's TipDialog and ActionMenuDialog on a plain activity (job 16). */
@RunWith(RobolectricTestRunner.class)
public class HostDialogsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each test builds its dialogs only after this skin setup for the activity's package.
        ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(activity, activity.getPackageName());
    }

    @Test
    public void tipDialogIsFiveSixthsOfTheScreenWide() {
        CustomDialog tip = TipDialog.builder().setTipTitle("提示").setTipMessage("数据未保存，是否离开？")
                .setTipBtnInfo1("离开").setTipBtnInfo2("留下").newInstance(activity, null).getCustomDialog();
        tip.show(activity.getFragmentManager(), CustomDialog.TAG);
        // The dialog is shown through a fragment transaction that runs only once the main looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = tip.getDialog();
        // Button 2's text appears before button 1's in view order.
        assertEquals(Arrays.asList("提示", "数据未保存，是否离开？", "留下", "离开"), LaunchApp.texts(dialog.getWindow().getDecorView()));
        // Integer math divides first, so a 320-pixel width gives 320 / 6 = 53, then 53 * 5 = 265,
        // not 266.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 6 * 5, dialog.getWindow().getAttributes().width);
    }

    @Test
    public void actionMenuOpensTheChosenFunction() {
        // An empty menu list shows no dialog at all.
        new ActionMenuDialog(activity, new ArrayList<>()).realizeMoreMenuDialog();
        assertNull(ShadowDialog.getLatestDialog());

        List<Map<String, String>> menu = new ArrayList<>();
        for (String[] row : new String[][]{{"任务单", "task"}, {"帮助", "help"}}) {
            Map<String, String> item = new HashMap<>();
            // GNZWM is the row label shown in the list; FUNCTION_NAME is passed on when the row is
            // clicked.
            item.put("GNZWM", row[0]);
            item.put("FUNCTION_NAME", row[1]);
            menu.add(item);
        }
        ActionMenuDialog moreMenu = new ActionMenuDialog(activity, menu);
        moreMenu.realizeMoreMenuDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("任务单", "帮助"), LaunchApp.texts(dialog.getWindow().getDecorView()));
        ListView list = dialog.findViewById(R.id.menu_list_view);
        // Position 1 is the second row, the "help" function.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The intent carries the row's FUNCTION_NAME as functionName and its label as title.
        assertEquals("com.jalroria.android.settingplugin.module.function.FunctionActivity", started.getComponent().getClassName());
        assertEquals("help", started.getStringExtra("functionName"));
        assertEquals("帮助", started.getStringExtra("title"));
        // Choosing an entry dismisses the menu.
        assertFalse(dialog.isShowing());

        // shown again with new entries, it shows those
        moreMenu.putMenuListDta(menu.subList(0, 1));
        moreMenu.realizeMoreMenuDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("任务单"), LaunchApp.texts(dialog.getWindow().getDecorView()));
    }
}
