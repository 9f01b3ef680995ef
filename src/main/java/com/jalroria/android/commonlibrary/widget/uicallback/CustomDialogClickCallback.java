/*
 * Base class for CustomDialog button handlers. Each of the three buttons dismisses the dialog by
 * default, so an override must call dismiss itself if the dialog should close.
 */
package com.jalroria.android.commonlibrary.widget.uicallback;

import com.jalroria.android.commonlibrary.widget.CustomDialog;

public abstract class CustomDialogClickCallback {

    public void onButton1Click(final CustomDialog dialog){
        dialog.dismiss();
    }

    public void onButton2Click(final CustomDialog dialog){
        dialog.dismiss();
    }

    public void onButton3Click(final CustomDialog dialog){
        dialog.dismiss();
    }
}
