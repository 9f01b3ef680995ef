/*
 * Dialog fragment with an optional title, message, custom content view and up to three buttons,
 * each shown only when given. The newInstance factories store these values in fields. When the
 * view is created, onViewCreated applies the skin, initview looks up the widgets and hides them
 * all, setArgument reveals the parts that have non-blank text or a custom view, and setListener
 * routes button clicks to the callback. The static ChangeSkinResource.isUseNewSkin flag picks the
 * layout and decides whether the button wrappers exist, so every use of those wrappers is guarded
 * by the same flag. onStart then sizes the window.
 */
package com.jalroria.android.commonlibrary.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallback;

import org.apache.commons.lang3.StringUtils;

//提供了一个比较宽泛定制的功能的dialog
public class CustomDialog extends DialogFragment {

    public static final String TAG = CustomDialog.class.getSimpleName();

    /////////////////////////////////////////////////////////// 界面变量 ///////////////////////////////////////////////////////////
    private TextView custom_dialog_title;//标题
    private TextView custom_dialog_content_msg;//普通的消息体文本
    //自定义的消息体内容
    private LinearLayout custom_dialog_content_customview;
    private Button custom_dialog_button_1;//按钮1
    private Button custom_dialog_button_2;//按钮2
    private Button custom_dialog_button_3;//按钮3
    /**
     * These three wrappers are looked up only with the new skin and stay null otherwise.
     */
    private LinearLayout custom_dialog_button_3_layout = null;
    private CardView custom_dialog_button_2_layout = null;
    private CardView custom_dialog_button_1_layout = null;

    /////////////////////////////////////////////////////////// 业务逻辑变量 ///////////////////////////////////////////////////////////
    private String title_val = "";//标题文本
    private String msg_val = ""; //消息体文本
    private String button1_val = "";//button 1的文本
    private String button2_val = "";//button 2的文本
    private String button3_val = "";//button 3的文本
    /**
     * Zero means the width is taken from the custom_dialog_width dimension.
     */
    private int dialog_width = 0;//弹出框窗体 宽度
    private View customdialog_customView = null;//用户自定义的View
    private CustomDialogClickCallback customdialog_button_callback;//dialog 按钮的回调


    public CustomDialog() {
    }

    /**
     * Leaves button 2, button 3 and the custom view unset, so only the title, message and first
     * button can appear.
     */
    public static CustomDialog newInstance(String title, String msg, String button1_text, CustomDialogClickCallback customDialogClickCallback) {

        CustomDialog customdialog = new CustomDialog();
        customdialog.title_val = title;
        customdialog.msg_val = msg;
        customdialog.button1_val = button1_text;
        customdialog.customdialog_button_callback = customDialogClickCallback;
        return customdialog;
    }


    public static CustomDialog newInstance(String title, String msg, String button1_text,String button2_text, CustomDialogClickCallback customDialogClickCallback) {

        CustomDialog customdialog = new CustomDialog();
        customdialog.title_val = title;
        customdialog.msg_val = msg;
        customdialog.button1_val = button1_text;
        customdialog.button2_val = button2_text;
        customdialog.customdialog_button_callback = customDialogClickCallback;
        return customdialog;
    }

    public static CustomDialog newInstance(String title, String msg, String button1_text,String button2_text, String button3_text, CustomDialogClickCallback customDialogClickCallback) {

        CustomDialog customdialog = new CustomDialog();
        customdialog.title_val = title;
        customdialog.msg_val = msg;
        customdialog.button1_val = button1_text;
        customdialog.button2_val = button2_text;
        customdialog.button3_val = button3_text;
        customdialog.customdialog_button_callback = customDialogClickCallback;
        return customdialog;
    }

    /**
     * The same View instance is later added to the dialog, which is why setArgument detaches it
     * from any earlier parent.
     */
    public static CustomDialog newInstance(String title, String msg, String button1_text,String button2_text, String button3_text,View customView, CustomDialogClickCallback customDialogClickCallback) {

        CustomDialog customdialog = new CustomDialog();
        customdialog.title_val = title;
        customdialog.msg_val = msg;
        customdialog.button1_val = button1_text;
        customdialog.button2_val = button2_text;
        customdialog.button3_val = button3_text;
        customdialog.customdialog_button_callback = customDialogClickCallback;
        customdialog.customdialog_customView = customView;
        return customdialog;
    }

    /**
     * The width is in pixels, as passed to Window.setLayout; 0 keeps the dimension default.
     */
    public static CustomDialog newInstance(String title, String msg, String button1_text,String button2_text,
                                           String button3_text, View customView, CustomDialogClickCallback customDialogClickCallback,
                                           int dialog_width) {
        CustomDialog customdialog = new CustomDialog();
        customdialog.title_val = title;
        customdialog.msg_val = msg;
        customdialog.button1_val = button1_text;
        customdialog.button2_val = button2_text;
        customdialog.dialog_width = dialog_width;
        customdialog.button3_val = button3_text;
        customdialog.customdialog_button_callback = customDialogClickCallback;
        customdialog.customdialog_customView = customView;
        return customdialog;
    }


    /**
     * 设置内容
     */
    private void setArgument() {

        // isNotBlank is false for null, empty and whitespace-only text, so passing any of these
        // leaves that part hidden as initview set it.
        if (StringUtils.isNotBlank(title_val)) {
            custom_dialog_title.setVisibility(View.VISIBLE);
            custom_dialog_title.setText(title_val);
        }

        if (StringUtils.isNotBlank(msg_val)) {
            custom_dialog_content_msg.setVisibility(View.VISIBLE);
            custom_dialog_content_msg.setText(msg_val);
        }

        if (StringUtils.isNotBlank(button1_val)) {
            // With the new skin each button sits inside its own wrapper, which initview also hid,
            // so the wrapper must be shown too or the button stays invisible.
            if(ChangeSkinResource.isUseNewSkin){
                custom_dialog_button_1_layout.setVisibility(View.VISIBLE);
            }
            custom_dialog_button_1.setVisibility(View.VISIBLE);
            custom_dialog_button_1.setText(button1_val);
        }

        if (StringUtils.isNotBlank(button2_val)) {
            if(ChangeSkinResource.isUseNewSkin){
                custom_dialog_button_2_layout.setVisibility(View.VISIBLE);
            }
            custom_dialog_button_2.setVisibility(View.VISIBLE);
            custom_dialog_button_2.setText(button2_val);
        }

        if (StringUtils.isNotBlank(button3_val)) {
            if(ChangeSkinResource.isUseNewSkin){
                custom_dialog_button_3_layout.setVisibility(View.VISIBLE);
            }
            custom_dialog_button_3.setVisibility(View.VISIBLE);
            custom_dialog_button_3.setText(button3_val);
        }
        if (customdialog_customView != null) {
            custom_dialog_content_customview.setVisibility(View.VISIBLE);
            custom_dialog_content_customview.removeAllViews();
            // A view can have only one parent, and addView throws if it already has one, for
            // example when the same custom view goes into a second dialog. Clearing the old
            // parent's children detaches it, along with any siblings it had there.
            ViewGroup viewGroup = (ViewGroup) customdialog_customView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }

            custom_dialog_content_customview.addView(customdialog_customView);

        }

    }

    //dialog 自带的
    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, theme);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the platform title bar, since the layout supplies its own title
        // view.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.dialog_style);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because the dialog window exists by then. This runs on every start,
        // so the width is set again each time the fragment restarts.
        setCustomDialogWith(dialog_width);
    }

    public void setCustomDialogWith(int width) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Example: a factory without a width leaves dialog_width at 0, so the dimension
            // resource supplies the pixel width; a value such as 600 gives a 600 px wide window
            // whose height fits its content.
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
        View view;
        // The flag must not change between here and initview, since the wrapper lookups depend on
        // the same choice of layout.
        if(ChangeSkinResource.isUseNewSkin){
            view = inflater.inflate(R.layout.custom_dialog_new_skin,container,false);
        }else {
            view = inflater.inflate(R.layout.custom_dialog,container,false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The skin is applied to the whole inflated tree first. After that the order matters:
        // setArgument uses the fields initview fills and expects every part hidden, and
        // setListener needs the buttons found.
        ChangeSkinResource.getInstance().startChangeLayoutSkin(view);
        super.onViewCreated(view, savedInstanceState);
        initview(view);
        setArgument();
        setListener();
    }

    private void initview(View view) {

        // These ids must exist in both layouts; the three wrapper ids are needed only in the
        // new-skin one.
        custom_dialog_title = view.findViewById(R.id.custom_dialog_title);
        custom_dialog_content_msg = view.findViewById(R.id.custom_dialog_content_msg);
        custom_dialog_content_customview = view.findViewById(R.id.custom_dialog_content_customview);
        custom_dialog_button_1 = view.findViewById(R.id.custom_dialog_button_1);
        custom_dialog_button_2 = view.findViewById(R.id.custom_dialog_button_2);
        custom_dialog_button_3 = view.findViewById(R.id.custom_dialog_button_3);
        if(ChangeSkinResource.isUseNewSkin){
            custom_dialog_button_1_layout = view.findViewById(R.id.custom_dialog_button_1_layout);
            custom_dialog_button_2_layout = view.findViewById(R.id.custom_dialog_button_2_layout);
            custom_dialog_button_3_layout = view.findViewById(R.id.custom_dialog_button_3_layout);
        }

        //全部都要隐藏
        custom_dialog_title.setVisibility(View.GONE);
        custom_dialog_content_msg.setVisibility(View.GONE);
        custom_dialog_content_customview.setVisibility(View.GONE);
        custom_dialog_button_1.setVisibility(View.GONE);
        custom_dialog_button_2.setVisibility(View.GONE);
        custom_dialog_button_3.setVisibility(View.GONE);
        if(ChangeSkinResource.isUseNewSkin){
            custom_dialog_button_1_layout.setVisibility(View.GONE);
            custom_dialog_button_2_layout.setVisibility(View.GONE);
            custom_dialog_button_3_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Hides every part and clears all values, including the callback, so a later setArgument and
     * setListener would show nothing and attach no listeners.
     */
    private void resetDialogData() {
        custom_dialog_title.setVisibility(View.GONE);
        custom_dialog_content_msg.setVisibility(View.GONE);
        custom_dialog_content_customview.setVisibility(View.GONE);
        custom_dialog_button_1.setVisibility(View.GONE);
        custom_dialog_button_2.setVisibility(View.GONE);
        custom_dialog_button_3.setVisibility(View.GONE);
        if(ChangeSkinResource.isUseNewSkin){
            custom_dialog_button_1_layout.setVisibility(View.GONE);
            custom_dialog_button_2_layout.setVisibility(View.GONE);
            custom_dialog_button_3_layout.setVisibility(View.GONE);
        }

        title_val = "";
        msg_val = "";
        button1_val = "";
        button2_val = "";
        button3_val = "";
        customdialog_customView = null;
        customdialog_button_callback = null;

    }


    private void setListener() {

        // Without a callback no listener is attached, and the buttons do nothing when tapped, not
        // even dismiss the dialog.
        if (customdialog_button_callback != null) {
            custom_dialog_button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog itself is passed so the callback can dismiss it or read its
                    // state.
                    customdialog_button_callback.onButton1Click(CustomDialog.this);
                }
            });

            custom_dialog_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customdialog_button_callback.onButton2Click(CustomDialog.this);
                }
            });

            custom_dialog_button_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customdialog_button_callback.onButton3Click(CustomDialog.this);
                }
            });

        }
    }

    //通过事务添加并以 commitAllowingStateLoss 提交
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(CustomDialog.this, tag);
        // Unlike commit, commitAllowingStateLoss does not throw if the activity has already saved
        // its state; in that case the dialog is not part of the saved state.
        ft.commitAllowingStateLoss();
        ft.show(CustomDialog.this);
    }


}
