/*
 * Base class for the guide dialog's finish button. It dismisses the dialog unless a subclass
 * overrides it.
 */
package com.jalroria.android.commonlibrary.widget.uicallback;

import com.jalroria.android.commonlibrary.guide.CustomGuideDialog;

public abstract class CustomGuideDialogClickCallback {

    public void onFinishButtonClick(final CustomGuideDialog dialog){
        dialog.dismiss();
    }
}
