/*
 * A modal tip dialog with a title, a content line and one OK button. showMsg builds it, fills the
 * text, shows it and then attaches the callback. Every dismissal goes through the overridden
 * dismiss, which closes the dialog and then calls the callback's dialogFinish.
 */
package com.obvifen.sdk.feature;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.protocol.IQdTipDialogCallback;

public class TipDialog extends Dialog implements View.OnClickListener {


    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mOkBtn;

    private IQdTipDialogCallback mCallback;

    public TipDialog(Context context) {
        super(context, R.style.qdservice_loading_dialog);
        this.setContentView(R.layout.obvifen_tip_dialog);
        // The dialog cannot be closed by a touch outside it; the OK button is the visible way to
        // close it.
        this.setCanceledOnTouchOutside(false);
    }

    private void initView(String mainTitle, String content) {
        // A null title or content is shown as empty text instead of being passed to setText.
        mainTitle = mainTitle == null ? "" : mainTitle;
        content = content == null ? "" : content;
        mTitleTv = this.findViewById(R.id.obvifen_title_tv);
        mTitleTv.setText(mainTitle);
        mContentTv = this.findViewById(R.id.obvifen_content_tv);
        // The content is prefixed with two full-width spaces, which indent its first line.
        mContentTv.setText("　　" + content);
        mOkBtn = this.findViewById(R.id.obvifen_yes_btn);
        mOkBtn.setOnClickListener(this);
    }

    public void setCallback(IQdTipDialogCallback callback) {
        mCallback = callback;
    }

    public static void showMsg(Context context, String mainTitle, String content, IQdTipDialogCallback callback) {
        TipDialog tipDialog = new TipDialog(context);
        tipDialog.initView(mainTitle, content);
        tipDialog.show();
        // The callback is attached after show, so a dismissal before this line would not reach it.
        tipDialog.setCallback(callback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.obvifen_yes_btn) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Any dismiss call, not only the OK button, runs dialogFinish after the dialog has closed.
        super.dismiss();
        if(mCallback != null) {
            mCallback.dialogFinish();
        }
    }
}
