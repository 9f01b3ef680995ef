/*
 * Collects a title, a message and three button labels through a builder, then creates a
 * CustomDialog five sixths as wide as the screen. Set the labels before calling newInstance,
 * because it passes the values held at that moment to CustomDialog.newInstance. getCustomDialog
 * then returns the dialog it built.
 */
package com.jalroria.android.host.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalroria.android.commonlibrary.widget.CustomDialog;
import com.jalroria.android.commonlibrary.widget.uicallback.CustomDialogClickCallback;

public class TipDialog {

    String tipTitle;
    String tipMessage;
    String tipBtnInfo1;
    String tipBtnInfo2;
    String tipBtnInfo3;
    CustomDialog customDialog;

    private TipDialog(Builder builder) {
        initalize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initalize(Builder builder) {
        this.tipTitle = builder.tipTitle;
        this.tipMessage = builder.tipMessage;
        this.tipBtnInfo1 = builder.tipBtnInfo1;
        this.tipBtnInfo2 = builder.tipBtnInfo2;
        this.tipBtnInfo3 = builder.tipBtnInfo3;
        this.customDialog = builder.customDialog;
    }

    /**
     * Obtained through builder(); newInstance reads its fields.
     */
    public static final class Builder {
        String tipTitle;
        String tipMessage;
        String tipBtnInfo1;
        String tipBtnInfo2;
        String tipBtnInfo3;
        CustomDialog customDialog;

        private Builder() {
        }

        public Builder setTipTitle(String tipTitle) {
            this.tipTitle = tipTitle;
            return this;
        }

        public Builder setTipMessage(String tipMessage) {
            this.tipMessage = tipMessage;
            return this;
        }

        public Builder setTipBtnInfo1(String tipBtnInfo1) {
            this.tipBtnInfo1 = tipBtnInfo1;
            return this;
        }

        public Builder setTipBtnInfo2(String tipBtnInfo2) {
            this.tipBtnInfo2 = tipBtnInfo2;
            return this;
        }

        public Builder setTipBtnInfo3(String tipBtnInfo3) {
            this.tipBtnInfo3 = tipBtnInfo3;
            return this;
        }

        public void setCustomDialog(CustomDialog customDialog) {
            this.customDialog = customDialog;
        }

        /**
         * Returns the same builder, so it can be chained with getCustomDialog.
         */
        public Builder newInstance(Activity activity, CustomDialogClickCallback onClick) {

            //获得当前设备的宽度计算dialog的宽度（此处设定为设备宽度的5/6）
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // Divides before multiplying, so 1080 gives 900, and 1081 also gives 900 because the
            // remainder of 1081 / 6 is dropped.
            int widthPixels = dm.widthPixels / 6 * 5;

            CustomDialog customDialog = CustomDialog.newInstance(
                    tipTitle, tipMessage, tipBtnInfo1, tipBtnInfo2, tipBtnInfo3, null, onClick, widthPixels
            );

            this.setCustomDialog(customDialog);
            return this;
        }

        /**
         * Returns null until newInstance has been called.
         */
        public CustomDialog getCustomDialog() {
            return customDialog;
        }
    }
}
