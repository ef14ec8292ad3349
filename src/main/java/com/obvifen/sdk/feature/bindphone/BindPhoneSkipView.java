/*
 * Same phone-binding flow as the mandatory screen and the same layout, but here the pass button
 * stays visible and wired. Number entry, the code request with its 60-second send-button lockout,
 * and bind submission behave as there. Cancel and pass instead post a LoginSuccessWrap event over
 * EventBus and leave what follows to its subscribers.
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

public class BindPhoneSkipView extends LinearLayout implements View.OnClickListener{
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
    public BindPhoneSkipView(Context context) {
        super(context);
        mContext = context;

        // Guarded because EventBus rejects registering the same subscriber twice; registration
        // lets cancelCountTime receive CancelTimerWrap events.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        ViewManager.keepOnBusWhileShown(this);

        LayoutInflater.from(context).inflate(R.layout.obvifen_bindphone_must, this);
        initView();

    }

    /**
     * Field initializer, created before the constructor body; its callbacks use the send button,
     * which initView assigns before any start. Ticks once a second for 60 seconds.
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
     * Restores the send button's label and clickability, both when the countdown ends and when it
     * is cancelled.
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
        // Unlike the mandatory screen, the pass button keeps its visibility and routes its clicks
        // to onClick.
        obvifenBindmobilePassBtn.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelCountTime(CancelTimerWrap timerWrap){
        // Called on the main thread, so stopping the timer and resetting the button run where view
        // updates are allowed.
        timer.cancel();
        timeFinish();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.obvifen_bindmobile_send_message_main){
            String strPhone = obvifenBindmobileMobileMain.getText().toString().trim();
            String result = FormatUtils.checkPhoneNumber(strPhone, mContext);
            // Positive check with the toast in the else branch; the countdown and code request
            // happen only for a valid number, and the countdown starts first.
            if (result.equals(FormatUtils.IS_OK)) { // 检查结果是成功
                timer.start();
                RequestHelper.sendVerificationCodeWithBindPhone(strPhone, "get_code", "bind_account");
            } else
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
        } else if(v.getId() == R.id.obvifen_bindmobile_confirm_main ){
            String strPhone = obvifenBindmobileMobileMain.getText().toString().trim();
            String code = obvifenBindmobileMessMain.getText().toString().trim();
            String result = FormatUtils.checkPhoneNumber(strPhone, mContext);
            // Phone format is checked before the code; the bind request goes out only when both
            // pass, with an empty third argument.
            if (!result.equals(FormatUtils.IS_OK)) { // 手机号格式不正确
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
                return;
            } else if (!StringUtils.isStringValid(code)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_CODENIL);
                return;
            }
            RequestHelper.bindPhone(strPhone, "bind_account", "", code);
        } else if(v.getId() == R.id.obvifen_bindmobile_cancle_main
                || v.getId() == R.id.obvifen_bindmobile_pass_btn ){
            // Both cancel and pass only post the event; no toast, navigation or preference write
            // happens here.
            EventBus.getDefault().post(new LoginSuccessWrap());
        } else if(v.getId() == R.id.obvifen_alvelia){
            ViewManager.getInstance().startChatPage(mContext);
        }
    }
}
