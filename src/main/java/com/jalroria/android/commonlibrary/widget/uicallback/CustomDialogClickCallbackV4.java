/*
 * Base class for CustomDialogV4 button handlers. Each of the three buttons dismisses the dialog by
 * default, so an override must call dismiss itself if the dialog should close.
 */
package com.jalroria.android.commonlibrary.widget.uicallback;

import com.jalroria.android.commonlibrary.widget.CustomDialogV4;

public abstract class CustomDialogClickCallbackV4 {

    public void onButton1Click(final CustomDialogV4 dialog){
        dialog.dismiss();
    }

    public void onButton2Click(final CustomDialogV4 dialog){
        dialog.dismiss();
    }

    public void onButton3Click(final CustomDialogV4 dialog){
        dialog.dismiss();
    }
}
