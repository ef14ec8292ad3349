/*
 * Builds the SDK's account-registration screen, choosing one of two layouts by whether the
 * configuration asks for phone binding. Every click goes through onClick, which checks the typed
 * username, password, phone and code and hands them to RequestHelper or RequestUtils. This view
 * does not read server replies itself; it reacts to EventBus events that start or cancel the
 * 60-second verification-code lockout. A separate java.util.Timer countdown locks the quick-play
 * button while its Register request runs. The isagree flag is shared by the checkbox, the policy
 * helpers and registerAction, which refuses to register while it is false.
 */
package com.obvifen.sdk.feature.register;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.entity.eventbus.RegisterVerifyCodeReportWrap;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.protocol.ProtocolView;
import com.obvifen.sdk.net.Register;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.QdUtils;
import com.obvifen.sdk.utils.TtfbLoginAgreeSignUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A LinearLayout that inflates its own content and acts as the click listener for each interactive
 * child.
 */
public class AccountRegisterView extends LinearLayout implements View.OnClickListener {

	ImageView cancleNewRealCc;
	ImageView obvifen_login_back;
	TextView obvifenAccountLogin;
	Button obvifenPasswordIfHide;
	Button obvifenRegisterSubmit;
	EditText obvifenRegisterInputUsername;
	EditText obvifenRegisterInputPassword;
	ImageView obvifenLoginAgreeSignImg;
	TextView obvifenCheckboxText;
	TextView obvifenAgreement;
	RelativeLayout obvifen_force_bind_phone;
	EditText obvifen_verify_input_code;
	EditText obvifen_bindmobile_mess_main;
	TextView obvifenBindmobileSendMessageMain;
	/**
	 * Time of the last accepted click, passed to FeatureUtils.isMisTouch so that taps arriving too
	 * soon after it are dropped.
	 */
	private long mLastOnclickTime = 0;
	private Activity mActivity;

	/**
	 * Read once in the constructor. It decides the layout, whether the phone block is visible, and
	 * whether registerAction demands a code and a phone.
	 */
	private boolean isNeedBindPhone = true;
	FrameLayout obvifen_regist_bg;
	RelativeLayout obvifen_regist_content;
	private Context mContext;
	TextView obvifen_quick_login;
	/**
	 * Non-null only while the quick-play countdown runs; countDown and stopQuickCount use it as
	 * the running flag.
	 */
	private Timer mTimer;
	/**
	 * Resend lockout for the verification code: 60 seconds with one-second ticks. Only
	 * onSendVerifyCodeSuccess starts it, not the send click itself, so a failed send leaves the
	 * button usable.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59500 ms remaining shows as 59.
			String time = (int) (millisUntilFinished / 1000) + "秒后重试";
			obvifenBindmobileSendMessageMain.setEnabled(false);
			obvifenBindmobileSendMessageMain.setText(time);
			obvifenBindmobileSendMessageMain.setClickable(false);
		}

		@Override
		public void onFinish() {
			timeFinish();
		}
	};
	/**
	 * Number of one-second ticks the quick-play button waits before giving up. timeCount counts
	 * down from it, and stopQuickCount resets it.
	 */
	private final int TOTAL_COUNT = 5;
	private int timeCount = TOTAL_COUNT;

	public AccountRegisterView(Context context) {
		super(context);
		mContext = context;
		// Guards against registering the same subscriber twice, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		ViewManager.keepOnBusWhileShown(this);
		// Must be read before inflation because it chooses which layout is inflated.
		isNeedBindPhone = MainViewConfig.isAccountRegisterBindPhoneShow();

		if (!isNeedBindPhone) {
			LayoutInflater.from(context).inflate(
					R.layout.obvifen_account_register_without_verify, this);
		} else {
			LayoutInflater.from(context).inflate(R.layout.obvifen_account_register, this);
		}
		initView();
		// The button starts unselected, which onClick treats as the masked-password state.
		obvifenPasswordIfHide.setSelected(false);
		obvifenPasswordIfHide.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * Looks up and wires views in whichever layout was inflated. Views such as the phone block and
	 * the quick-play text are used without null checks, so both layouts must define those ids.
	 */
	private void initView() {
		cancleNewRealCc = findViewById(R.id.cancle_new_real_cc);
		cancleNewRealCc.setOnClickListener(this);
		obvifen_login_back = findViewById(R.id.obvifen_login_back);
		obvifen_login_back.setOnClickListener(this);
		obvifenAccountLogin = findViewById(R.id.obvifen_account_login_tv);
		obvifenAccountLogin.setOnClickListener(this);
		obvifenPasswordIfHide = findViewById(R.id.obvifen_password_if_hide);
		obvifenPasswordIfHide.setOnClickListener(this);
		obvifenRegisterSubmit = findViewById(R.id.obvifen_register_submit);
		obvifenRegisterSubmit.setOnClickListener(this);
		obvifenLoginAgreeSignImg = findViewById(R.id.obvifen_login_agree_sign_img);
		obvifenLoginAgreeSignImg.setOnClickListener(this);
		obvifenCheckboxText = findViewById(R.id.checkboxtext);
		obvifenCheckboxText.setOnClickListener(this);
		obvifenRegisterInputUsername = findViewById(R.id.obvifen_register_input_username);
		obvifenRegisterInputUsername.setOnClickListener(this);
		obvifenRegisterInputPassword = findViewById(R.id.obvifen_register_input_password);
		obvifenRegisterInputPassword.setOnClickListener(this);
		obvifenAgreement = findViewById(R.id.obvifen_agreement);
		obvifenAgreement.setOnClickListener(this);
		obvifen_force_bind_phone = findViewById(R.id.obvifen_force_bind_phone);
		obvifen_verify_input_code = findViewById(R.id.obvifen_verify_input_code);
		obvifen_bindmobile_mess_main = findViewById(R.id.obvifen_bindmobile_mess_main);
		obvifenBindmobileSendMessageMain = findViewById(R.id.obvifen_bindmobile_send_message_main);
		obvifenBindmobileSendMessageMain.setOnClickListener(this);
		obvifen_regist_bg = findViewById(R.id.obvifen_regist_bg);
		obvifen_regist_content = findViewById(R.id.obvifen_regist_content);
		// Posted so it runs after layout, when the content has a real width and height; read any
		// earlier, they would be 0.
		obvifen_regist_content.post(new Runnable() {
			@Override
			public void run() {
				setViewSize(obvifen_regist_bg, obvifen_regist_content.getWidth(), obvifen_regist_content.getHeight());
				obvifen_regist_bg.requestLayout();
			}
		});
		// Relies on isNeedBindPhone being set, which the constructor does before calling initView.
		showForceBindPhone(isNeedBindPhone);

		obvifen_quick_login = findViewById(R.id.obvifen_quick_login);
		obvifen_quick_login.setOnClickListener(this);
		obvifen_quick_login.setVisibility(MainViewConfig.isSpeedRegisterShow() ? VISIBLE : INVISIBLE);
		// Checked after the config-driven visibility, so closed registration hides and disables
		// the button even when speed register is enabled.
		if(QdSdkConfig.CONSTANT_REGISTER_CLOSE == QdSdkConfig.getgOpenRegister()) {
			obvifen_quick_login.setClickable(false);
			obvifen_quick_login.setVisibility(INVISIBLE);
		}
		// The orientation only changes the text in the isZb case; otherwise both orientations use
		// the same string.
		if (QdSdkConfig.isPortrait(mContext)) {
			obvifenAgreement.setText(mContext.getString((HttpConfig.isZb()?R.string.zb_user_agreement_policy_short:R.string.obvifen_user_agreement_policy)));
		} else {
			obvifenAgreement.setText(mContext.getString((HttpConfig.isZb()?R.string.zb_user_agreement_policy:R.string.obvifen_user_agreement_policy)));
		}
		// Both helpers report back through callbacks that overwrite isagree, so the flag keeps
		// whichever value arrives last.
		TtfbLoginAgreeSignUtil.agreeSignImgState(obvifenLoginAgreeSignImg, state -> isagree = state);

		QdUtils.setLoginViewPolicyState(obvifenLoginAgreeSignImg, state -> isagree = state);
	}

	@Override
	public void onClick(View view) {
		// Returns without updating mLastOnclickTime, so ignored taps do not extend the blocking
		// window.
		if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
			return;
		}

		mLastOnclickTime = System.currentTimeMillis();
		if (view.getId() == R.id.obvifen_account_login_tv) {
			ViewManager.getInstance().returnLoginView();

		} else if (view.getId() == R.id.obvifen_login_agree_sign_img
				|| view.getId() == R.id.checkboxtext) {
			// The drawable for the new state is set first, then the flag is inverted, so the image
			// and isagree stay in step.
			if (!isagree) {
				obvifenLoginAgreeSignImg.setBackgroundResource(R.drawable.obvifen_agree_game_checkbox_true);
			} else
				obvifenLoginAgreeSignImg.setBackgroundResource(R.drawable.obvifen_disagree_game_checkbox_true);
			isagree = !isagree;

		}  else if (view.getId() == R.id.obvifen_agreement) {
		  // An empty configured URL triggers the fallback: the bundled asset if present, else a
		  // page on CONSTANT_DOMAIN whose path depends on isZb. Only the local asset opens with a
		  // title.
		  if (QdSdkConfig.getgProtocolUrl().equals("")) {
		    String localUrl = "file:///android_asset/register_protocol.html";
		    if(FileUtils.assetsFileIsExists(mContext, localUrl)){
			  ProtocolView.start(mContext,localUrl,"用户协议");
		  	} else {
		      String remoteUrl = HttpConfig.CONSTANT_DOMAIN + "api/protocol/register_protocol.html";
		      String zbRemoteUrl = HttpConfig.CONSTANT_DOMAIN + "api/protocol/xw_reg_protocol.html";
			  if(HttpConfig.isZb()){
				remoteUrl=zbRemoteUrl;
			  }
			  ProtocolView.start(mContext,remoteUrl,"");
			}		  
		  } else {
		      ProtocolView.start(mContext,QdSdkConfig.getgProtocolUrl(),"");
		  }
        } else if (view.getId() == R.id.obvifen_register_submit) {
			registerAction();
		} else if (view.getId() == R.id.obvifen_password_if_hide) {
			// Selected means the password is shown as plain text. Each tap swaps the selection,
			// the icon and the input type together.
			if (obvifenPasswordIfHide.isSelected()) {
				obvifenPasswordIfHide.setSelected(false);
				obvifenPasswordIfHide.setBackgroundResource(R.drawable.obvifen_password_hidden);
				obvifenRegisterInputPassword.setInputType((InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
			} else {
				obvifenPasswordIfHide.setSelected(true);
				obvifenPasswordIfHide.setBackgroundResource(R.drawable.obvifen_password_display);
				obvifenRegisterInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
		} else if (view.getId() == R.id.obvifen_bindmobile_send_message_main) {
			// Checks run in order: phone, then username presence, then username length 6 to 32,
			// then password. Only the first failure is shown; for example, a valid phone with a
			// 5-character username gets the account-length toast.
			String mobile = obvifen_bindmobile_mess_main.getText().toString().trim();
			String username = obvifenRegisterInputUsername.getText().toString().trim();
			String password = obvifenRegisterInputPassword.getText().toString().trim();
			if (!FormatUtils.checkPhoneNumber(mobile, mContext).equals(FormatUtils.IS_OK)) {
				ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
			} else if (!StringUtils.isStringValid(username)) {
				ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FOUR_USERNIL);
			} else if (username.length() < 6 || username.length() > 32) {
				ToastUtils.show5008Toast(TipMessConfig.CONSTANT_INPUT_ACCOUNT_ERR);
			} else {
				String passwordCheck = FormatUtils.checkPassword(password, mContext);
				if (!passwordCheck.equals(FormatUtils.IS_OK)) {
					ToastUtils.show5008Toast(passwordCheck);
				} else {
                    // Only sends the request; the lockout starts when a
                    // RegisterVerifyCodeReportWrap event arrives.
                    RequestHelper.sendVerificationCodeWithRegisterWithPhone(username, password, mobile);
				}
			}
		} else if (view.getId() == R.id.obvifen_quick_login) {
			// Marks the request as a speed registration before sending it, then locks the button
			// with the five-tick countdown.
			UserConfig.getInstance().setmSpeedRegisterType("speed_register");
			RequestUtils.sendRequest(new Register(), RegisterBean.class);
			countDown();
		} else if (view.getId() == R.id.cancle_new_real_cc) {
			ViewManager.getInstance().dismissDialog();
		} else if (view.getId() == R.id.obvifen_login_back) {
			ViewManager.getInstance().returnPreviousView();
		}
	}

	/**
	 * Field initializers run before the constructor body, so this is already true when initView
	 * installs the policy callbacks.
	 */
	private boolean isagree = true;

	/**
	 * Checks the username, its length, the password and then the agreement. In bind-phone mode it
	 * also requires a non-empty code, then a valid phone. Username and password reach UserConfig
	 * only after every check has passed.
	 */
	private void registerAction() {
		String username = obvifenRegisterInputUsername.getText().toString().trim();
		String password = obvifenRegisterInputPassword.getText().toString().trim();
		// Read in both modes, so the code and phone fields must exist even in the layout without
		// verification.
		String code = obvifen_verify_input_code.getText().toString().trim();
		String phone = obvifen_bindmobile_mess_main.getText().toString().trim();
		if (!StringUtils.isStringValid(username)) {
			ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FOUR_USERNIL);
		} else if (username.length() < 6 || username.length() > 32) {
			ToastUtils.show5008Toast(TipMessConfig.CONSTANT_INPUT_ACCOUNT_ERR);
		} else {
			String passwordCheck = FormatUtils.checkPassword(password, mContext);
			if (!passwordCheck.equals(FormatUtils.IS_OK)) {
				ToastUtils.show5008Toast(passwordCheck);
			} else if (!isagree) {
				ToastUtils.show5008Toast(HttpConfig.isZb()?TipMessConfig.CONSTANT_FOUR_ZBAGREE:TipMessConfig.CONSTANT_FOUR_NORAGREE);
			} else {
				if (isNeedBindPhone) {
					if (code.isEmpty()) {
						ToastUtils.show5008Toast(TipMessConfig.CONSTANT_TWO_CODENIL);
					} else if (!FormatUtils.checkPhoneNumber(phone, mContext).equals(FormatUtils.IS_OK)) {
						ToastUtils.show5008Toast(TipMessConfig.CONSTANT_FIVE_MOBILENIL);
					} else {
						UserConfig.getInstance().setmRegisterUsername(username);
						UserConfig.getInstance().setmRegisterPassword(password);
						// Only the bind-phone path sets the real-name type.
						UserConfig.getInstance().setmRealNameType("register");
						RequestHelper.accountRegisterWithPhone(username, password, phone, code);

					}
				} else {
					UserConfig.getInstance().setmRegisterUsername(username);
					UserConfig.getInstance().setmRegisterPassword(password);
					RequestHelper.accountRegister(username, password);
				}
			}
		}
	}


	private void showForceBindPhone(boolean show) {
		obvifen_force_bind_phone.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * 60秒后重新发送
	 */
	private void timeFinish() {
		obvifenBindmobileSendMessageMain.setText("获取验证码");
		obvifenBindmobileSendMessageMain.setEnabled(true);
		obvifenBindmobileSendMessageMain.setClickable(true);
	}

	/**
	 * Lets other code end the resend lockout early. Cancelling stops further ticks, so the label
	 * restored by timeFinish is not overwritten.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void cancelCountTime(CancelTimerWrap timerWrap) {
		timer.cancel();
		timeFinish();
	}

	/**
	 * Casts to RelativeLayout.LayoutParams, so the background view's parent must be a
	 * RelativeLayout or this throws ClassCastException.
	 */
	private void setViewSize(FrameLayout v, int width, int height) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		v.setLayoutParams(layoutParams);
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		Log.e("wutest","destroyDrawingCache");
		// The null check is required because stopQuickCount dereferences mTimer.
		if (mTimer != null) {
			stopQuickCount();
		}
	}
	/**
	 * Returns early while a countdown runs, so repeated taps never stack timers. The TimerTask
	 * runs on the Timer's thread and switches to the UI thread, which requires mContext to be an
	 * Activity. Starting from 5, the label shows 5, 4, 3, 2, 1; after 1, timeCount hits 0, the
	 * countdown stops and the timeout toast appears.
	 */
	private void countDown() {
		if (mTimer != null) return;
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				((Activity)mContext).runOnUiThread(new Runnable() {
					public void run() {
						obvifen_quick_login.setText("正在登录(" + timeCount + "s)");
						obvifen_quick_login.setClickable(false);
						timeCount--;
						if (timeCount == 0 && mTimer != null) {
							stopQuickCount();
							ToastUtils.show5008Toast("请求超时,请稍后重试。");
						}
					}
				});
			}
		};
		// The first run comes after a delay of timeCount milliseconds (5 at the start), then every
		// 1000 ms.
		mTimer.schedule(task, timeCount, 1000);

	}

	/**
	 * Resets the count so the next countdown starts again at TOTAL_COUNT, and restores the label
	 * and clickability. It touches views, so it must run on the UI thread.
	 */
	private void stopQuickCount(){
		mTimer.cancel();
		mTimer = null;
		timeCount = TOTAL_COUNT;
		obvifen_quick_login.setClickable(true);
		obvifen_quick_login.setText("快速游戏");
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSendVerifyCodeSuccess(RegisterVerifyCodeReportWrap wrap) {
		// Starting the lockout here ties it to the server confirming the send.
		timer.start();
	}

	/**
	 * Clears the agreement only when the Ttfb flag is set and the channel id equals "14444";
	 * otherwise the state is left as it is.
	 */
	private void ttfbLoginAgreeSignImgState() {
		boolean isTtfbLoginAgreeFlag = QdSdkConfig.isTtfbAgreeSignState();
		String channelid = QdSdkConfig.getgChannelId();
		if (isTtfbLoginAgreeFlag && "14444".equals(channelid)) {
			setLoginAgreeSignImgState(false);
		}
	}

	/**
	 * Keeps the drawable and isagree in step; if the image view is null, neither changes.
	 */
	private void setLoginAgreeSignImgState(boolean agree) {
		if (null != obvifenLoginAgreeSignImg) {
			int agreeResId = R.drawable.obvifen_agree_game_checkbox_true;
			int disagreeResId = R.drawable.obvifen_disagree_game_checkbox_true;
			int resId = agree == false? disagreeResId : agreeResId;
			obvifenLoginAgreeSignImg.setBackgroundResource(resId);
			isagree = agree;
		}
	}
}
