package com.jalroria.android.commonlibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallback;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallbackV4;
import com.jalroria.android.host.LaunchApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CustomDialog and CustomDialogV4 shown by a plug-in's activity, as the plug-ins show them (job 16). */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(activity, activity.getPackageName());
    }

    @Test
    public void buttonsAndCustomViewReachTheCallback() {
        List<String> clicks = new ArrayList<>();
        TextView custom = new TextView(activity);
        custom.setText("自定义内容");
        CustomDialog.newInstance("标题", "消息", "确定", "取消", "稍后", custom, new CustomDialogClickCallback() {
            @Override
            public void onButton2Click(CustomDialog dialog) {
                clicks.add("2");
                super.onButton2Click(dialog);
            }
        }).show(activity.getFragmentManager(), CustomDialog.TAG);
        Dialog dialog = shown();
        assertEquals(Arrays.asList("标题", "消息", "自定义内容", "稍后", "取消", "确定"), LaunchApp.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.custom_dialog_button_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2"), clicks);
        assertFalse(dialog.isShowing());

        // The new skin's layout: a single button shows with its card, the other cards stay hidden.
        ChangeSkinResource.isUseNewSkin = true;
        CustomDialog.newInstance("", "只有一个按钮", "知道了", null).show(activity.getFragmentManager(), "one");
        dialog = shown();
        assertEquals(Arrays.asList("只有一个按钮", "知道了"), LaunchApp.texts(dialog.getWindow().getDecorView()));
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_dialog_button_2_layout).getVisibility());
    }

    @Test
    public void supportDialogDismissesThroughTheDefaultCallback() {
        CustomDialogV4.newInstance("提示", "删除这条记录？", "删除", "取消", new CustomDialogClickCallbackV4() {
        }).show(activity.getSupportFragmentManager(), CustomDialogV4.TAG);
        Dialog dialog = shown();
        assertEquals(Arrays.asList("提示", "删除这条记录？", "取消", "删除"), LaunchApp.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.custom_dialog_button_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(CustomDialogV4.TAG));
    }

    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}
