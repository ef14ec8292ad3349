/*
 * Shows a confirmation dialog for an identity number that belongs to a minor, warning that play
 * time and top-ups will be limited. The nested Builder collects an optional listener for each
 * button, and create() puts the dialog together. create() inflates a layout that is looked up by
 * resource name, sets a partly red HTML message and blocks cancel. It then wires each button to
 * forward the click to its listener. The caller shows the returned dialog, and the listeners
 * decide whether it closes.
 */
package com.obvifen.sdk.feature.realname;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvifen.sdk.core.utils.ResUtil;

/**
 * 未成年实名认证提示窗口
 *
 */
public class TeenagerConfirmDialog extends Dialog {

    public TeenagerConfirmDialog(Context context) {
        super(context);
    }

    public TeenagerConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context                              context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and inflates a fresh layout. The theme, layout and view
         * ids are resolved by name through ResUtil when the method runs, not through generated R
         * constants.
         */
        public TeenagerConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TeenagerConfirmDialog dialog = new TeenagerConfirmDialog(context, ResUtil.getStyleId(context,"TeenagerConfirmDialog"));
            // The layout is inflated with a null parent, so its size comes from the WRAP_CONTENT
            // params given to addContentView below.
            View layout = inflater.inflate(ResUtil.getLayoutId(context,"obvifen_teenager_confirm_layout"), null);
            ((TextView) layout.findViewById(ResUtil.getId(context,"teenager_confirm_message")))
                    .setText(Html.fromHtml(
                            "您填写的身份证号为未成年，根据国家相关规定将受到防沉迷保护限制，<font color='#FF0000'>游戏时长和充值金额将受到限制</font>，是否确认提交？"));

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The back key and outside touches no longer close the dialog, so the button listeners
            // are the only way out. The click handlers here never call dismiss, so a listener has
            // to do it through the DialogInterface it receives.
            dialog.setCancelable(false);// 不允许消失
            // set the confirm button
            if (positiveButtonClickListener != null) {
                ((Button) layout.findViewById(ResUtil.getId(context,"teenager_confirm_yes")))
                        .setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // The dialog itself is passed as the
                                                   // DialogInterface, with BUTTON_POSITIVE, so one
                                                   // listener can tell the buttons apart and close the
                                                   // dialog.
                                                   positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                               }
                                           }
                        );
            }
            // set the cancel button
            if (negativeButtonClickListener != null) {
                ((Button) layout.findViewById(ResUtil.getId(context,"teenager_confirm_no")))
                        .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                                }
                                            }
                        );
            }
            return dialog;
        }

    }
}
