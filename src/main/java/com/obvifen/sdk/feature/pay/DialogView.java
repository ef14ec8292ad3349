/*
 * Shows and hides a cancelable, title-less dialog that holds only a spinner. showWaitingDialog
 * returns the dialog it has already shown, so the caller can later pass it to cancelDialog.
 */
package com.obvifen.sdk.feature.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 等待框
 */
public class DialogView {

    /**
     * Shows a cancelable spinner; cancelling it (back key, outside tap) calls cancelListener.
     */
    public static Dialog showWaitingDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView is called.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing for null or an already hidden dialog; dismiss does not fire the cancel
     * listener, which runs only when the user cancels.
     */
    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
