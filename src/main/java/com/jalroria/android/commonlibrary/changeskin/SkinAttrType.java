/*
 * Maps each skinnable attribute name to a constant whose apply method takes a view, a resource
 * name and a ResourceManager, and pushes the looked-up value onto the view. attrType holds that
 * attribute name and is read through getAttrType. Most constants that need a particular widget
 * check the view's class first and do nothing for other views. Most write a value only when the
 * lookup succeeded, so a missing skin resource leaves the view as it was, while the
 * compound-drawable constants fall back to the view's existing drawable. Drawable sizes for
 * compound drawables and check boxes come from setDrawablesBounds or setBigDrawablesBounds.
 */
package com.jalroria.android.commonlibrary.changeskin;

import android.content.res.ColorStateList;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalroria.android.commonlibrary.app.TextSizeUtils;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;

/***
 * 列出软件涉及到需要换肤的属性 每一个属性指向一个enum
 */
public enum SkinAttrType {
    /**
     * Tries a drawable first and only falls back to a color of the same name, so a name present as
     * both resolves to the drawable; if neither exists, the background stays as it is.
     */
    BACKGROUND("background") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            // 既支持@drawable 又支持@color
            Drawable drawable = resourceManager.getDrawableByName(resName);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
            } else {
                try {
                    int color = resourceManager.getColor(resName);
                    view.setBackgroundColor(color);
                } catch (NotFoundException e) {

                }

            }
        }
    },
    /**
     * Replaces the view's layout params with new LinearLayout.LayoutParams whose width is the
     * rounded dimen, e.g. 120.6 px gives 121, and whose height is the view's current height in
     * pixels. A 0 dimension counts as missing and changes nothing.
     */
    LAYOUTWIDTH("layout_width") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            float dimension = resourceManager.getDimens(resName);
            if (dimension != 0) {
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        Math.round(dimension), view
                        .getHeight()));
            }
        }
    },
    /**
     * Mirror of LAYOUTWIDTH: keeps the current width and sets the rounded dimen as the height.
     */
    LAYOUTHEIGHT("layout_height") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            float dimension = resourceManager.getDimens(resName);
            if (dimension != 0) {
                view.setLayoutParams(new LinearLayout.LayoutParams(view
                        .getWidth(), Math.round(dimension)));
            }
        }
    },

    /**
     * Only ImageView instances take a src skin; other views and missing drawables are ignored.
     */
    SRC("src") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof ImageView) {
                Drawable drawable = resourceManager
                        .getDrawableByName(resName);
                if (drawable != null) {
                    ((ImageView) view).setImageDrawable(drawable);
                }
            }

        }
    },
    /**
     * A ColorStateList keeps a selector's per-state colors, such as pressed or disabled, and a
     * plain color resource works here too.
     */
    TEXTCOLOR("textColor") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof TextView) {
                ColorStateList colorList = resourceManager
                        .getColorStateList(resName);
                if (colorList != null) {
                    ((TextView) view).setTextColor(colorList);
                }
            }
        }
    },
    /**
     * Same lookup as TEXTCOLOR, applied to the hint text color instead.
     */
    TEXTCOLORHINT("textColorHint") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof TextView) {
                ColorStateList colorList = resourceManager
                        .getColorStateList(resName);
                if (colorList != null) {
                    ((TextView) view).setHintTextColor(colorList);
                }
            }
        }
    },
    /**
     * 换肤后textview的大小
     */
    TEXTSIZE("textSize") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof TextView) {
                // getDimens returns 0 both for a missing key and for a zero dimen, and in either
                // case the current size is kept.
                float textSize = resourceManager.getDimens(resName);
                // getDimens gives pixels, so the size is set in pixels, as TEXT_SIZE_EXT does.
                if (textSize != 0) {// 不设置为0。
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            textSize);
                }
            }
        }
    },

    /**
     * 根据传入的标识来设置字体标准
     */
    TEXT_SIZE_EXT("textSizeExt") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof TextView) {
                // The name is not looked up in the skin package here; it goes to
                // TextSizeUtils.convertFlagToDimens with the view's context, and the
                // ResourceManager is not used.
                float textSize = TextSizeUtils.convertFlagToDimens(view.getContext(), resName);
                if (textSize != 0) {// 不设置为0。
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
    },
    /***
     * 根据textsize的int值 设置textsize比例
     */
    TEXT_SIZE_IN_CURRENT_TEXTSIZE_STYLE("textSizeStyle") {
        @Override
        public void apply(View view, String resName, ResourceManager resourceManager)
                throws Exception {
            // Hands the whole change to the ChangeTextSizeUtil singleton, with no view type check
            // and without the ResourceManager.
            ChangeTextSizeUtil.getInstance().changeTextSize(view, resName);
        }
    },
    TEXT("text") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof TextView) {
                String value = resourceManager.getString(resName);
                // getString returns "" for a missing key, so an empty skin string is never applied
                // and the old text stays.
                if (!value.equals("")) {
                    ((TextView) view).setText(value);
                }
            }
        }
    },
    /**
     * Replaces all four compound drawables: the left slot gets the skin drawable and the other
     * three are set to null.
     */
    DRAWABLESTART("drawableStart") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof TextView) {
                Drawable drawable = resourceManager.getDrawableByName(resName);
                // Index 0 of getCompoundDrawables is the left drawable, so a missing skin key
                // reapplies the current one at the new size.
                if (drawable == null) {
                    // 防止找不到对应key，取原来drawableleft
                    drawable = ((TextView) view).getCompoundDrawables()[0];
                }
                // Bounds must be set first because setCompoundDrawables draws each drawable at the
                // bounds it already has, unlike setCompoundDrawablesWithIntrinsicBounds.
                setDrawablesBounds(drawable, view);
                ((TextView) view).setCompoundDrawables(drawable, null, null,
                        null);
            }
        }
    },
    /**
     * Same steps as DRAWABLESTART, registered under the drawableLeft attribute name.
     */
    DRAWABLELEFTA("drawableLeft") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof TextView) {
                Drawable drawable = resourceManager.getDrawableByName(resName);
                if (drawable == null) {
                    // 防止找不到对应key，取原来drawableleft
                    drawable = ((TextView) view).getCompoundDrawables()[0];
                }
                setDrawablesBounds(drawable, view);
                ((TextView) view).setCompoundDrawables(drawable, null, null,
                        null);
            }
        }
    },
    DRAWABLELEFTABIG("drawableLeftBig") {//和上面相比大了一倍
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof TextView) {
                Drawable drawable = resourceManager.getDrawableByName(resName);
                if (drawable == null) {
                    // 防止找不到对应key，取原来drawableleft
                    drawable = ((TextView) view).getCompoundDrawables()[0];
                }
                // Bounds are twice the text size, e.g. 40 px text gives an 80 by 80 drawable.
                setBigDrawablesBounds(drawable, view);
                ((TextView) view).setCompoundDrawables(drawable, null, null,
                        null);
            }
        }
    },
    DRAWABLETOP("drawableTop") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof TextView) {
                Drawable drawable = resourceManager.getDrawableByName(resName);
                // Index 1 is the top slot; the left, right and bottom drawables are cleared when
                // the top one is set.
                if (drawable == null) {
                    // 防止找不到对应key，取原来drawabletop
                    drawable = ((TextView) view).getCompoundDrawables()[1];
                }
                setDrawablesBounds(drawable, view);
                ((TextView) view).setCompoundDrawables(null, drawable, null,
                        null);
            }
        }
    },
    /**
     * CheckBox is a TextView, so the button drawable is sized to the check box's text size before
     * it is set.
     */
    BUTTON("button") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof CheckBox) {
                Drawable drawable = resourceManager.getDrawableByName(resName);
                if (drawable != null) {
                    setDrawablesBounds(drawable, view);
                    ((CheckBox) view).setButtonDrawable(drawable);
                }
            }
        }
    },
    /**
     * ListView and LinearLayout use different divider setters, so each is handled on its own;
     * other views are ignored.
     */
    DIVIDER("divider") {
        @Override
        public void apply(View view, String resName,
                          ResourceManager resourceManager) throws Exception {
            if (view instanceof ListView) {
                Drawable drawable = resourceManager.getDrawableByName(resName);
                if (drawable != null) {
                    ((ListView) view).setDivider(drawable);
                }
            } else if (view instanceof LinearLayout) {
                Drawable drawable = resourceManager.getDrawableByName(resName);
                if (drawable != null) {
                    ((LinearLayout) view).setDividerDrawable(drawable);
                }
            }
        }
    };
    /**
     * Attribute name this constant stands for, such as "textColor"; set only by the constructor
     * and read through getAttrType.
     */
    String attrType;

    /**
     * Starts from a size derived from screen info through TextSizeUtils and
     * ChangeSkinResource.hostContext, then for a TextView replaces it with the text size, and sets
     * square bounds from the origin. For example, 36 px text gives bounds 0,0,36,36, and the
     * screen-based size is kept only for views that are not TextViews.
     */
    public void setDrawablesBounds(Drawable drawable, View view) {
        int drawablesize = (int) TextSizeUtils.convertSizeByScreenInfo(
                ChangeSkinResource.hostContext,
                TextSizeUtils.convertSizeByScreenInfoWithPercent(
                        ChangeSkinResource.hostContext, 3, true));
        if (view instanceof TextView) {
            drawablesize = (int) ((TextView) view).getTextSize();
        }
        drawable.setBounds(0, 0, drawablesize, drawablesize);
    }

    /**
     * Same size rule as setDrawablesBounds, but both sides are doubled.
     */
    public void setBigDrawablesBounds(Drawable drawable, View view) {
        int drawablesize = (int) TextSizeUtils.convertSizeByScreenInfo(
                ChangeSkinResource.hostContext,
                TextSizeUtils.convertSizeByScreenInfoWithPercent(
                        ChangeSkinResource.hostContext, 3, true));
        if (view instanceof TextView) {
            drawablesize = (int) ((TextView) view).getTextSize();
        }
        drawable.setBounds(0, 0, drawablesize * 2, drawablesize * 2);
    }

    SkinAttrType(String attrType) {
        this.attrType = attrType;
    }

    public String getAttrType() {
        return attrType;
    }

    /**
     * Each constant supplies its own body; the throws clause lets a body pass errors to the
     * caller, though the bodies shown check for null, 0 or "" or catch lookup failures themselves.
     */
    public abstract void apply(View view, String resName,
                               ResourceManager resourceManager) throws Exception;

}
