/*
 * Runs a two-step phone login: on the number panel the user enters a phone number and accepts the
 * agreement, and on the verify panel six digits are shown one per box and sent with the number to
 * log in or register. Tapping next checks the number, asks for an SMS code unless a 60-second
 * cooldown for that same number is still running, and swaps the panels. A TextWatcher gathers
 * typed digits into a shared buffer, and the sixth digit fires the login request, while the delete
 * key removes digits from the same buffer. An SMS receiver registered in the constructor pulls a
 * six-digit code out of incoming messages and shows it on a board that fills the boxes when
 * tapped. A separate five-second timer guards the quick-register button, and destroyDrawingCache
 * stops that timer and unregisters the receiver.
 */
package com.obvifen.sdk.feature.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.protocol.ProtocolView;
import com.obvifen.sdk.net.Register;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.QdUtils;
import com.obvifen.sdk.utils.TtfbLoginAgreeSignUtil;
import com.xuanwu.jiyansdk.GlobalAuthInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneLoginView extends LinearLayout implements View.OnClickListener {
	private InputCompleteListener inputCompleteListener;
	private long mLastOnclickTime = 0;
	
	/**
	 * The verify panel and the input panel below share one screen area, and showVerifyPanel shows
	 * exactly one of them at a time.
	 */
	RelativeLayout obvifen_phone_verify_pannel;
	
	RelativeLayout obvifen_phone_input_pannel;
	TextView verify_panel_phone_num;
	TextView obvifenMobileSendMessage;
	TextView verify_code_showboard;
	ImageView phone_verify_back;
	/**
	 * True from startVerifyCount until the timer's onFinish runs, whether it ran out or was forced
	 * by stopVerifyCount; while it is true, next does not ask for another code.
	 */
	private boolean isTimerTick = false;
	
	TextView obvifenLoginInputMobileNumber;
	Button obvifenLoginNextStep;
	TextView obvifenAgreement;
	TextView obvifenContactService;
	ImageView obvifenLoginBack;
	
	TextView obvifen_quick_login;
	
	TextView obvifen_account_login;
	
	TextView obvifenCheckboxText;
	
	ImageView obvifenLoginAgreeSignImg;

	ImageView cancleNewRealCc;
	
	private String inputContent;

	/**
	 * Starts true and is then set by the two agree-sign callbacks in initView and flipped by each
	 * tap on the checkbox image or its text; next refuses to continue while it is false.
	 */
	private boolean isagree = true;
	
	private Context mContext;
	
	private Activity mActivity;
	/**
	 * The number that the last code request from next was sent for; a different number cancels the
	 * running cooldown so a code is asked for at once.
	 */
	private String lastPhoneNumber = "";
	
	/**
	 * Sixty-second cooldown with one-second ticks that keeps the send button disabled and shows
	 * the seconds left.
	 */
	CountDownTimer verifyTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so a tick at 59999 ms shows "59s" and the last
			// tick before finishing shows "1s" or "0s".
			String tick = (int)(millisUntilFinished/1000)+"s";
			obvifenMobileSendMessage.setEnabled(false);
			obvifenMobileSendMessage.setText(tick);
			obvifenMobileSendMessage.setClickable(false);
		}

		@Override
		public void onFinish() {
			isTimerTick = false;
			// Ends the cooldown from either path (timeout, or a direct call from stopVerifyCount
			// and other handlers), so the button is clickable again.
			obvifenMobileSendMessage.setText("重新发送");
			obvifenMobileSendMessage.setEnabled(true);
			obvifenMobileSendMessage.setClickable(true);
			obvifenMobileSendMessage.setBackgroundResource(R.drawable.obvifen_verify_5008);
			obvifenMobileSendMessage.setTextColor(getResources().getColor(R.color.obvifen_login_link_deepred));
		}
	};
	
	public PhoneLoginView(Context context) {
		super(context);
		mContext = context;
		// The cast requires the view to be built with an Activity; any other Context throws
		// ClassCastException here.
		mActivity = (Activity) context;
		// Inflation has to come before initView, which looks up every child view from the inflated
		// layout.
		LayoutInflater.from(context).inflate(R.layout.obvifen_phone_login, this);
		registerSmsReceiver();
		initView();
	}
	
	private void startVerifyCount() {
		isTimerTick = true;
		verifyTimer.start();
		obvifenMobileSendMessage.setTextColor(getResources().getColor(R.color.obvifen_login_link_deepred));
		obvifenMobileSendMessage.setBackgroundResource(R.drawable.obvifen_verify_5008);
	}
	
	private void stopVerifyCount() {
		// Cancelling alone would not run onFinish, so it is called by hand to reset isTimerTick
		// and the button state right away.
		verifyTimer.cancel();
		verifyTimer.onFinish();
	}
	
	private void initView() {
		obvifenLoginBack = this.findViewById(R.id.obvifen_login_back);
		obvifenLoginBack.setOnClickListener(this);
		// The back button is shown only when one-key login is on and GlobalAuthInfo holds a
		// nonempty security phone.
		if(MainViewConfig.IS_JIYAN_ONEKEY_LOGIN && !GlobalAuthInfo.getSecurityPhone().equals("")) {
			obvifenLoginBack.setVisibility(VISIBLE);
		}
		
		obvifenLoginNextStep = this.findViewById(R.id.obvifen_login_nextstep);
		obvifenLoginNextStep.setOnClickListener(this);
		
		obvifenAgreement = this.findViewById(R.id.obvifen_agreement);
		obvifenAgreement.setOnClickListener(this);
		
		obvifenContactService = this.findViewById(R.id.obvifen_contact_service);
		obvifenContactService.setOnClickListener(this);
		
		obvifenLoginInputMobileNumber = this.findViewById(R.id.obvifen_login_input_mobile_number);
		obvifenLoginInputMobileNumber.setOnClickListener(this);
		
		
		obvifen_phone_verify_pannel = this.findViewById(R.id.obvifen_phone_verify_pannel);
		obvifen_phone_input_pannel = this.findViewById(R.id.obvifen_phone_input_pannel);
		verify_panel_phone_num = obvifen_phone_verify_pannel.findViewById(R.id.obvifen_login_verify_phone_num);
		obvifenMobileSendMessage = obvifen_phone_verify_pannel.findViewById(R.id.obvifen_mobile_send_message);
		obvifenMobileSendMessage.setOnClickListener(this);
		verify_code_showboard = obvifen_phone_verify_pannel.findViewById(R.id.obvifen_verify_code_showBoard);
		verify_code_showboard.setOnClickListener(this);
		verify_code_showboard.setVisibility(View.INVISIBLE);
		phone_verify_back = obvifen_phone_verify_pannel.findViewById(R.id.phone_verify_back);
		phone_verify_back.setOnClickListener(this);
		
		obvifen_account_login = this.findViewById(R.id.obvifen_account_login);
		obvifen_account_login.setOnClickListener(this);
		
		obvifenLoginAgreeSignImg = this.findViewById(R.id.obvifen_login_agree_sign_img);
		obvifenLoginAgreeSignImg.setOnClickListener(this);
		
		obvifenCheckboxText = findViewById(R.id.checkboxtext);
		obvifenCheckboxText.setOnClickListener(this);
		
		cancleNewRealCc = findViewById(R.id.cancle_new_real_cc);
		cancleNewRealCc.setOnClickListener(this);
		// The same view id is looked up again inside the verify panel so that panel's own close
		// button also routes to onClick.
		obvifen_phone_verify_pannel.findViewById(R.id.cancle_new_real_cc).setOnClickListener(this);
		securityCodeViewInit(mContext);

		// Prefills the number with the user name of the newest stored phone account, or leaves it
		// empty when none exists.
		SdkAccount account = AccountService.getInstance().getNewestPhoneAccount();
		final String phoneNumber = (account != null) ? account.user_name : "";
		obvifenLoginInputMobileNumber.setText(phoneNumber);
		
		showVerifyPanel(false);
		
		obvifen_quick_login = this.findViewById(R.id.obvifen_quick_login);
		obvifen_quick_login.setOnClickListener(this);
		obvifen_quick_login.setVisibility(MainViewConfig.isPhoneSpeedRegisterShow()?View.VISIBLE:View.INVISIBLE);
		// A closed registration switch hides and disables quick login even when the main view
		// config asked for it to be shown.
		if (QdSdkConfig.getgOpenRegister()==QdSdkConfig.CONSTANT_REGISTER_CLOSE) {
			obvifen_quick_login.setClickable(false);
			obvifen_quick_login.setVisibility(View.INVISIBLE);
		}
		
		qdazzlelogo_new = this.findViewById(R.id.qdazzlelogo_new) ;
        if (HttpConfig.isZb()) {
        	qdazzlelogo_new.setVisibility(View.INVISIBLE);
		}else{
			qdazzlelogo_new.setVisibility(MainViewConfig.isLogoShow() ? View.VISIBLE : View.INVISIBLE);
		}

        if (QdSdkConfig.isPortrait(mContext)) {
        	// Portrait picks the short agreement string in the isZb case, landscape the full one;
        	// outside isZb both use the same string.
        	obvifenAgreement.setText(mContext.getString(HttpConfig.isZb()?R.string.zb_user_agreement_policy_short:R.string.obvifen_user_agreement_policy));
		}else{
			obvifenAgreement.setText(mContext.getString(HttpConfig.isZb()?R.string.zb_user_agreement_policy:R.string.obvifen_user_agreement_policy));        	
		}
        //初始化协议勾选框
        TtfbLoginAgreeSignUtil.agreeSignImgState(obvifenLoginAgreeSignImg, new TtfbLoginAgreeSignUtil.SignImgStateCallback() {
            @Override
            public void onCallback(boolean isAgree) {
                isagree = isAgree;
            }
        });
		//用户勾选反馈
        QdUtils.setLoginViewPolicyState(obvifenLoginAgreeSignImg, new QdUtils.OnLoginViewPolicyStateCallback() {
            @Override
            public void onCallback(boolean isAgree) {

                isagree = isAgree;
            }
        });
	}
	
	ImageView qdazzlelogo_new;
	
	@Override
	public void onClick(View v) {
		long currentOnclickTime = System.currentTimeMillis();
        // When FeatureUtils.isMisTouch returns true for the last accepted click time, the click is
        // dropped and that time is left unchanged.
        if ( FeatureUtils.isMisTouch(mLastOnclickTime)){
            Log.e("wutest","频繁点击");
            return ;
        }
        mLastOnclickTime = currentOnclickTime ;
		if(v.getId() == R.id.obvifen_mobile_send_message) {//发送验证码
			String phoneNumber = obvifenLoginInputMobileNumber.getText().toString().trim();
			// Here the cooldown starts without checking isTimerTick; the button is reachable only
			// after onFinish has made it clickable again.
			startVerifyCount();
			RequestHelper.sendVerificationCodeWithRegister(phoneNumber, "phone", "get_code");
		} else if(v.getId() == R.id.obvifen_login_nextstep) {
			//check argree or not
			if(!isagree) {
				ToastUtils.show5008Toast(HttpConfig.isZb()?TipMessConfig.CONSTANT_FOUR_ZBAGREE:TipMessConfig.CONSTANT_FOUR_NORAGREE);
				return;
			}
			
			String phoneNumber = obvifenLoginInputMobileNumber.getText().toString().trim();
			if(!FormatUtils.checkPhoneNumber(phoneNumber, mContext).equals(FormatUtils.IS_OK)) {
				ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
				return;
			}
			// Clears any partly typed code so the verify panel always opens with six empty boxes.
			this.clearEditText();

			// Example: a code was sent for one number and the user goes back, edits it to another,
			// and taps next within the minute; the numbers differ, the cooldown is forced to
			// finish, and a new code is requested below. With the same number the running cooldown
			// is kept and no request is sent.
			if (!phoneNumber.equals(lastPhoneNumber)) {
				stopVerifyCount();
			}
			if (!isTimerTick) {
				lastPhoneNumber = phoneNumber;
				startVerifyCount();
				RequestHelper.sendVerificationCodeWithRegister(phoneNumber, "phone", "get_code");
			}
			hideInputKeyboard(PhoneLoginView.this);

			verify_panel_phone_num.setText(phoneNumber);
			
			showVerifyPanel(true);
			
		} else if(v.getId() == R.id.obvifen_contact_service) {
			ViewManager.getInstance().startChatPage(mContext);
		} else if(v.getId() == R.id.obvifen_agreement) {
			// With no configured protocol URL, the bundled asset page is used if present,
			// otherwise a server page chosen by isZb.
			if(QdSdkConfig.getgProtocolUrl().equals("")) {//用内置web
				if(FileUtils.assetsFileIsExists(mContext, "file:///android_asset/register_protocol.html")) {
					ProtocolView.start(mContext, "file:///android_asset/register_protocol.html", "用户协议");
				} else {
					String url=HttpConfig.CONSTANT_DOMAIN + "api/protocol/register_protocol.html";
					if (HttpConfig.isZb()){
						url=HttpConfig.CONSTANT_DOMAIN + "api/protocol/xw_reg_protocol.html";
					}
					ProtocolView.start(mContext,url, "");
				}
			} else {
				ProtocolView.start(mContext, QdSdkConfig.getgProtocolUrl(), "");
			}
		} else if(v.getId() == R.id.phone_verify_back){
			showVerifyPanel(false);
			hideInputKeyboard(PhoneLoginView.this);
		} else if (v.getId() == R.id.obvifen_account_login) {
			ViewManager.getInstance().showAccountLoginView();
		}else if (v.getId() == R.id.obvifen_login_agree_sign_img||v.getId() == R.id.checkboxtext) {
			//若当前未勾选 设置勾选标记
			if (!isagree) {
				obvifenLoginAgreeSignImg.setBackgroundResource(R.drawable.obvifen_agree_game_checkbox_true);
			} else {
				//若勾选了 取消勾选
				obvifenLoginAgreeSignImg.setBackgroundResource(R.drawable.obvifen_disagree_game_checkbox_true);
			}
			isagree = !isagree;
		} else if (v.getId() == R.id.obvifen_quick_login) {//快速注册的接口
			// The speed-register type is stored on UserConfig before the Register request is sent,
			// and countDown then guards the button while the request runs.
			UserConfig.getInstance().setmSpeedRegisterType("phone_speed_register");
			RequestUtils.sendRequest(new Register(), RegisterBean.class);
			countDown();
		} else if(v.getId() == R.id.cancle_new_real_cc){
			// Closing the dialog also ends the SMS cooldown so a reopened page is not left with a
			// disabled send button.
			ViewManager.getInstance().dismissDialog();
			verifyTimer.cancel();
			verifyTimer.onFinish();
		} else if(v.getId() == R.id.obvifen_verify_code_showBoard){
			verify_code_showboard.setVisibility(View.INVISIBLE);
			// Setting the board's code on the hidden edit text goes through the TextWatcher, so a
			// six-digit code fills all boxes and fires inputComplete.
			clearEditText();
			verify_editText.setText(verify_code_showboard.getText());
		}else if (v.getId() == R.id.obvifen_login_back) {//phoneLoginView 后退按钮
			ViewManager.getInstance().returnPreviousView();
		}
		
	}

	private void showVerifyPanel(boolean show){
		obvifen_phone_input_pannel.setVisibility(show?View.INVISIBLE:View.VISIBLE);
		obvifen_phone_verify_pannel.setVisibility(show?View.VISIBLE:View.INVISIBLE);
	}
	
	/**
	 * Reached only from inputComplete once six characters are in the buffer; the number is read
	 * again from the input field and both values are checked before any request.
	 */
	private void loginActionAndRegister() {
		String phoneNumber = obvifenLoginInputMobileNumber.getText().toString().trim();
		String verifyCode = inputContent;
		
		if(!FormatUtils.checkPhoneNumber(phoneNumber, mContext).equals(FormatUtils.IS_OK)) {
			ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
			return;
		}
		
		if(!StringUtils.isStringValid(verifyCode)) {
			ToastUtils.show5008Toast(TipMessConfig.CONSTANT_ONE_PASSNIL);
			return;
		}
		
		Log.e("wutest", "phoneNumber:: "+phoneNumber);

		// The new account is made current before the request is sent, holding only the phone
		// number and an empty second field.
		SdkAccount account = new SdkAccount(phoneNumber, "", 1);

		UserConfig.getInstance().setCurrentAccount(account);
		
		RequestHelper.phoneLoginAndRegister(phoneNumber, "phone", "", verifyCode);
	}
	
	/**
	 * 隐藏输入键盘
	 */
	private void hideInputKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	private void inputComplete() {
		loginActionAndRegister();
		hideInputKeyboard(PhoneLoginView.this);
	}

	private EditText verify_editText;
	/**
	 * Number of code boxes; the buffer, the box array and the completion check all depend on it.
	 */
	private static final int VERIFY_CODE_COUNT = 6;
	private TextView[] codeViews;
	/**
	 * Holds the entered code characters in order; the edit text itself is emptied after each
	 * change and never keeps them.
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	/**
	 * Mirrors the buffer length after each append and each delete, and onKeyDelete removes the
	 * character at count - 1.
	 */
	private int count = VERIFY_CODE_COUNT;// 当前长度

	public void securityCodeViewInit(Context mContext) {
		codeViews = new TextView[VERIFY_CODE_COUNT];
		verify_editText = this.findViewById(R.id.obvifen_mobile_regist_verification_code_et);// 获取验证码输入框
		codeViews[0] = this.findViewById(R.id.obvifen_item_code_iv1);
		codeViews[1] = this.findViewById(R.id.obvifen_item_code_iv2);
		codeViews[2] = this.findViewById(R.id.obvifen_item_code_iv3);
		codeViews[3] = this.findViewById(R.id.obvifen_item_code_iv4);
		codeViews[4] = this.findViewById(R.id.obvifen_item_code_iv5);
		codeViews[5] = this.findViewById(R.id.obvifen_item_code_iv6);

		//清空
		for (int i = 0; i < codeViews.length; i++) {
			codeViews[i].setText("");
			codeViews[i].setBackgroundResource(R.drawable.obvifen_bg_verify);
		}
		
		// The edit text is only a hidden key sink, so its cursor is hidden and the six boxes show
		// the input instead.
		verify_editText.setCursorVisible(false);// 将光标隐藏
		
		setListener();
	}

	private void setListener() {
		verify_editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Clearing the field inside this method calls it again with empty text, and this
				// check makes that nested call do nothing.
				if (!s.toString().equals("")) {// 避免初始化时和最后删除时也进行此操作
					// A seventh key after completion empties the field and adds nothing to the
					// buffer.
					if (stringBuffer.length() > 5) {// 当长度达到6时，清空输入框
						verify_editText.setText("");
						return;
					}
					// The editable content is appended up to the six boxes, so setting several
					// characters at once appends them in one pass and drops what does not fit.
					stringBuffer.append(s, 0, Math.min(s.length(), VERIFY_CODE_COUNT - stringBuffer.length()));// 重新赋值给stringBuffer
					verify_editText.setText("");// 每次都将输入框清空防止错乱
					// Example: with "12" already entered, setting "34567890" appends min(8, 4) = 4
					// characters, so the buffer becomes "123456", count is 6 and the login fires.
					count = stringBuffer.length();// 记录输入框的长度即为当前的长度
					inputContent = stringBuffer.toString();
					if(inputContent.length() == VERIFY_CODE_COUNT) {
						
						inputComplete();
						
					}
					// Every filled box is redrawn on each change, not only the newest one, so
					// pasted digits show up all at once.
					for (int i = 0; i < stringBuffer.length(); i++) {// 每输入一个便在textView相应位置显示该字符
						codeViews[i].setText(String.valueOf(inputContent.charAt(i)));
						codeViews[i].setBackgroundResource(R.drawable.obvifen_bg_verify_selected);// 为输入的位置换图
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		verify_editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 通过键盘回退键删除
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					onKeyDelete();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public boolean onKeyDelete() {
		if (count == 0) {
			count = VERIFY_CODE_COUNT;
			return true;
		}
		if (stringBuffer.length() > 0) {
			// Example: with "1234" entered, count is 4, so the range 3 to 4 removes "4", count
			// becomes 3 and box index 3 is cleared below.
			stringBuffer.delete(count - 1, count);// 根据当前的长度进行删除
			count--;// 长度自减
			inputContent = stringBuffer.toString();

			// After the delete the buffer length is the index of the box that just lost its
			// character.
			codeViews[stringBuffer.length()].setText("");
			codeViews[stringBuffer.length()].setBackgroundResource(R.drawable.obvifen_bg_verify);// 删除相应长度
			deleteContent(true);
		}
		return false;
	}
	public void clearEditText(){
		// Clears the buffer and every box back to the empty background, used before next opens the
		// verify panel and before the SMS board fills the boxes.
		stringBuffer.delete(0, stringBuffer.length());// 根据当前的长度进行删除
		inputContent = stringBuffer.toString();
		//重置隐藏框的内容
		for (int i = 0; i < codeViews.length; i++) {
			codeViews[i].setText("");
			codeViews[i].setBackgroundResource(R.drawable.obvifen_bg_verify);
		}
	}
	private void deleteContent(boolean isEmpty) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		Log.e("wutest", "destroyDrawingCache");
		// The null checks let this teardown run more than once without cancelling a stopped timer
		// or unregistering the receiver twice.
		if(quickTimer!=null){
			stopQuickCount();
		}
		if(smsReceiver!=null&&mContext!=null) {
			mContext.unregisterReceiver(smsReceiver);
			// Setting the receiver to null lets a later registerSmsReceiver call make and register
			// a fresh one.
			smsReceiver = null;
		}
	}
	
	public void setInputCompleteListener(InputCompleteListener listener) {
		this.inputCompleteListener = listener;
	}

	public interface InputCompleteListener {
		public void inputComplete();
		public void deleteContent(boolean isEmpty);
	}
	
	public String getEditContent() {
		return inputContent;
	}
	BroadcastReceiver smsReceiver;
	@Override
	protected void onDisplayHint(int hint) {
		super.onDisplayHint(hint);
		// Hiding ends the cooldown as onFinish does, so the same number can ask for a new code
		// when the page shows again.
		if(hint ==  View.INVISIBLE ){
			stopVerifyCount();
		}
	}
	private Timer quickTimer = null;
	/**
	 * Seconds left on the quick-register guard, counted down from TOTAL_COUNT and put back to it
	 * by stopQuickCount.
	 */
	private int timeCount= 5;//倒计时秒数
	private final int TOTAL_COUNT= 5;
	private void countDown() {
		// A second tap while the guard is running does not start another timer.
		if(quickTimer!=null){
			return;
		}
		quickTimer = new Timer();
		TimerTask task = new TimerTask(){

			@Override
			public void run() {
				((Activity)mContext).runOnUiThread(new Runnable(){

					@Override
					public void run() {
						obvifen_quick_login.setText("正在登录..."+"("+timeCount+"s)");
						obvifen_quick_login.setClickable(false);
						timeCount--;
						// Trace: the ticks show 5s, 4s, 3s, 2s and 1s, each followed by a
						// decrement; after the fifth one timeCount is 0, so the timer stops and
						// the timeout toast is shown.
						if(timeCount == 0&&quickTimer!=null){
							stopQuickCount();
							ToastUtils.show5008Toast("请求超时,请稍后重试。");
						}
					}
				});

			}

		};
		quickTimer.schedule(task, timeCount, 1000);
	}
	
	private void stopQuickCount(){
		obvifen_quick_login.setText(R.string.obvifen_quick_game);
		quickTimer.cancel();
		quickTimer = null;
		timeCount = TOTAL_COUNT;
		obvifen_quick_login.setClickable(true);
	}
	//监听短信
	public void registerSmsReceiver(){
        // Registers at most one receiver per view until destroyDrawingCache drops it.
        if(smsReceiver==null){
            smsReceiver = new SMSReceiver();
            //设置拦截广播的优先级
            IntentFilter  filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Raises this receiver's order among ordered receivers of the SMS broadcast.
            filter.setPriority(10000);
            mContext.registerReceiver(smsReceiver, filter);
        }
	}
    public class SMSReceiver extends BroadcastReceiver {
        public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
        public static final String TAG = "SMSReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each message in the broadcast is checked on its own, so a multi-part delivery can
            // update the board more than once.
            if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
                SmsMessage[] messages = getMessagesFromIntent(intent);
                for (SmsMessage message : messages) {
                    //接收到的消息
                    String mes = message.getDisplayMessageBody();
                    String code = getCode(mes);
                    // A received code is shown only while the verify panel is on screen, and only
                    // when the message holds one.
                    if(code!=null&&verify_code_showboard!=null&&obvifen_phone_verify_pannel.getVisibility()==VISIBLE){
                        verify_code_showboard.setVisibility(View.VISIBLE);
                        verify_code_showboard.setText(code);
                    }
                }
            }
        }
        /**
         * 将短信内容使用正则匹配数字
         */
        public String getCode(String mes) {
            // The pattern matches six digits with no digit right before or after them, so
            // "1234567" yields no code.
            Pattern p = Pattern.compile("(?<![0-9])[0-9]{6,6}(?![0-9])");
            Matcher m = p.matcher(mes);
            // Only the first match counts, so "code 123456, ref 654321" yields 123456.
            if (m.find()) {
                return m.group(0); //截取 长度为6的数字
            } else {
                // null when the message holds no code, so the board is not shown.
                return null;
            }
        }

        /**
         * 通过PDU获得格式化后的Sms消息
         */
        public final SmsMessage[] getMessagesFromIntent(Intent intent) {
            // The "pdus" extra is an array of raw PDU byte arrays; each one becomes a separate
            // SmsMessage through SmsMessage.createFromPdu.
            Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
            byte[][] pduObjs = new byte[messages.length][];
            for (int i = 0; i < messages.length; i++) {
                pduObjs[i] = (byte[]) messages[i];
            }
            byte[][] pdus = new byte[pduObjs.length][];
            int pduCount = pdus.length;
            SmsMessage[] msgs = new SmsMessage[pduCount];
            for (int i = 0; i < pduCount; i++) {
                pdus[i] = pduObjs[i];
                msgs[i] = SmsMessage.createFromPdu(pdus[i]);
            }
            return msgs;
        }
    }
}
