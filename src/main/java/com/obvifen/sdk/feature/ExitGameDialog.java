/*
 * Builds a dialog that cannot be cancelled, showing a scrollable message rendered from HTML with
 * one confirm button. The Builder holds the context and an optional confirm listener, and create
 * inflates the layout and wires that listener.
 */
package com.obvifen.sdk.feature;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvifen.sdk.core.utils.ResUtil;

/**
 * 游戏退出时的弹窗.
 */
public class ExitGameDialog extends Dialog {

    public ExitGameDialog(Context context) {
        super(context);
    }

    public ExitGameDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the positive button listener
         */
        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public ExitGameDialog create(String msg) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the Dialog with the custom Theme
            final ExitGameDialog dialog = new ExitGameDialog(context,
                    ResUtil.getStyleId(context, "TeenagerConfirmDialog"));
            View layout = inflater.inflate(ResUtil.getLayoutId(context, "obvifen_exit_game_layout"), null);
            TextView message = layout.findViewById(ResUtil.getId(context, "teenager_confirm_message"));
            // Two full-width spaces indent the text. Concatenating with a String keeps only the
            // plain text of the fromHtml result and drops its styling.
            message.setText("　　" + Html.fromHtml(msg));
            message.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // With cancelling turned off, the back key does not close the dialog, so it can be
            // closed only by code such as the confirm listener.
            dialog.setCancelable(false);
            // set the positive button
            if (positiveButtonClickListener != null) {
                Button yesBtn = (Button) layout
                        .findViewById(ResUtil.getId(context, "teenager_confirm_yes"));
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener gets the dialog and BUTTON_POSITIVE; the click does not
                        // dismiss the dialog, so the listener has to do that.
                        positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                    }
                });
            }

            return dialog;
        }
    }
}
