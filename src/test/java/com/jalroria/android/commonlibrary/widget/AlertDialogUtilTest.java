package com.jalroria.android.commonlibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.host.LaunchApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AlertDialogUtil in its two looks, which ChangeSkinResource.isUseNewSkin chooses (the host's
 * is_use_new_skin resource, read by initChangeSkinDtoInConstants) (job 16).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogUtilTest {

    private AppCompatActivity activity;
    private final List<String> events = new ArrayList<>();
    private final AlertDialogUtil.DialogEvent event = new AlertDialogUtil.DialogEvent() {
        @Override
        public void execute() {
            events.add("execute");
        }

        @Override
        public void cancel() {
            events.add("cancel");
        }

        @Override
        public void executeUnDismiss(AlertDialog dialog) {
            events.add("executeUnDismiss");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(activity, activity.getPackageName());
    }

    @Test
    public void oldLookIsThePlatformDialogRestyledBySkin() {
        assertFalse(ChangeSkinResource.isUseNewSkin);
        ChangeSkinResource.ischangeskin = true;
        AlertDialog dialog = AlertDialogUtil.createDialog(activity, "提示", "确认提交？", event);
        assertEquals(Arrays.asList("提示", "确认提交？", "取消", "确定"), LaunchApp.texts(dialog.getWindow().getDecorView()));
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getResources().getColor(R.color.text_color_black), message.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.text_color_maincolor), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.custom_dialog_width), dialog.getWindow().getAttributes().width);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("execute"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newLookWiresItsOwnButtons() {
        ChangeSkinResource.isUseNewSkin = true;
        AlertDialog dialog = AlertDialogUtil.createDialog(activity, "提示", "确认提交？", event);
        assertEquals(Arrays.asList("提示", "确认提交？", "取消", "确定"), LaunchApp.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.custom_dialog_button_2).performClick();
        assertFalse(dialog.isShowing());

        // Three buttons and a custom view: the first leaves the dialog open for the plug-in to close.
        TextView custom = new TextView(activity);
        custom.setText("附加说明");
        dialog = AlertDialogUtil.creatDialogCustomView_newSkin(activity, activity, "保存", null, "保存", "另存", "关闭", event, custom, false);
        assertEquals(Arrays.asList("保存", "附加说明", "关闭", "另存", "保存"), LaunchApp.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.custom_dialog_button_1).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.custom_dialog_button_3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("cancel", "executeUnDismiss", "cancel"), events);
    }
}
