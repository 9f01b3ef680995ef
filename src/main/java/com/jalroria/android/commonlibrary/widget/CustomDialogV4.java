/*
 * Shows a support-library dialog fragment with an optional title, message, up to three buttons and
 * an optional caller-supplied view. It is inflated from custom_dialog or custom_dialog_new_skin
 * depending on ChangeSkinResource.isUseNewSkin. Every newInstance overload funnels into the
 * eight-argument one, which stores the values in fields. onCreate sets the style, onStart sizes
 * the window, and onCreateView picks the layout. onViewCreated then applies the skin, fills or
 * hides the views through setText, attaches the custom view and wires the buttons to the callback.
 * show adds the fragment through a transaction committed with commitAllowingStateLoss.
 */
package com.jalroria.android.commonlibrary.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallbackV4;

import org.apache.commons.lang3.StringUtils;

/**
 * CustomDialog的support库(v4)版本：同样的布局、同样的newInstance和显示方式，
 * 按钮回调为CustomDialogClickCallbackV4。
 */
public class CustomDialogV4 extends DialogFragment {

    /**
     * Default tag to pass to show.
     */
    public static final String TAG = CustomDialogV4.class.getSimpleName();

    /////////////////////////////////////////////////////////// 业务逻辑变量 ///////////////////////////////////////////////////////////
    private String title_val = "";//标题文本
    /**
     * These fields start as empty strings, but newInstance overwrites them with its arguments,
     * which may be null; setText treats null like blank text and hides the view.
     */
    private String msg_val = ""; //消息体文本
    private String button1_val = "";//button 1的文本
    private String button2_val = "";//button 2的文本
    private String button3_val = "";//button 3的文本
    /**
     * 0 means the width comes from R.dimen.custom_dialog_width; other values are in pixels.
     */
    private int dialog_width = 0;//弹出框窗体 宽度
    /**
     * Kept by reference and moved into the dialog's container in onViewCreated.
     */
    private View customdialog_customView = null;//用户自定义的View
    private CustomDialogClickCallbackV4 customdialog_button_callback;//dialog 按钮的回调

    /**
     * The framework uses this public no-argument constructor when it recreates the fragment, and
     * the fields then keep their defaults: no texts, no buttons, no custom view, no callback and
     * the default width.
     */
    public CustomDialogV4() {
    }

    /**
     * As in CustomDialog, a button whose text is blank stays hidden.
     */
    public static CustomDialogV4 newInstance(String title, String msg, String button1_text, CustomDialogClickCallbackV4 customDialogClickCallback) {
        // Fills the unused buttons with empty text so they stay hidden, and passes no custom view
        // and width 0 for the default width.
        return newInstance(title, msg, button1_text, "", "", null, customDialogClickCallback, 0);
    }

    public static CustomDialogV4 newInstance(String title, String msg, String button1_text, String button2_text, CustomDialogClickCallbackV4 customDialogClickCallback) {
        return newInstance(title, msg, button1_text, button2_text, "", null, customDialogClickCallback, 0);
    }

    /**
     * Three buttons, no custom view, default width.
     */
    public static CustomDialogV4 newInstance(String title, String msg, String button1_text, String button2_text, String button3_text, CustomDialogClickCallbackV4 customDialogClickCallback) {
        return newInstance(title, msg, button1_text, button2_text, button3_text, null, customDialogClickCallback, 0);
    }

    public static CustomDialogV4 newInstance(String title, String msg, String button1_text, String button2_text, String button3_text, View customView, CustomDialogClickCallbackV4 customDialogClickCallback) {
        return newInstance(title, msg, button1_text, button2_text, button3_text, customView, customDialogClickCallback, 0);
    }

    /**
     * Every other overload ends here; the values are stored without checks, so null text or a null
     * callback pass through as given.
     */
    public static CustomDialogV4 newInstance(String title, String msg, String button1_text, String button2_text,
                                             String button3_text, View customView, CustomDialogClickCallbackV4 customDialogClickCallback,
                                             int dialog_width) {
        CustomDialogV4 customdialog = new CustomDialogV4();
        customdialog.title_val = title;
        customdialog.msg_val = msg;
        customdialog.button1_val = button1_text;
        customdialog.button2_val = button2_text;
        customdialog.button3_val = button3_text;
        customdialog.customdialog_customView = customView;
        customdialog.customdialog_button_callback = customDialogClickCallback;
        customdialog.dialog_width = dialog_width;
        return customdialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the framework title bar, because the layout carries its own title
        // view; R.style.dialog_style supplies the theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_style);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing waits until onStart because by then the Dialog and its window have been created.
        setCustomDialogWith(dialog_width);
    }

    /**
     * Sets the window width in pixels and always wraps the height to its content, and it does
     * nothing while getDialog returns null. For example, 600 gives a 600-pixel-wide window, while
     * 0 falls back to the dimension, truncated to whole pixels by getDimensionPixelOffset.
     */
    public void setCustomDialogWith(int width) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (width == 0) {
                //默认根据dimens 里面的参数来
                width = getResources().getDimensionPixelOffset(R.dimen.custom_dialog_width);
            }
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layouts as CustomDialog.
        if (ChangeSkinResource.isUseNewSkin) {
            return inflater.inflate(R.layout.custom_dialog_new_skin, container, false);
        }
        return inflater.inflate(R.layout.custom_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The skin pass runs over the freshly inflated view first, before any text or visibility
        // is set below.
        ChangeSkinResource.getInstance().startChangeLayoutSkin(view);
        super.onViewCreated(view, savedInstanceState);

        // Title and message have no wrapper, so 0 is passed and only the text view itself is shown
        // or hidden.
        setText(view, R.id.custom_dialog_title, 0, title_val);
        setText(view, R.id.custom_dialog_content_msg, 0, msg_val);
        // The button wrapper layouts exist only in the new-skin layout.
        Button button1 = setText(view, R.id.custom_dialog_button_1, R.id.custom_dialog_button_1_layout, button1_val);
        Button button2 = setText(view, R.id.custom_dialog_button_2, R.id.custom_dialog_button_2_layout, button2_val);
        Button button3 = setText(view, R.id.custom_dialog_button_3, R.id.custom_dialog_button_3_layout, button3_val);

        // The container starts hidden and is shown only when a custom view was given.
        LinearLayout custom_dialog_content_customview = view.findViewById(R.id.custom_dialog_content_customview);
        custom_dialog_content_customview.setVisibility(View.GONE);
        if (customdialog_customView != null) {
            custom_dialog_content_customview.setVisibility(View.VISIBLE);
            // Clearing any earlier child leaves the container holding only this view.
            custom_dialog_content_customview.removeAllViews();
            // A view may have only one parent, so it is detached from its former one first.
            ViewGroup viewGroup = (ViewGroup) customdialog_customView.getParent();
            if (viewGroup != null) {
                // This empties the former parent entirely, not just the slot of the custom view.
                viewGroup.removeAllViews();
            }
            custom_dialog_content_customview.addView(customdialog_customView);
        }

        // Without a callback the buttons do nothing; the callback receives the dialog and can
        // dismiss it.
        if (customdialog_button_callback != null) {
            // Hidden buttons get listeners too, but a view that is GONE cannot be tapped.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customdialog_button_callback.onButton1Click(CustomDialogV4.this);
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customdialog_button_callback.onButton2Click(CustomDialogV4.this);
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customdialog_button_callback.onButton3Click(CustomDialogV4.this);
                }
            });
        }
    }

    /**
     * Shows the text view (and its wrapper layout under the new skin, when wrapperId is not 0)
     * with the text, or hides both when the text is blank.
     */
    private <T extends TextView> T setText(View view, int textViewId, int wrapperId, String text) {
        // The generic return type lets callers take a Button without a cast; if the found view is
        // of another type, a ClassCastException is thrown where the result is assigned.
        T textView = view.findViewById(textViewId);
        // isNotBlank counts null, empty and whitespace-only text as blank, so a title of "  "
        // hides the title view.
        int visibility = StringUtils.isNotBlank(text) ? View.VISIBLE : View.GONE;
        textView.setVisibility(visibility);
        // The text is set even when the view is hidden, so the view still holds it.
        textView.setText(text);
        // The wrapper takes the same visibility as its text view, so a hidden button leaves no
        // empty wrapper behind.
        if (wrapperId != 0 && ChangeSkinResource.isUseNewSkin) {
            view.findViewById(wrapperId).setVisibility(visibility);
        }
        return textView;
    }

    //通过事务添加并以 commitAllowingStateLoss 提交
    @Override
    public void show(FragmentManager manager, String tag) {
        // This replaces the framework's show. commitAllowingStateLoss lets the dialog be added
        // after the activity has saved its state, but then the addition can be lost if the
        // activity is recreated.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(CustomDialogV4.this, tag);
        ft.commitAllowingStateLoss();
    }
}
