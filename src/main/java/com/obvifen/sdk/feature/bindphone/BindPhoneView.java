/*
 * A form view for binding a phone number. The user types a number, asks for a code, which starts a
 * 60-second countdown on the send button, and then submits the number with the code. The view
 * registers itself on the default EventBus when built, so a CancelTimerWrap event stops the
 * countdown early and restores the button. mIsForce changes the exit paths: in forced mode the
 * skip button is hidden, and cancel, skip and back all lead to the account login view and set the
 * switch-account flag. Otherwise cancel or skip posts LoginSuccessWrap.
 */
package com.obvifen.sdk.feature.bindphone;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.Status;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.entity.eventbus.LoginSuccessWrap;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private long mLastOnclickTime = 0;
    RelativeLayout bottomlayout;
    RelativeLayout layoutInputpass;
    RelativeLayout obvifenLoginUserLayout;
    TextView testbe;
    TextView qdazzlelogo;
    TextView lineNew1;
    TextView lineNew2;
    TextView obvifenBindmobileSendMessageMain;
    TextView obvifenBindmobileConfirmMain;
    TextView obvifenBindmobilePassBtn;
    ImageView obvifen_bind_back;
    ImageView obvifenBindmobileCancleMain;


    EditText obvifenBindmobileMobileMain;
    private boolean mIsForce = false;
    EditText obvifenBindmobileMessMain;

    public BindPhoneView(Context context,boolean isForce) {
        super(context);
        mContext = context;
        mIsForce = isForce;
        // Register is called only when this instance is not yet on the bus, so building the view
        // never registers it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ViewManager.keepOnBusWhileShown(this);
        // Passing this as the root attaches the layout's children to this view. initView must run
        // after this call, or its findViewById lookups would return null.
        LayoutInflater.from(context).inflate(R.layout.obvifen_bind_phone_view, this);
        initView();
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks. Its callbacks touch the send button, so it must only
     * be started after initView has assigned that button.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are truncated, so 59999 ms remaining shows 59 and the label never
            // shows 60.
            int second = (int) (millisUntilFinished / 1000);
            String sendMessage = second + "秒后重试";
            obvifenBindmobileSendMessageMain.setEnabled(false);
            obvifenBindmobileSendMessageMain.setText(sendMessage);
            obvifenBindmobileSendMessageMain.setClickable(false);
        }

        @Override
        public void onFinish() {
            timeFinish();
        }

    };

    /**
     * Also used by the cancel event, so the button becomes clickable again whether the countdown
     * ran out or was stopped.
     */
    private void timeFinish() {
        obvifenBindmobileSendMessageMain.setText("获取验证码");
        obvifenBindmobileSendMessageMain.setEnabled(true);
        obvifenBindmobileSendMessageMain.setClickable(true);
    }

    private void initView() {
        obvifenBindmobileSendMessageMain = findViewById(R.id.obvifen_bindmobile_send_message_main);
        obvifenBindmobileSendMessageMain.setOnClickListener(this);
        obvifenBindmobileConfirmMain = findViewById(R.id.obvifen_bindmobile_confirm_main);
        obvifenBindmobileConfirmMain.setOnClickListener(this);
        obvifenBindmobileCancleMain = findViewById(R.id.obvifen_bindmobile_cancle_main);
        obvifenBindmobileCancleMain.setOnClickListener(this);
        obvifen_bind_back = findViewById(R.id.obvifen_bind_back);
        obvifen_bind_back.setOnClickListener(this);
        
        obvifenBindmobileMobileMain = findViewById(R.id.obvifen_bindmobile_mobile_main);
        obvifenBindmobileMessMain = findViewById(R.id.obvifen_bindmobile_mess_main);

        obvifenBindmobilePassBtn = findViewById(R.id.obvifen_bindmobile_pass_btn);
        obvifenBindmobilePassBtn.setOnClickListener(this);
        
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift in
        // forced mode.
        if(mIsForce){
            obvifenBindmobilePassBtn.setVisibility(INVISIBLE);
        }
    }

    /**
     * MAIN thread mode makes the timer and button updates run on the UI thread, whichever thread
     * posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCountTime(CancelTimerWrap cancelTimerWrap) {
        timer.cancel();
        timeFinish();
    }

    @Override
    public void onClick(View view) {
        // A click for which isMisTouch, given the previous click time, returns true is dropped.
        // The time is recorded only for clicks that pass this check.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        if (view.getId() == R.id.obvifen_bindmobile_send_message_main) {
            String phone = obvifenBindmobileMobileMain.getText().toString().trim();
            // The number is checked before the countdown starts, so an invalid number shows a
            // toast and leaves the button enabled.
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }
            // The countdown starts before the request is sent and does not wait for its result;
            // only a CancelTimerWrap event or the timer's end resets it.
            timer.start();

            RequestHelper.sendVerificationCodeWithBindPhone(phone, "get_code", "bind_account");
        } else if (view.getId() == R.id.obvifen_bindmobile_confirm_main) {
            String phone = obvifenBindmobileMobileMain.getText().toString().trim();
            String code = obvifenBindmobileMessMain.getText().toString().trim();
            if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }

            // The code is only checked for being a valid string; its length and format are left to
            // the bind request.
            if (!StringUtils.isStringValid(code)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_CODENIL);
                return;
            }
            RequestHelper.bindPhone(phone,"bind_account","",code);
        } else if(view.getId() == R.id.obvifen_bindmobile_cancle_main || view.getId() == R.id.obvifen_bindmobile_pass_btn){
            if(mIsForce){
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_SEVEN_FORCE);
                ViewManager.getInstance().returnLoginView();
                ViewManager.getInstance().showAccountLoginView();
                SharedPreferencesService.setSwitchAccount(Status.YES);
            }else {
                EventBus.getDefault().post(new LoginSuccessWrap());
            }
        } else if (view.getId() == R.id.obvifen_bind_back) {
            if(mIsForce){
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_SEVEN_FORCE);
                SharedPreferencesService.setSwitchAccount(Status.YES);
            }
            ViewManager.getInstance().returnLoginView();
            ViewManager.getInstance().showAccountLoginView();
        }
    }


}
