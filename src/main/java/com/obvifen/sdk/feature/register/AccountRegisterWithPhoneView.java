/*
 * Phone-bound account register form: account, password, phone and SMS code. Both the send-code and
 * submit buttons run the same account, password and phone checks in checkInput. The countdown on
 * the send button starts only when RegisterVerifyCodeReportWrap arrives from the bus, and
 * CancelTimerWrap stops it and resets the button. A valid submit stores the account and password
 * in UserConfig and sends the register request. Every click first passes a mis-touch check against
 * the last handled click time.
 */
package com.obvifen.sdk.feature.register;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.entity.eventbus.RegisterVerifyCodeReportWrap;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Account register with a phone: account, password, phone and its code; the new account is then
 * logged in (UserRegister).
 */
public class AccountRegisterWithPhoneView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Time in milliseconds of the last click that passed the mis-touch check; it starts at 0.
     */
    private long mLastOnclickTime = 0;
    EditText obvifenRegisterInputUsername;
    EditText obvifenRegisterInputPassword;
    EditText obvifenBindmobileMobileMain;
    EditText obvifenBindmobileMessMain;
    TextView obvifenBindmobileSendMessageMain;

    /** Started once the server reports the code sent, as in AccountRegisterView. */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays disabled on every tick, so the code cannot be requested again while
            // the countdown runs.
            obvifenBindmobileSendMessageMain.setEnabled(false);
            // The remaining milliseconds are truncated to whole seconds, so 59400 shows 59.
            obvifenBindmobileSendMessageMain.setText((int) (millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            timeFinish();
        }
    };

    public AccountRegisterWithPhoneView(Context context) {
        super(context);
        mContext = context;
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ViewManager.keepOnBusWhileShown(this);
        LayoutInflater.from(context).inflate(R.layout.obvifen_account_register_with_phone, this);
        obvifenRegisterInputUsername = findViewById(R.id.obvifen_register_input_username);
        obvifenRegisterInputPassword = findViewById(R.id.obvifen_register_input_password);
        obvifenBindmobileMobileMain = findViewById(R.id.obvifen_bindmobile_mobile_main);
        obvifenBindmobileMessMain = findViewById(R.id.obvifen_bindmobile_mess_main);
        obvifenBindmobileSendMessageMain = findViewById(R.id.obvifen_bindmobile_send_message_main);
        obvifenBindmobileSendMessageMain.setOnClickListener(this);
        findViewById(R.id.obvifen_register_submit).setOnClickListener(this);
        findViewById(R.id.obvifen_login_back).setOnClickListener(this);
        findViewById(R.id.cancle_new_real_cc).setOnClickListener(this);
    }

    /**
     * Restores the button's label and enables it again; the timer's onFinish and CancelTimerWrap
     * both end here.
     */
    private void timeFinish() {
        obvifenBindmobileSendMessageMain.setText("获取验证码");
        obvifenBindmobileSendMessageMain.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCountTime(CancelTimerWrap timerWrap) {
        timer.cancel();
        timeFinish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendVerifyCodeSuccess(RegisterVerifyCodeReportWrap wrap) {
        // The countdown starts only when the server reports the code as sent, not when the button
        // is tapped.
        timer.start();
    }

    /**
     * The account, password and phone checks of both buttons; null when they pass, else the message.
     */
    private String checkInput(String username, String password, String phone) {
        // checkPassword runs before the username checks, but its message is returned only when the
        // username passes both of its checks.
        String passwordCheck = FormatUtils.checkPassword(password, mContext);
        if (!StringUtils.isStringValid(username)) {
            return TipMessConfig.CONSTANT_FOUR_USERNIL;
        } else if (username.length() < 6 || username.length() > 32) {
            return TipMessConfig.CONSTANT_INPUT_ACCOUNT_ERR;
        } else if (!passwordCheck.equals(FormatUtils.IS_OK)) {
            return passwordCheck;
        } else if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
            return TipMessConfig.CONSTANT_FIVE_MOBILENIL;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        // The time is recorded before validation, so a rejected tap also counts for the next
        // mis-touch check.
        mLastOnclickTime = System.currentTimeMillis();
        String username = obvifenRegisterInputUsername.getText().toString().trim();
        String password = obvifenRegisterInputPassword.getText().toString().trim();
        String phone = obvifenBindmobileMobileMain.getText().toString().trim();
        String code = obvifenBindmobileMessMain.getText().toString().trim();
        // Both buttons need the three fields; only submit also needs the code.
        if (view.getId() == R.id.obvifen_bindmobile_send_message_main || view.getId() == R.id.obvifen_register_submit) {
            String error = checkInput(username, password, phone);
            if (error != null) {
                ToastUtils.show5008Toast(error);
            } else if (view.getId() == R.id.obvifen_bindmobile_send_message_main) {
                // The send-code request also carries the account and password, and no timer starts
                // until the server's report arrives.
                RequestHelper.sendVerificationCodeWithRegisterWithPhone(username, password, phone);
            } else if (!StringUtils.isStringValid(code)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_TWO_CODENIL);
            } else {
                // The account and password are stored in UserConfig with real-name type "register"
                // before the request goes out; nothing in this view clears them if the register
                // fails.
                UserConfig.getInstance().setmRegisterUsername(username);
                UserConfig.getInstance().setmRegisterPassword(password);
                UserConfig.getInstance().setmRealNameType("register");
                RequestHelper.accountRegisterWithPhone(username, password, phone, code);
            }
        } else if (view.getId() == R.id.obvifen_login_back) {
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.cancle_new_real_cc) {
            ViewManager.getInstance().dismissDialog();
        }
    }
}
