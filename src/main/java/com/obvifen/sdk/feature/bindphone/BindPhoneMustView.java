/*
 * Screen for binding a phone number: the user enters a number, requests a verification code, then
 * submits number and code. A 60-second countdown locks the send-code button after each request and
 * is cut short when a CancelTimerWrap event arrives over EventBus. Leaving through cancel shows a
 * notice, returns to the previous view and sets the switch-account preference to YES.
 */
package com.obvifen.sdk.feature.bindphone;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.Status;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneMustView extends LinearLayout implements View.OnClickListener{

    TextView obvifenBindmobileConfirmMain;
    ImageView obvifenBindmobileCancleMain;
    RelativeLayout layoutInputpass;
    EditText obvifenBindmobileMessMain;
    Button obvifenBindmobilePassBtn;
    RelativeLayout bottomlayout;
    TextView lineNew1;
    TextView lineNew2;
    TextView qdazzlelogo;
    TextView testbe;
    RelativeLayout obvifenLoginUserLayout;
    TextView obvifenBindmobileSendMessageMain;
    TextView obvifenAlvelia;
    EditText obvifenBindmobileMobileMain;
    private Context mContext;

    public BindPhoneMustView(Context context) {
        super(context);
        mContext = context;

        // Guarded because EventBus rejects registering the same subscriber twice; registration is
        // what lets cancelCountTime receive events.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        ViewManager.keepOnBusWhileShown(this);

        LayoutInflater.from(context).inflate(R.layout.obvifen_bindphone_must, this);
        initView();

    }
    /**
     * Field initializer, so the timer exists before the constructor body runs; its callbacks touch
     * the send button, which initView assigns before any start. Ticks once a second for 60
     * seconds.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 42,300 ms shows "42秒后重试".
            int second = (int) (millisUntilFinished / 1000);
            StringBuilder strb = new StringBuilder();
            strb.append(second).append("秒后重试");
            obvifenBindmobileSendMessageMain.setEnabled(false);
            obvifenBindmobileSendMessageMain.setText(strb.toString());
            obvifenBindmobileSendMessageMain.setClickable(false);
        }

        @Override
        public void onFinish() {
            timeFinish();
        }
    };

    /**
     * Restores the send button's label and makes it clickable again, both when the countdown ends
     * and when it is cancelled.
     */
    private void timeFinish(){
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
        obvifenAlvelia = findViewById(R.id.obvifen_alvelia);
        obvifenAlvelia.setOnClickListener(this);

        obvifenBindmobileMobileMain = findViewById(R.id.obvifen_bindmobile_mobile_main);
        obvifenBindmobileMessMain = findViewById(R.id.obvifen_bindmobile_mess_main);

        obvifenBindmobilePassBtn = findViewById(R.id.obvifen_bindmobile_pass_btn);
        // The pass button is hidden and gets no listener here, so it takes no clicks on this
        // screen.
        obvifenBindmobilePassBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Delivered on the main thread, which the view updates below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCountTime(CancelTimerWrap timerWrap){
        timer.cancel();
        timeFinish();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.obvifen_bindmobile_send_message_main){
            String strPhone = obvifenBindmobileMobileMain.getText().toString().trim();
            // The checker returns IS_OK for a valid number; any other result stops here with a
            // toast.
            String result = FormatUtils.checkPhoneNumber(strPhone, mContext);
            if (!result.equals(FormatUtils.IS_OK)) { // 手机号格式不正确
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            }
            // The countdown starts as soon as the format check passes, before the code request is
            // issued.
            timer.start();
            RequestHelper.sendVerificationCodeWithBindPhone(strPhone, "get_code", "bind_account");

        } else if(v.getId() == R.id.obvifen_bindmobile_confirm_main){
            String strPhone = obvifenBindmobileMobileMain.getText().toString().trim();
            String code = obvifenBindmobileMessMain.getText().toString().trim();
            String result = FormatUtils.checkPhoneNumber(strPhone, mContext);
            if (!result.equals(FormatUtils.IS_OK)) { // 手机号格式不正确
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            } else if (!StringUtils.isStringValid(code)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_CODENIL);
                return;
            }
            RequestHelper.bindPhone(strPhone, "bind_account", "", code);
        } else if(v.getId() == R.id.obvifen_bindmobile_cancle_main
                || v.getId() == R.id.obvifen_bindmobile_pass_btn){
            // Order: notice toast, back to the previous view, then the switch-account preference
            // is set.
            ToastUtils.show5008Toast(TipMessConfig.CONSTANT_SEVEN_FORCE);
            ViewManager.getInstance().returnPreviousView();
            SharedPreferencesService.setSwitchAccount(Status.YES);
        } else if(v.getId() == R.id.obvifen_alvelia){
            ViewManager.getInstance().startChatPage(mContext);
        }
    }
}
