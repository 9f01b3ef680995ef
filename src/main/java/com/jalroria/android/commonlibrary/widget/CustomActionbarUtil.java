/*
 * Drives a custom action bar built from one inflated root view. The constructor looks up every
 * child view once, hides them all and applies the current skin and text sizes. Callers then switch
 * on each function by calling its setter, which shows the view, sets its image, text or click
 * listener, and for most functions sets a public isOpen_ flag. The search button and search layout
 * take turns being visible. Opening search hides every view whose flag is set, and closing search
 * shows them again, so setters, flags and the search toggle share one piece of state.
 */
package com.jalroria.android.commonlibrary.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.R;
import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;

/**
 * Each instance is tied to one root view; the setters use the looked-up child views directly
 * without null checks, so they need a root view that contains all the expected ids.
 */
public class CustomActionbarUtil {

    /**
     * String keys passed to closeFunction, setFunctionsVisibility and getFunctionsVisibility to
     * choose which child view to act on.
     */
    public static final String FUNCTION_RETURN = "function_return";
    public static final String FUNCTION_DIRECTORY = "function_directory";
    public static final String FUNCTION_TEXT = "function_text";
    public static final String FUNCTION_TITLE = "function_title";
    public static final String FUNCTION_SPINNER = "function_spinner";
    public static final String FUNCTION_SEARCH = "function_search";
    public static final String FUNCTION_ZC = "function_zc";
    public static final String FUNCTION_SCREEN = "function_screen";
    public static final String FUNCTION_SHBBC = "function_shbbc";
    public static final String FUNCTION_PLSH = "function_plsh";
    public static final String FUNCTION_MORE = "function_more";
    public static final String FUNCTION_CUSTOM = "function_custom";

    /**
     * Only getFunctionsVisibility reads these two keys, so the search button and the search layout
     * can be queried one at a time; FUNCTION_SEARCH matches no case there and gives -10.
     */
    public static final String FUNCTION_SEARCH_Button = "function_search_button";
    public static final String FUNCTION_SEARCH_Layout = "function_search_layout";

    /**
     * Used for getResources() when loading drawables and for getApplicationContext() when applying
     * text sizes.
     */
    private Context context;
    private View actionbar_rootview;
    private RelativeLayout custom_actionbar_mainlayout;
    private LinearLayout actionbar_search_layout;
    private ImageView actionbar_return;
    private ImageView actionbar_directory;
    private TextView actionbar_title;
    private EditText actionbar_search_layout_input;
    private Button actionbar_search_layout_button;
    private Spinner actionbar_spinner;
    private LinearLayout actionbar_custom_layout;
    private ImageView actionbar_button_zc;
    private ImageView actionbar_button_screen;
    private ImageView actionbar_button_search;
    private ImageView actionbar_button_shbbc;
    private ImageView actionbar_button_plsh;
    private ImageView actionbar_button_more;
    private Button actionbar_button_text;

    /**
     * Public flags that record which functions the caller has switched on;
     * setOpenFunctionViewIsShow only toggles views whose flag is true, so writing these from
     * outside changes what the search toggle hides and restores.
     */
    public boolean isOpen_function_return = false;
    public boolean isOpen_function_directory = false;
    public boolean isOpen_function_title = false;
    public boolean isOpen_function_input = false;
    public boolean isOpen_function_spinner = false;
    public boolean isOpen_function_search = false;
    public boolean isOpen_function_zc = false;
    public boolean isOpen_function_shbbc = false;
    public boolean isOpen_function_screen = false;
    public boolean isOpen_function_plsh = false;
    public boolean isOpen_function_more = false;
    public boolean isOpen_function_text = false;
    public boolean isOpen_function_custom = false;

    /**
     * Stores the context before initview runs, because initview already uses context for text
     * sizing.
     */
    public CustomActionbarUtil(Context context, View actionbar_rootview) {
        this.context = context;
        this.actionbar_rootview = actionbar_rootview;

        initview(actionbar_rootview);

    }


    //初始化各功能view
    private void initview(View actionbar_rootview) {
        // With a null root view every child field stays null and nothing is reset or skinned.
        if (actionbar_rootview != null) {
            custom_actionbar_mainlayout = actionbar_rootview.findViewById(R.id.custom_actionbar_mainlayout);

            actionbar_return = actionbar_rootview.findViewById(R.id.actionbar_return);
            actionbar_directory = actionbar_rootview.findViewById(R.id.actionbar_directory);
            actionbar_title = actionbar_rootview.findViewById(R.id.actionbar_title);

            //输入框，并改变字体大小
            actionbar_search_layout = actionbar_rootview.findViewById(R.id.actionbar_search_layout);
            actionbar_search_layout_input = actionbar_rootview.findViewById(R.id.actionbar_search_layout_input);
            // The search input and its button are sized here and sized again by updataTextSize at
            // the end of initview.
            ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType25sp(actionbar_search_layout_input, context.getApplicationContext());
            actionbar_search_layout_button = actionbar_rootview.findViewById(R.id.actionbar_search_layout_button);
            ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType18sp(actionbar_search_layout_button, context.getApplicationContext());
            //点击后关闭搜索输入框
            actionbar_search_layout_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseSearchLayout();
                }
            });

            actionbar_search_layout = actionbar_rootview.findViewById(R.id.actionbar_search_layout);
            actionbar_spinner = actionbar_rootview.findViewById(R.id.actionbar_spinner);

            actionbar_custom_layout = actionbar_rootview.findViewById(R.id.actionbar_custom_layout);

            actionbar_button_screen = actionbar_rootview.findViewById(R.id.actionbar_button_screen);
            actionbar_button_search = actionbar_rootview.findViewById(R.id.actionbar_button_search);
            actionbar_button_zc = actionbar_rootview.findViewById(R.id.actionbar_button_zc);
            actionbar_button_shbbc = actionbar_rootview.findViewById(R.id.actionbar_button_shbbc);
            actionbar_button_plsh = actionbar_rootview.findViewById(R.id.actionbar_button_plsh);
            actionbar_button_more = actionbar_rootview.findViewById(R.id.actionbar_button_more);
            actionbar_button_text = actionbar_rootview.findViewById(R.id.actionbar_button_text);

            // Runs before the skin and text sizes are applied, so every function view starts GONE,
            // with no listener and every flag false, until a setter turns it on.
            resetFunctions();

            //应用当前皮肤
            ChangeSkinResource.getInstance().startChangeLayoutSkin(actionbar_rootview);

            //更新文字大小
            updataTextSize();
        }
    }


    //关闭指定功能View
    public void closeFunction(String function_id) {
        // Only the views are hidden and cleared; return, directory and search have no flag written
        // here. A null function_id throws NullPointerException from the String switch, and an
        // unknown id does nothing.
        switch (function_id) {
            case FUNCTION_RETURN:
                resetFunction(actionbar_return);
                break;
            case FUNCTION_DIRECTORY:
                resetFunction(actionbar_directory);
                break;
            case FUNCTION_TITLE:
                resetFunction(actionbar_title);
                isOpen_function_title = false;
                break;
            case FUNCTION_SPINNER:
                resetFunction(actionbar_spinner);
                isOpen_function_spinner = false;
                break;
            // Search covers two views, so both the input layout and the search button are hidden
            // and lose their click listeners.
            case FUNCTION_SEARCH:
                resetFunction(actionbar_search_layout);
                resetFunction(actionbar_button_search);
                break;
            case FUNCTION_ZC:
                resetFunction(actionbar_button_zc);
                isOpen_function_zc = false;
                break;
            case FUNCTION_SCREEN:
                resetFunction(actionbar_button_screen);
                isOpen_function_screen = false;
                break;
            case FUNCTION_PLSH:
                resetFunction(actionbar_button_plsh);
                isOpen_function_plsh = false;
                break;
            case FUNCTION_MORE:
                resetFunction(actionbar_button_more);
                isOpen_function_more = false;
                break;
            case FUNCTION_TEXT:
                resetFunction(actionbar_button_text);
                isOpen_function_text = false;
                break;
            case FUNCTION_SHBBC:
                resetFunction(actionbar_button_shbbc);
                isOpen_function_shbbc = false;
                break;
            case FUNCTION_CUSTOM:
                resetFunction(actionbar_custom_layout);
                isOpen_function_custom = false;
                break;
            default:
                break;
        }

    }

    //设置指定功能的可见性
    public void setFunctionsVisibility(String function_id, int isvisibility) {
        // Changes visibility only, keeping listeners, content and isOpen_ flags; for example,
        // passing View.GONE with FUNCTION_MORE hides the more button, but a later
        // onCloseSearchLayout shows it again if its flag is set.
        switch (function_id) {
            case FUNCTION_RETURN:
                setFunctionVisibility(actionbar_return, isvisibility);
                break;
            case FUNCTION_DIRECTORY:
                setFunctionVisibility(actionbar_directory, isvisibility);
                break;
            case FUNCTION_TITLE:
                setFunctionVisibility(actionbar_title, isvisibility);
                break;
            case FUNCTION_SPINNER:
                setFunctionVisibility(actionbar_spinner, isvisibility);
                break;
            case FUNCTION_SEARCH:
                setFunctionVisibility(actionbar_search_layout, isvisibility);
                setFunctionVisibility(actionbar_button_search, isvisibility);
                break;
            case FUNCTION_ZC:
                setFunctionVisibility(actionbar_button_zc, isvisibility);
                break;
            case FUNCTION_SCREEN:
                setFunctionVisibility(actionbar_button_screen, isvisibility);
                break;
            case FUNCTION_PLSH:
                setFunctionVisibility(actionbar_button_plsh, isvisibility);
                break;
            case FUNCTION_MORE:
                setFunctionVisibility(actionbar_button_more, isvisibility);
                break;
            case FUNCTION_TEXT:
                setFunctionVisibility(actionbar_button_text, isvisibility);
                break;
            case FUNCTION_SHBBC:
                setFunctionVisibility(actionbar_button_shbbc, isvisibility);
                break;
            case FUNCTION_CUSTOM:
                setFunctionVisibility(actionbar_custom_layout, isvisibility);
                break;
            default:
                break;
        }
    }

    //获取功能view是否为可见性
    public int getFunctionsVisibility(String function_id) {
        // -10 is outside View.VISIBLE (0), View.INVISIBLE (4) and View.GONE (8), so callers can
        // tell an unknown id apart from a real visibility.
        int isvisibility = -10;
        switch (function_id) {
            case FUNCTION_RETURN:
                isvisibility = getFunctionVisibility(actionbar_return);
                break;
            case FUNCTION_DIRECTORY:
                isvisibility = getFunctionVisibility(actionbar_directory);
                break;
            case FUNCTION_TITLE:
                isvisibility = getFunctionVisibility(actionbar_title);
                break;
            case FUNCTION_SPINNER:
                isvisibility = getFunctionVisibility(actionbar_spinner);
                break;
            case FUNCTION_SEARCH_Button:
                isvisibility = getFunctionVisibility(actionbar_button_search);
                break;
            case FUNCTION_SEARCH_Layout:
                isvisibility = getFunctionVisibility(actionbar_search_layout);
                break;
            case FUNCTION_ZC:
                isvisibility = getFunctionVisibility(actionbar_button_zc);
                break;
            case FUNCTION_SCREEN:
                isvisibility = getFunctionVisibility(actionbar_button_screen);
                break;
            case FUNCTION_PLSH:
                isvisibility = getFunctionVisibility(actionbar_button_plsh);
                break;
            case FUNCTION_MORE:
                isvisibility = getFunctionVisibility(actionbar_button_more);
                break;
            case FUNCTION_TEXT:
                isvisibility = getFunctionVisibility(actionbar_button_text);
                break;
            case FUNCTION_SHBBC:
                isvisibility = getFunctionVisibility(actionbar_button_shbbc);
                break;
            case FUNCTION_CUSTOM:
                isvisibility = getFunctionVisibility(actionbar_custom_layout);
                break;
        }
        // Returns -10 either when no case matched or when the matched view is null, because
        // getFunctionVisibility uses the same value.
        return isvisibility;
    }

    //关闭所有功能view
    public void closeFunctions() {
        resetFunctions();
    }

    //关闭功能实现
    private void resetFunction(View view) {
        // Hides the view and clears what the setters put on it, so a function that is closed and
        // then set again starts from an empty state.
        if (view != null) {
            view.setVisibility(View.GONE);
            // AdapterView subclasses such as Spinner throw from setOnClickListener, so the spinner
            // has its adapter cleared instead.
            if (view instanceof Spinner) {
                ((Spinner) view).setAdapter(null);
            } else if (view instanceof EditText) {
                ((EditText) view).setText("");

            } else {
                // Covers ImageViews, Buttons, the TextView title and the two LinearLayouts;
                // removing the listener stops a hidden, closed function from running its old
                // callback if it is shown again through setFunctionsVisibility.
                view.setOnClickListener(null);

            }
        }
    }

    //通过Visibility设置View的可见性
    private void setFunctionVisibility(View view, int isvisibility) {
        if (view != null) {
            view.setVisibility(isvisibility);
        }
    }

    //实现view的可见性
    private int getFunctionVisibility(View view) {
        if (view != null) {
            return view.getVisibility();
        }
        // Same sentinel as getFunctionsVisibility, so a null view and an unknown key give the same
        // -10.
        return -10;
    }

    //关闭所有功能实现
    private void resetFunctions() {
        // The search input EditText and its close button are not in this list; they are hidden
        // only through their parent search layout, so the input keeps its text and the button
        // keeps its listener.
        resetFunction(actionbar_return);
        resetFunction(actionbar_directory);
        resetFunction(actionbar_title);
        resetFunction(actionbar_search_layout);
        resetFunction(actionbar_spinner);
        resetFunction(actionbar_custom_layout);
        resetFunction(actionbar_button_search);
        resetFunction(actionbar_button_zc);
        resetFunction(actionbar_button_screen);
        resetFunction(actionbar_button_shbbc);
        resetFunction(actionbar_button_plsh);
        resetFunction(actionbar_button_more);
        resetFunction(actionbar_button_text);

        // All flags are cleared after the views, so a later onOpenSearchLayout or
        // onCloseSearchLayout leaves the reset views alone.
        isOpen_function_return = false;
        isOpen_function_directory = false;
        isOpen_function_title = false;
        isOpen_function_input = false;
        isOpen_function_spinner = false;
        isOpen_function_search = false;
        isOpen_function_zc = false;
        isOpen_function_shbbc = false;
        isOpen_function_screen = false;
        isOpen_function_plsh = false;
        isOpen_function_more = false;
        isOpen_function_text = false;
        isOpen_function_custom = false;

    }

    //更新字体大小
    public void updataTextSize() {
        // Title and search input use the 25sp helper, the search button the 18sp helper and the
        // text button the 21sp helper; setTitle(String, listener) and setTextFunction reapply the
        // same sizes for their views.
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType25sp(actionbar_title,context.getApplicationContext());
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType25sp(actionbar_search_layout_input, context.getApplicationContext());
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType18sp(actionbar_search_layout_button, context.getApplicationContext());
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType21sp(actionbar_button_text, context.getApplicationContext());
    }

    //返回按钮
    public void setReturnFunction(View.OnClickListener listener, int imageResource, String src_resource) {
        // Sets the image first, then delegates to the listener variant, which makes the button
        // visible; return has no isOpen_ flag, so the search toggle never hides it.
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_return.setImageDrawable(drawable);
            // The view, the attribute name "src" and the resource name are passed to the skin
            // helper so the icon can follow skin changes.
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_return, "src", src_resource);
        }
        setReturnFunction(listener);
    }

    //返回按钮
    public void setReturnFunction(int imageResource, String src_resource) {
        // Changes only the icon and visibility; any listener already on the button is kept.
        actionbar_return.setVisibility(View.VISIBLE);

        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_return.setImageDrawable(drawable);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_return, "src", src_resource);
        }
    }

    public void setReturnFunction(View.OnClickListener listener) {
        actionbar_return.setVisibility(View.VISIBLE);
        // A null listener leaves the current listener in place rather than clearing it; use
        // closeFunction to remove it.
        if (listener != null) {
            actionbar_return.setOnClickListener(listener);
        }
    }

    //目录按钮
    public void setDirectoryFunction(int imageResource, String src_resource, View.OnClickListener listener) {
        // Same order as setReturnFunction: image first, then visibility and listener through
        // setDirectoryFunction(listener); directory also has no flag, so it stays visible while
        // search is open.
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_directory.setImageDrawable(drawable);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_directory, "src", src_resource);
        }
        setDirectoryFunction(listener);
    }

    //目录按钮
    public void setDirectoryFunction(int imageResource, String src_resource) {
        actionbar_directory.setVisibility(View.VISIBLE);
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_directory.setImageDrawable(drawable);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_directory, "src", src_resource);
        }
    }

    /**
     * As with the return button, a null listener keeps whatever listener is already attached.
     */
    public void setDirectoryFunction(View.OnClickListener listener) {
        actionbar_directory.setVisibility(View.VISIBLE);
        if (listener != null) {
            actionbar_directory.setOnClickListener(listener);
        }
    }

    //标题
    public void setTitle(String title, View.OnClickListener listener) {
        // Shows the title, sets the text, reapplies the 25sp size and sets the title flag, so
        // opening search hides the title and closing it shows the title again.
        actionbar_title.setVisibility(View.VISIBLE);
        actionbar_title.setText(title);
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType25sp(actionbar_title, context.getApplicationContext());
        isOpen_function_title = true;
        if (listener != null) {
            actionbar_title.setOnClickListener(listener);
        }
    }

    //设置标题
    public void setTitle(String title) {
        // Unlike the two-argument version, text size and listener are left as they are; the flag
        // is still set, so the search toggle includes the title.
        actionbar_title.setVisibility(View.VISIBLE);
        actionbar_title.setText(title);
        isOpen_function_title = true;
    }

    //返回标题view
    public TextView getTitleTextView() {
        // Returns the live title view without changing its visibility or flag.
        return actionbar_title;
    }

    //返回spinner的view
    public Spinner getSpinner() {
        // Getting the spinner also shows it and marks it open, so even a call made only to read it
        // makes the search toggle hide and restore it.
        actionbar_spinner.setVisibility(View.VISIBLE);
        isOpen_function_spinner = true;
        return actionbar_spinner;
    }

    /**
     * Search uses the background rather than the image source, so the skin helper is given
     * "background"; the listener variant then shows the button.
     */
    public void setSearchFunction(int imageResource, String src_resource, View.OnClickListener listener) {
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_search.setBackgroundDrawable(drawable);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_search, "background", src_resource);
        }
        setSearchFunction(listener);
    }

    //搜索功能,打开搜索输入框
    public void setSearchFunction(int imageResource, String src_resource) {
        // No isOpen_ flag is set for search; its visibility is driven by onOpenSearchLayout and
        // onCloseSearchLayout instead.
        actionbar_button_search.setVisibility(View.VISIBLE);
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_search.setBackgroundDrawable(drawable);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_search, "background", src_resource);
        }
        // Passing null installs the default listener that opens the search input layout.
        setSearchFunction(null);
    }

    //设置搜索按钮点击后的搜索的操作方式
    public void setSearchFunction(View.OnClickListener listener) {
        // With a non-null listener the caller's handler replaces the built-in search layout
        // behaviour; the three-argument setter with a null listener also ends up with the default.
        actionbar_button_search.setVisibility(View.VISIBLE);
        if (listener != null) {
            actionbar_button_search.setOnClickListener(listener);
        } else {
            //无listener的情况下，进入搜索编辑状态
            actionbar_button_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOpenSearchLayout();
                }
            });
        }
    }

    //打开搜索输入框布局
    public void onOpenSearchLayout() {
        // Order matters only for what is shown: the search button and the open function views are
        // hidden and the input layout takes their place.
        actionbar_button_search.setVisibility(View.GONE);
        actionbar_search_layout.setVisibility(View.VISIBLE);

        // Every view whose flag is set is hidden; for example, after setTitle and setMoreFunction,
        // both the title and the more button disappear, while return and directory, which have no
        // flag, stay visible.
        setOpenFunctionViewIsShow(View.GONE);
    }

    //关闭搜索输入框布局
    public void onCloseSearchLayout() {
        // Reverses onOpenSearchLayout; the text typed into the search input is not cleared here.
        actionbar_button_search.setVisibility(View.VISIBLE);
        actionbar_search_layout.setVisibility(View.GONE);

        setOpenFunctionViewIsShow(View.VISIBLE);
    }

    //设置打开的功能View是否显示,主要用于打开搜索输入框布局
    private void setOpenFunctionViewIsShow(int isShow) {
        // Each view is touched only when its flag is true, so views the caller never turned on
        // stay GONE after search closes instead of being shown by mistake.
        if (isOpen_function_title) {
            actionbar_title.setVisibility(isShow);
        }
        if (isOpen_function_spinner) {
            actionbar_spinner.setVisibility(isShow);
        }
        if (isOpen_function_zc) {
            actionbar_button_zc.setVisibility(isShow);
        }
        if (isOpen_function_screen) {
            actionbar_button_screen.setVisibility(isShow);
        }
        if (isOpen_function_shbbc) {
            actionbar_button_shbbc.setVisibility(isShow);
        }
        if (isOpen_function_plsh) {
            actionbar_button_plsh.setVisibility(isShow);
        }
        if (isOpen_function_more) {
            actionbar_button_more.setVisibility(isShow);
        }
        if (isOpen_function_text) {
            actionbar_button_text.setVisibility(isShow);
        }
        if (isOpen_function_custom) {
            actionbar_custom_layout.setVisibility(isShow);
        }
    }

    /**
     * Returns the search EditText so callers can read or watch what is typed; it stays inside the
     * search layout and is shown or hidden with it.
     */
    public EditText getSearchInputView() {
        return actionbar_search_layout_input;
    }


    /**
     * Three-argument form: set the icon, tag and skin, then setZcFunction(listener) shows the
     * button and sets its flag.
     */
    public void setZcFunction(int imageResource, String src_resource, View.OnClickListener listener) {
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_zc.setImageDrawable(drawable);
            // The skin tag is built as "skin#src:" plus the resource name, so src_resource "ic_a"
            // gives the tag "skin#src:ic_a".
            actionbar_button_zc.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_zc, "src", src_resource);
        }
        setZcFunction(listener);
    }

    /**
     * Shows the button and sets its flag before loading the drawable, so the flag is already set
     * even if resource loading throws.
     */
    public void setZcFunction(int imageResource, String src_resource) {
        actionbar_button_zc.setVisibility(View.VISIBLE);
        isOpen_function_zc = true;

        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_zc.setImageDrawable(drawable);
            actionbar_button_zc.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_zc, "src", src_resource);
        }
    }

    /**
     * A null listener keeps any listener already attached; the flag makes the button part of the
     * search toggle.
     */
    public void setZcFunction(View.OnClickListener listener) {
        actionbar_button_zc.setVisibility(View.VISIBLE);
        isOpen_function_zc = true;
        if (listener != null) {
            actionbar_button_zc.setOnClickListener(listener);
        }
    }

    //截屏
    public void setScreenFunction(int imageResource, String src_resource, View.OnClickListener listener) {
        // Same pattern as the zc setters: the image, skin tag and skin helper come first, then the
        // listener variant handles visibility and the flag.
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_screen.setImageDrawable(drawable);
            actionbar_button_screen.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_screen, "src", src_resource);
        }
        setScreenFunction(listener);
    }

    //截屏
    public void setScreenFunction(int imageResource, String src_resource) {
        // Sets the flag and visibility before the image, as in setZcFunction(int, String); the
        // existing listener is left alone.
        actionbar_button_screen.setVisibility(View.VISIBLE);
        isOpen_function_screen = true;
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_screen.setImageDrawable(drawable);
            actionbar_button_screen.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_screen, "src", src_resource);
        }
    }

    /**
     * A null listener leaves the existing listener in place.
     */
    public void setScreenFunction(View.OnClickListener listener) {
        actionbar_button_screen.setVisibility(View.VISIBLE);
        isOpen_function_screen = true;
        if (listener != null) {
            actionbar_button_screen.setOnClickListener(listener);
        }
    }

    //批量审核
    public void setPlshFunction(int imageResource, String src_resource, View.OnClickListener listener) {
        // Same steps as the screen button, applied to the plsh view: image, "skin#src:" tag and
        // skin helper, then visibility and flag through the listener variant.
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_plsh.setImageDrawable(drawable);
            actionbar_button_plsh.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_plsh, "src", src_resource);
        }
        setPlshFunction(listener);
    }

    //批量审核
    public void setPlshFunction(int imageResource, String src_resource) {
        // Visibility and flag come first, then the drawable and skin tag; the click listener is
        // left unchanged.
        actionbar_button_plsh.setVisibility(View.VISIBLE);
        isOpen_function_plsh = true;
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_plsh.setImageDrawable(drawable);
            actionbar_button_plsh.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_plsh, "src", src_resource);
        }
    }

    /**
     * A null listener keeps the current one; isOpen_function_plsh makes the search toggle hide and
     * restore this button.
     */
    public void setPlshFunction(View.OnClickListener listener) {
        actionbar_button_plsh.setVisibility(View.VISIBLE);
        isOpen_function_plsh = true;
        if (listener != null) {
            actionbar_button_plsh.setOnClickListener(listener);
        }
    }


    //more
    public void setMoreFunction(int imageResource, String src_resource, View.OnClickListener listener) {
        // The more button is set up the same way: image, tag and skin first, then
        // setMoreFunction(listener) for visibility and flag.
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_more.setImageDrawable(drawable);
            actionbar_button_more.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_more, "src", src_resource);
        }
        setMoreFunction(listener);
    }

    //more
    public void setMoreFunction(int imageResource, String src_resource) {
        // The listener is left unchanged; only the image, skin tag, visibility and flag are
        // updated.
        actionbar_button_more.setVisibility(View.VISIBLE);
        isOpen_function_more = true;
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_more.setImageDrawable(drawable);
            actionbar_button_more.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_more, "src", src_resource);
        }
    }

    /**
     * A null listener keeps the existing listener; the flag puts the button in the search toggle.
     */
    public void setMoreFunction(View.OnClickListener listener) {
        actionbar_button_more.setVisibility(View.VISIBLE);
        isOpen_function_more = true;
        if (listener != null) {
            actionbar_button_more.setOnClickListener(listener);
        }
    }

    /**
     * The shbbc button follows the same sequence: image, "skin#src:" tag and skin helper, then the
     * listener variant.
     */
    public void setShbbcFunction(int imageResource, String src_resource, View.OnClickListener listener) {
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_shbbc.setImageDrawable(drawable);
            actionbar_button_shbbc.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_shbbc, "src", src_resource);
        }
        setShbbcFunction(listener);
    }

    /**
     * Visibility and flag are set before the drawable is loaded; the listener is untouched.
     */
    public void setShbbcFunction(int imageResource, String src_resource) {
        actionbar_button_shbbc.setVisibility(View.VISIBLE);
        isOpen_function_shbbc = true;
        Drawable drawable = context.getResources().getDrawable(imageResource);
        if (drawable != null) {
            actionbar_button_shbbc.setImageDrawable(drawable);
            actionbar_button_shbbc.setTag(R.id.skin_tag, "skin" + "#src:" + src_resource);
            ChangeSkinResource.getInstance().startChangeSkinTagAndSkin(actionbar_button_shbbc, "src", src_resource);
        }
    }

    /**
     * A null listener leaves any earlier listener attached.
     */
    public void setShbbcFunction(View.OnClickListener listener) {
        actionbar_button_shbbc.setVisibility(View.VISIBLE);
        isOpen_function_shbbc = true;
        if (listener != null) {
            actionbar_button_shbbc.setOnClickListener(listener);
        }
    }


    //文字按钮
    public void setTextFunction(String text, View.OnClickListener listener) {
        // Shows the text button and sets its flag before setting the label, so it joins the search
        // toggle at once.
        actionbar_button_text.setVisibility(View.VISIBLE);
        isOpen_function_text = true;
        // The 21sp size is applied each time, matching what updataTextSize applies to this button.
        ChangeTextSizeUtil.getInstance().setTextSizeInCurrentTextSizeType21sp(actionbar_button_text, context.getApplicationContext());
        actionbar_button_text.setText(text);
        if (listener != null) {
            actionbar_button_text.setOnClickListener(listener);
        }
    }

    //自定义view
    public void setCustomFunction(View function_view) {
        // Shows the container and sets its flag, so the search toggle hides and restores the whole
        // custom layout.
        actionbar_custom_layout.setVisibility(View.VISIBLE);
        isOpen_function_custom = true;
        // Clearing first keeps at most one custom view in the container; function_view must not
        // already have a parent, or addView throws IllegalStateException.
        actionbar_custom_layout.removeAllViews();
        actionbar_custom_layout.addView(function_view);
    }


    //自定义Spinner监听器
    public interface commonSpinnerItemSelectedListener {
        /**
         * Implementations receive two int arguments whose meaning is set by the code that invokes
         * the callback.
         */
        void onSpinnerItemSelectedListener(int arg0, int index);
    }
}
