/*
 * Builds the login menu panel by inflating the obvifen_main layout into this LinearLayout and
 * sending each button tap to a ViewManager screen or a register request. On construction, initView
 * picks the one-key label from the stored unique id. It then hides the logo or the one-key button
 * according to global config flags. Tapping the one-key button sends a Register request and starts
 * one Timer that counts down on the UI thread. That Timer is shared by countDown, its own task and
 * destroyDrawingCache, and setting it back to null lets a later tap start a fresh countdown.
 */
package com.obvifen.sdk.feature.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.Register;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录控制块
 *
 */
public class MainView extends LinearLayout implements View.OnClickListener {
    /**
     * Used to reach the UI thread in countDown and passed to startChatPage; the cast in countDown
     * requires it to be an Activity.
     */
    private Context mContext;
    TextView quickregister,onekeyregister,accountlogin,callcustom,certification,secordspace;
    private final int TOTAL_COUNT = 5;
    private boolean isagree = true;

    private Timer mTimer ;
    /**
     * Starts at TOTAL_COUNT and is reset to it when a countdown ends, so each countdown runs five
     * ticks.
     */
    private int count = TOTAL_COUNT;
    /**
     * Label restored when a countdown ends; initView swaps it for the register wording when no
     * unique id is stored.
     */
    private String oneKeyStr = "一键登录";

    public MainView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_main, this);
        initView();
    }


    /**
     * Stops a running countdown so its task no longer updates onekeyregister; nulling mTimer lets
     * countDown start again later.
     */
    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        Log.e("wutest", "destroyDrawingCache");
        if( null != mTimer){
            mTimer.cancel();
            mTimer = null;
        }
    }
    private void initView() {
        ImageView logo = findViewById(R.id.qdazzlelogo);
        logo.setVisibility(View.VISIBLE);

        quickregister = findViewById(R.id.quickregister);
        quickregister.setOnClickListener(this);

        accountlogin = findViewById(R.id.accountlogin);
        accountlogin.setOnClickListener(this);
        onekeyregister = findViewById(R.id.onekeyregister);
        onekeyregister.setOnClickListener(this);

        callcustom = findViewById(R.id.callcustom);
        callcustom.setOnClickListener(this);

        certification = findViewById(R.id.certification);
        certification.setOnClickListener(this);



        // A null id or the literal "default" counts as no stored account, so the one-key button
        // shows the register label instead of the login label.
        String uid = SharedPreferencesService.getUniqueId();
        if(uid == null || uid.equals("default")){
            oneKeyStr = "一键注册";
            onekeyregister.setText(oneKeyStr);
        }


        // With registration closed the logo is hidden, and the one-key button is both hidden and
        // made unclickable.
        if( QdSdkConfig.getgOpenRegister() == QdSdkConfig.CONSTANT_REGISTER_CLOSE ){
            logo.setVisibility(View.INVISIBLE);
            onekeyregister.setClickable(false);
            onekeyregister.setVisibility(View.INVISIBLE);
        }

        // Each of these checks can only hide the logo, so any one of them overrides the VISIBLE
        // set at the top.
        if( ! MainViewConfig.isLogoShow() ){
            logo.setVisibility(View.INVISIBLE);
        }
        if(HttpConfig.isZb()){
            logo.setVisibility(View.INVISIBLE);
        }

        if( null != mTimer ){
            mTimer.cancel();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a view with an unlisted id does nothing.
        if ((v.getId() == R.id.quickregister)) {
            ViewManager.getInstance().showQuickRegisterView();
        } else if ( ( v.getId() == R.id.accountlogin ) ) {
            ViewManager.getInstance().showLoginView();
        } else if ((v.getId() == R.id.onekeyregister)) {
            // The request goes out before the countdown starts; the countdown only shows the
            // timeout state and does not read the response.
            RequestUtils.sendRequest(new Register(), RegisterBean.class);
            countDown();
        } else if ((v.getId() == R.id.callcustom)) {
            ViewManager.getInstance().startChatPage(mContext);
        } else if ((v.getId() == R.id.certification)) {
            ViewManager.getInstance().showRealNameAuthWithAccountView();
        }
    }


    /**
     * A non-null mTimer means a countdown is already running, so a second tap before it is cleared
     * sends another request but never starts a second timer.
     */
    private void countDown(){
        if(mTimer != null){
            return;
        }

        mTimer = new Timer();
        TimerTask updateTimerTask = new TimerTask() {
            @Override
            public void run() {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onekeyregister.setText("正在登录...(" + count + "s)");
                            onekeyregister.setClickable(false);
                            count--;
                            // Trace with TOTAL_COUNT 5: the ticks show 5s, 4s, 3s, 2s and 1s. On
                            // the fifth tick count reaches 0, the timer is cancelled and count
                            // returns to 5. In that same tick the button gets back its label and
                            // clickability, and the timeout toast is shown.
                            if (count == 0) {
                                if (null != mTimer) {
                                    mTimer.cancel();
                                    mTimer = null;
                                    count = TOTAL_COUNT;
                                    onekeyregister.setClickable(true);
                                    onekeyregister.setText(oneKeyStr);
                                    ToastUtils.show("请求超时,请稍后重试。");
                                }
                            }
                        }
                    });
                }

        };


        // The second argument is the start delay in milliseconds, so the first tick fires after
        // count (5) ms and then every 1000 ms.
        mTimer.schedule(updateTimerTask, count, 1000 );
    }
}
