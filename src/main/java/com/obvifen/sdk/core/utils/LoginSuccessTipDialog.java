/*
 * A title-less dialog pinned to the top of the window, with a text view for the account and a
 * switch button. The button closes the dialog before calling the listener, so the callback runs
 * with the dialog already dismissed. If no listener is set, a tap only dismisses.
 */
package com.obvifen.sdk.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obvifen.sdk.core.R;

/**
 * 登录成功后顶部的提示条：显示账号，带“切换账号”按钮
 */
public class LoginSuccessTipDialog extends Dialog {

    public interface ISwitchAccountCallback {
        void switchAccount();
    }

    private final TextView accountView;
    private ISwitchAccountCallback mListener;

    public LoginSuccessTipDialog(Context context) {
        super(context);
        // This must be called before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.obvifen_login_success_tip);
        getWindow().setGravity(Gravity.TOP);
        // The views are looked up once here; setAccount only sets the text afterwards.
        accountView = findViewById(R.id.obvifen_login_success_account);
        findViewById(R.id.obvifen_login_success_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.switchAccount();
                }
            }
        });
    }

    public void setAccount(String account) {
        accountView.setText(account);
    }

    public void setSwitchAccountListener(ISwitchAccountCallback listener) {
        mListener = listener;
    }
}
