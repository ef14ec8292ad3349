/*
 * Keeps at most one loading dialog. Each show first closes the previous dialog, then inflates the
 * message layout into a fresh Dialog and shows it. Close dismisses the dialog and drops the
 * reference. The single instance is created on the first getInstance call.
 */
package com.obvifen.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;

/**
 * The one waiting dialog of the SDK (login, real name, pay): showing a new one closes the old.
 */
public class LoadingDialogUtil {
    private static LoadingDialogUtil sInstance;
    private Dialog mDialog;

    public static LoadingDialogUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingDialogUtil();
        }
        return sInstance;
    }

    public void showLoadingDialog(Context context, String msg) {
        // Defaults to cancelable, so the back key can close the dialog.
        showLoadingDialog(context, msg, true);
    }

    public void showLoadingDialog(Context context, String msg, boolean cancelable) {
        // Closing first means a second show replaces the open dialog instead of stacking on it.
        closeLoadingDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.obvifen_loading_dialog, null);
        ((TextView) view.findViewById(R.id.obvifen_loading_text)).setText(msg);
        mDialog = new Dialog(context, R.style.qdservice_loading_dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(cancelable);
        // Taps outside never close it, even when it is cancelable.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void closeLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second close does nothing.
        mDialog = null;
    }
}
