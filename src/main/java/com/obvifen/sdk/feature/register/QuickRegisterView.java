/*
 * Quick register form: a phone number, its SMS code and a password create the account. Send-code
 * checks only the phone, starts the 60-second countdown on the button, and requests a code. Submit
 * checks phone, code and password in that order, stores the phone and password as the current
 * account in UserConfig, and sends the register request. CancelTimerWrap from the bus stops the
 * countdown and resets the button. Every click first passes a mis-touch check against the last
 * handled click time.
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
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Quick register: a phone number, its code and a password make the account and log it in, the
 * way a phone login does.
 */
public class QuickRegisterView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Time in milliseconds of the last click that passed the mis-touch check; it starts at 0.
     */
    private long mLastOnclickTime = 0;
    EditText obvifenBindmobileMobileMain;
    EditText obvifenBindmobileMessMain;
    EditText obvifenRegisterInputPassword;
    TextView obvifenBindmobileSendMessageMain;

    /**
     * A 60-second countdown with 1-second ticks; here it starts when the button is tapped, not on
     * a server report.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            obvifenBindmobileSendMessageMain.setEnabled(false);
            // The remaining milliseconds are truncated to whole seconds, so 42700 shows 42.
            obvifenBindmobileSendMessageMain.setText((int) (millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            timeFinish();
        }
    };

    public QuickRegisterView(Context context) {
        super(context);
        mContext = context;
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ViewManager.keepOnBusWhileShown(this);
        LayoutInflater.from(context).inflate(R.layout.obvifen_quick_register, this);
        initView();
    }

    private void initView() {
        obvifenBindmobileMobileMain = findViewById(R.id.obvifen_bindmobile_mobile_main);
        obvifenBindmobileMessMain = findViewById(R.id.obvifen_bindmobile_mess_main);
        obvifenRegisterInputPassword = findViewById(R.id.obvifen_register_input_password);
        obvifenBindmobileSendMessageMain = findViewById(R.id.obvifen_bindmobile_send_message_main);
        obvifenBindmobileSendMessageMain.setOnClickListener(this);
        findViewById(R.id.obvifen_register_submit).setOnClickListener(this);
        findViewById(R.id.obvifen_login_back).setOnClickListener(this);
        findViewById(R.id.cancle_new_real_cc).setOnClickListener(this);
    }

    private void timeFinish() {
        obvifenBindmobileSendMessageMain.setText("获取验证码");
        obvifenBindmobileSendMessageMain.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCountTime(CancelTimerWrap timerWrap) {
        // Stops the countdown and re-enables the button at once.
        timer.cancel();
        timeFinish();
    }

    @Override
    public void onClick(View view) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        // The phone is read on every click because both buttons use it.
        String phone = obvifenBindmobileMobileMain.getText().toString().trim();
        if (view.getId() == R.id.obvifen_bindmobile_send_message_main) {
            // Requesting a code needs only a valid phone; the password and code fields are not
            // looked at.
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }
            // The countdown starts before the request is sent, so the button stays locked for 60
            // seconds even if the send fails, unless CancelTimerWrap arrives.
            timer.start();
            RequestHelper.sendVerificationCodeWithRegister(phone, "phone", "get_code");
        } else if (view.getId() == R.id.obvifen_register_submit) {
            String code = obvifenBindmobileMessMain.getText().toString().trim();
            String password = obvifenRegisterInputPassword.getText().toString().trim();
            // The password is checked up front, but its message is shown only after the phone and
            // code pass.
            String passwordCheck = FormatUtils.checkPassword(password, mContext);
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
            } else if (!StringUtils.isStringValid(code)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_CODENIL);
            } else if (!passwordCheck.equals(FormatUtils.IS_OK)) {
                ToastUtils.show5008Toast(passwordCheck);
            } else {
                // The current account is set before the request goes out and is not reset here if
                // the register fails.
                UserConfig.getInstance().setCurrentAccount(new SdkAccount(phone, password, 1));
                RequestHelper.quickRegister(phone, "phone", code, password);
            }
        } else if (view.getId() == R.id.obvifen_login_back) {
            // Back goes to the previous view; close dismisses the whole dialog.
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.cancle_new_real_cc) {
            ViewManager.getInstance().dismissDialog();
        }
    }
}
