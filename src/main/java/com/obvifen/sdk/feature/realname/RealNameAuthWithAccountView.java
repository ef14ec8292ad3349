/*
 * Form view for the real-name auth of an account typed in with its password, not the one that is
 * logged in. On submit it checks account, password, name and ID number in that order and shows a
 * toast for the first one that fails. When all four pass, it marks the auth type as common in
 * UserConfig, shows a loading dialog, and sends the name and ID number with an SdkAccount built
 * from the typed account. Back returns to the previous view and close dismisses the dialog, both
 * behind the same mis-touch check as the submit.
 */
package com.obvifen.sdk.feature.realname;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.LoadingDialogUtil;

/**
 * Real-name auth from the main view, for an account given with its password. On success
 * (RealNameAuthSuccessWrap) ViewManager goes back to the page before.
 */
public class RealNameAuthWithAccountView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Time in milliseconds of the last click that passed the mis-touch check; it starts at 0.
     */
    private long mLastOnclickTime = 0;
    EditText obvifenRegisterInputUsername;
    EditText obvifenRegisterInputPassword;
    EditText obvifenRealNameEt;
    EditText obvifenRealNameIdcardEt;

    public RealNameAuthWithAccountView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_real_name_auth_with_account, this);
        obvifenRegisterInputUsername = findViewById(R.id.obvifen_register_input_username);
        obvifenRegisterInputPassword = findViewById(R.id.obvifen_register_input_password);
        obvifenRealNameEt = findViewById(R.id.obvifen_real_name_et);
        obvifenRealNameIdcardEt = findViewById(R.id.obvifen_real_name_idcard_et);
        findViewById(R.id.obvifen_real_name_submit).setOnClickListener(this);
        findViewById(R.id.obvifen_login_back).setOnClickListener(this);
        findViewById(R.id.cancle_new_real_cc).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        // The time is recorded before the branches, so invalid submits and navigation taps also
        // count for the next mis-touch check.
        mLastOnclickTime = System.currentTimeMillis();
        if (view.getId() == R.id.obvifen_real_name_submit) {
            String username = obvifenRegisterInputUsername.getText().toString().trim();
            String password = obvifenRegisterInputPassword.getText().toString().trim();
            String name = obvifenRealNameEt.getText().toString().trim();
            String idcard = obvifenRealNameIdcardEt.getText().toString().trim();
            // The account and password are only checked for being valid strings here, with no
            // length or format rule, unlike the name and ID number.
            if (!StringUtils.isStringValid(username)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_NINE_USERNIL);
            } else if (!StringUtils.isStringValid(password)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_NINE_PASSNIL);
            } else if (!FormatUtils.checkPUsername(name)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_NINE_NAMENIL);
            } else if (!FormatUtils.checkPPeopleSign(idcard)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_NINE_NUMBERNIL);
            } else {
                // Unlike RealNameAuthView, this form sets the real-name type to common in
                // UserConfig before sending.
                UserConfig.getInstance().setmRealNameType(UserConfig.CONSTANT_REAL_NAME_AUTH_COMMON);
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, "认证中");
                // The account sent is built from the typed fields and is not read from
                // UserConfig's current account.
                RequestHelper.checkRealNameAuth(name, idcard, new SdkAccount(username, password, 1));
            }
        } else if (view.getId() == R.id.obvifen_login_back) {
            // Back goes to the previous view without closing the dialog; close dismisses it.
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.cancle_new_real_cc) {
            ViewManager.getInstance().dismissDialog();
        }
    }
}
