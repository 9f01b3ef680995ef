/*
 * Shows the library's dialogs and toasts on a plain activity and checks their texts, button wiring
 * and dismissal. The skin flags in ChangeSkinResource are statics that choose between the old and
 * the new look; setUp loads them from the host resources, some tests switch them on, and tearDown
 * turns them back off. The callbacks record into a shared events list, so each test can assert
 * which callbacks ran and in what order. Fragment dialogs are shown through a transaction, so the
 * main looper is idled before the latest dialog is fetched.
 */
package com.jalroria.android.commonlibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallback;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallbackV4;
import com.jalroria.android.host.LaunchApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CustomDialog, CustomDialogV4, AlertDialogUtil and ToastUtil on a plug-in's activity (job 16).
 * The look comes from ChangeSkinResource.isUseNewSkin (the host's is_use_new_skin resource, false).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private AppCompatActivity activity;
    /**
     * Filled in call order by the callbacks below and by the custom callbacks in the tests.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Records each DialogEvent callback by name, so the tests can tell execute, cancel and
     * executeUnDismiss apart.
     */
    private final AlertDialogUtil.DialogEvent event = new AlertDialogUtil.DialogEvent() {
        public void execute() {
            events.add("execute");
        }

        public void cancel() {
            events.add("cancel");
        }

        public void executeUnDismiss(AlertDialog dialog) {
            events.add("executeUnDismiss");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(activity, activity.getPackageName());
    }

    @After
    public void tearDown() {
        // Other tests start from the host's own skin settings (both off).
        ChangeSkinResource.ischangeskin = false;
        ChangeSkinResource.isUseNewSkin = false;
    }

    @Test
    public void customDialogButtonsAndCustomViewReachTheCallback() {
        TextView custom = new TextView(activity);
        custom.setText("自定义内容");
        // Arguments are title, message, buttons 1, 2 and 3, a custom view and the callback. The
        // window lists button 3, button 2 and then button 1, which is why 稍后 comes before 取消 and
        // 确定.
        CustomDialog.newInstance("标题", "消息", "确定", "取消", "稍后", custom, new CustomDialogClickCallback() {
            public void onButton2Click(CustomDialog dialog) {
                events.add("2");
                // The super call is kept so the default behaviour still closes the dialog after
                // the click is recorded.
                super.onButton2Click(dialog);
            }
        }).show(activity.getFragmentManager(), CustomDialog.TAG);
        Dialog dialog = shown();
        assertEquals(Arrays.asList("标题", "消息", "自定义内容", "稍后", "取消", "确定"), texts(dialog));
        dialog.findViewById(R.id.custom_dialog_button_2).performClick();
        // The dismissal is posted, so the looper is idled before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2"), events);
        assertFalse(dialog.isShowing());

        // The new look: a single button shows with its card, the other cards stay hidden.
        ChangeSkinResource.isUseNewSkin = true;
        // The empty title does not appear in the window's texts, and only button 1 is given.
        CustomDialog.newInstance("", "只有一个按钮", "知道了", null).show(activity.getFragmentManager(), "one");
        dialog = shown();
        assertEquals(Arrays.asList("只有一个按钮", "知道了"), texts(dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_dialog_button_2_layout).getVisibility());
    }

    @Test
    public void supportDialogDismissesThroughTheDefaultCallback() {
        // A callback that overrides nothing, so the click below relies on the default behaviour to
        // close the dialog.
        CustomDialogV4.newInstance("提示", "删除这条记录？", "删除", "取消", new CustomDialogClickCallbackV4() {
        }).show(activity.getSupportFragmentManager(), CustomDialogV4.TAG);
        Dialog dialog = shown();
        assertEquals(Arrays.asList("提示", "删除这条记录？", "取消", "删除"), texts(dialog));
        // Button 1 is 删除, which the window lists after 取消.
        dialog.findViewById(R.id.custom_dialog_button_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertDialogOldLookIsThePlatformDialogRestyledBySkin() {
        // With ischangeskin on, the platform AlertDialog gets its message colour, positive-button
        // colour and window width from the library's resources.
        ChangeSkinResource.ischangeskin = true;
        AlertDialog dialog = AlertDialogUtil.createDialog(activity, "提示", "确认提交？", event);
        assertEquals(Arrays.asList("提示", "确认提交？", "取消", "确定"), texts(dialog));
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getResources().getColor(R.color.text_color_black), message.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.text_color_maincolor), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.custom_dialog_width), dialog.getWindow().getAttributes().width);
        // The positive button maps to execute, and the dialog closes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("execute"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertDialogNewLookWiresItsOwnButtons() {
        ChangeSkinResource.isUseNewSkin = true;
        AlertDialog dialog = AlertDialogUtil.createDialog(activity, "提示", "确认提交？", event);
        assertEquals(Arrays.asList("提示", "确认提交？", "取消", "确定"), texts(dialog));
        // In the new look, button 2 is the cancel button; it records "cancel" and closes the
        // dialog.
        dialog.findViewById(R.id.custom_dialog_button_2).performClick();
        assertFalse(dialog.isShowing());

        // Three buttons and a custom view: the first leaves the dialog open for the plug-in to close.
        TextView custom = new TextView(activity);
        custom.setText("附加说明");
        // Title 保存, no message, buttons 保存, 另存 and 关闭, the shared event, the custom view and
        // false. The window shows the title, the custom view and then the buttons in reverse
        // order.
        dialog = AlertDialogUtil.creatDialogCustomView_newSkin(activity, activity, "保存", null, "保存", "另存", "关闭", event, custom, false);
        assertEquals(Arrays.asList("保存", "附加说明", "关闭", "另存", "保存"), texts(dialog));
        dialog.findViewById(R.id.custom_dialog_button_1).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.custom_dialog_button_3).performClick();
        assertFalse(dialog.isShowing());
        // Trace: the first "cancel" comes from button 2 of the earlier dialog; button 1 then gives
        // executeUnDismiss and stays open; button 3 gives cancel and closes.
        assertEquals(Arrays.asList("cancel", "executeUnDismiss", "cancel"), events);
    }

    @Test
    public void toastsShowTheirTextInTheToastLayout() {
        // The shadow's list fills in as toasts are shown, so it is read after each call without
        // being fetched again.
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        ToastUtil.showToast(activity, "已保存");
        TextView text = shown.get(0).getView().findViewById(R.id.common_toast_textview);
        assertEquals("已保存", text.getText().toString());
        // A phone's default text size type is "2" (normal), so 21sp becomes its _middle size.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.common_text_size_21sp_middle), (int) text.getTextSize());

        ToastUtil.showToast(activity, "已删除", Toast.LENGTH_LONG);
        ToastUtil.customErrorToast(activity, "上传失败", Toast.LENGTH_SHORT);
        // All three calls add a toast, and the error toast's view shows only its message.
        assertEquals(3, shown.size());
        assertEquals(Arrays.asList("上传失败"), LaunchApp.texts(shown.get(2).getView()));
    }

    /**
     * Idles the main looper so the pending show transaction runs before the latest dialog is read.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the texts of the dialog's whole window, in the order that LaunchApp.texts walks it.
     */
    private static List<String> texts(Dialog dialog) {
        return LaunchApp.texts(dialog.getWindow().getDecorView());
    }
}
