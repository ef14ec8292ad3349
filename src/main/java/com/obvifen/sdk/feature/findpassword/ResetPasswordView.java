/*
 * Takes one new password, checks it with FormatUtils, stores it in UserConfig and sends the reset
 * request with an action name and the password. A failed check shows the checker's own message as
 * a toast. Back returns to the previous view, and close dismisses the dialog.
 */
package com.obvifen.sdk.feature.findpassword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

/**
 * Find password, last step: the new password for the account picked. On success PhoneApi
 * posts ResetPasswordSuccessWrap and account login opens with the new password filled in.
 */
public class ResetPasswordView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private long mLastOnclickTime = 0;
    EditText obvifenRegisterInputPassword;

    public ResetPasswordView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_reset_password, this);
        obvifenRegisterInputPassword = findViewById(R.id.obvifen_register_input_password);
        findViewById(R.id.obvifen_register_submit).setOnClickListener(this);
        findViewById(R.id.obvifen_login_back).setOnClickListener(this);
        findViewById(R.id.cancle_new_real_cc).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The mis-touch check uses the last accepted click; a rejected tap leaves that time
        // unchanged.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        if (view.getId() == R.id.obvifen_register_submit) {
            // trim drops leading and trailing spaces before both the check and the request, so "
            // abc " is handled as "abc".
            String password = obvifenRegisterInputPassword.getText().toString().trim();
            // checkPassword returns FormatUtils.IS_OK or a message, and that same message is shown
            // as the toast.
            String passwordCheck = FormatUtils.checkPassword(password, mContext);
            if (!passwordCheck.equals(FormatUtils.IS_OK)) {
                ToastUtils.show5008Toast(passwordCheck);
            } else {
                // The trimmed plain text is stored before the request is sent.
                UserConfig.getInstance().setmResetPasswordPassword(password);
                RequestHelper.resetPassword("reset_password_nocode", password);
            }
        } else if (view.getId() == R.id.obvifen_login_back) {
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.cancle_new_real_cc) {
            ViewManager.getInstance().dismissDialog();
        }
    }
}
