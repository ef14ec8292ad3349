/*
 * Form view for the real-name auth of the account that UserConfig currently holds. On submit it
 * checks the name and ID number locally, shows a loading dialog, and sends both with the current
 * account; the response is handled outside this view. Skip is shown only when the auth is not
 * forced: for LOGIN it posts CheckBindPhoneWrap, and for PAY it closes the dialog and posts
 * OpenPaymentWrap. Close only dismisses the dialog. Every click first passes through a mis-touch
 * check against the time of the last handled click.
 */
package com.obvifen.sdk.feature.realname;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CheckBindPhoneWrap;
import com.obvifen.sdk.entity.eventbus.OpenPaymentWrap;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.LoadingDialogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Real-name auth of the current account, after login or before pay. When not forced it can be
 * skipped, and the step it came from goes on (bind-phone check, or the pay page).
 */
public class RealNameAuthView extends LinearLayout implements View.OnClickListener {

    /** What follows the auth: the rest of the login, or the payment. */
    public enum NextStep {
        LOGIN, PAY
    }

    private Context mContext;
    private NextStep mNextStep;
    /**
     * Time in milliseconds of the last click that passed the mis-touch check; it starts at 0.
     */
    private long mLastOnclickTime = 0;
    EditText obvifenRealNameEt;
    EditText obvifenRealNameIdcardEt;

    public RealNameAuthView(Context context, boolean force, NextStep nextStep) {
        // A null message leaves the layout's default tip in place.
        this(context, force, nextStep, null);
    }

    /**
     * @param message the server's words on why auth is needed; the default tip stays when empty
     */
    public RealNameAuthView(Context context, boolean force, NextStep nextStep, String message) {
        super(context);
        mContext = context;
        mNextStep = nextStep;
        LayoutInflater.from(context).inflate(R.layout.obvifen_real_name_auth, this);
        obvifenRealNameEt = findViewById(R.id.obvifen_real_name_et);
        obvifenRealNameIdcardEt = findViewById(R.id.obvifen_real_name_idcard_et);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) findViewById(R.id.obvifen_real_name_tip)).setText(message);
        }
        View skip = findViewById(R.id.obvifen_real_name_skip);
        // When forced, skip is hidden, so only submit or close can leave the form.
        skip.setVisibility(force ? GONE : VISIBLE);
        skip.setOnClickListener(this);
        findViewById(R.id.obvifen_real_name_submit).setOnClickListener(this);
        findViewById(R.id.cancle_new_real_cc).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        // The time is recorded before the branches run, so a submit rejected by validation, or a
        // tap on close, also counts for the next mis-touch check.
        mLastOnclickTime = System.currentTimeMillis();
        if (view.getId() == R.id.obvifen_real_name_submit) {
            String name = obvifenRealNameEt.getText().toString().trim();
            String idcard = obvifenRealNameIdcardEt.getText().toString().trim();
            // The name is checked before the ID number, and only the first failure is shown as a
            // toast.
            if (!FormatUtils.checkPUsername(name)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_NINE_NAMENIL);
            } else if (!FormatUtils.checkPPeopleSign(idcard)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_NINE_NUMBERNIL);
            } else {
                // This view never hides the loading dialog; it stays up until the code that
                // handles the auth response hides it.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, "认证中");
                RequestHelper.checkRealNameAuth(name, idcard, UserConfig.getInstance().getCurrentAccount());
            }
        } else if (view.getId() == R.id.obvifen_real_name_skip) {
            // A LOGIN skip leaves the dialog open and hands off to the bind-phone check through
            // CheckBindPhoneWrap.
            if (mNextStep == NextStep.LOGIN) {
                EventBus.getDefault().post(new CheckBindPhoneWrap());
            } else {
                // Every nextStep other than LOGIN takes this path, a null one included; the dialog
                // is dismissed before the payment event is posted.
                ViewManager.getInstance().dismissDialog();
                EventBus.getDefault().post(new OpenPaymentWrap());
            }
        } else if (view.getId() == R.id.cancle_new_real_cc) {
            ViewManager.getInstance().dismissDialog();
        }
    }
}
