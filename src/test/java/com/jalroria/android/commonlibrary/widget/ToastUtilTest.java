package com.jalroria.android.commonlibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.host.LaunchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** ToastUtil's toasts in the app's own toast layout (job 16). */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void toastsShowTheirTextInTheToastLayout() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeSkinResource.getInstance().initChangeSkinDtoInConstants(activity, activity.getPackageName());
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();

        ToastUtil.showToast(activity, "已保存");
        TextView text = shown.get(0).getView().findViewById(R.id.common_toast_textview);
        assertEquals("已保存", text.getText().toString());
        // A phone's default text size type is "2" (normal), so 21sp becomes its _middle size.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.common_text_size_21sp_middle), (int) text.getTextSize());

        ToastUtil.showToast(activity, "已删除", Toast.LENGTH_LONG);
        ToastUtil.customErrorToast(activity, "上传失败", Toast.LENGTH_LONG);
        assertEquals(3, shown.size());
        assertEquals(Arrays.asList("上传失败"), LaunchApp.texts(shown.get(2).getView()));
        assertEquals(Toast.LENGTH_LONG, shown.get(2).getDuration());
    }
}
