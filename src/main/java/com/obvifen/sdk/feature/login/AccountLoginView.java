/*
 * Login screen with two modes: a quick-login mode that shows the last saved account with a
 * dropdown of saved accounts, and a manual-entry mode with editable username and password fields.
 * The visibility of obvifen_passwd_layout records which mode is active, and loginAction and
 * onClick both read it. The constructor inflates the layout, and initView wires every clickable
 * view to onClick, picks the starting mode, builds the saved-account popup and registers the
 * agreement callbacks, which may log in automatically. The fields mSdkAccount, isagree and
 * mLastOnclickTime are shared between the popup callbacks, onClick, loginAction and
 * showOtherLoginPanel. Every login request ends in RequestHelper.login.
 */
package com.obvifen.sdk.feature.login;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.FileUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.account.AccountListCallback;
import com.obvifen.sdk.feature.account.DelPopupWindow;
import com.obvifen.sdk.feature.protocol.ProtocolView;
import com.obvifen.sdk.net.RequestHelper;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.QdUtils;
import com.obvifen.sdk.utils.TtfbLoginAgreeSignUtil;

/**
 * 用户账号登录界面
 */
public class AccountLoginView extends LinearLayout implements View.OnClickListener{

    /**
     * Used for string and drawable lookups and passed to the popup, the chat page and
     * ProtocolView.
     */
    private final Context mContext;
    TextView obvifenLoginInputUsername;
    TextView obvifenLoginInputPassword;
    Button obvifenLoginSubmit;
    FrameLayout obvifen_passwd_layout;
    private Activity mActivity;
    TextView obvifen_phone_register;
    RelativeLayout obvifen_other_login_bottom;
    ImageView cancleNewRealCc;
    ImageView qdazzlelogo_new;
    TextView qdazzlelogo_text;
    TextView obvifenLoginOther;
    LinearLayout obvifen_login_bottom;
    TextView obvifenFindBackPassword;
    ImageView obvifen_account_edit_icon;
    Button obvifenPasswordIfHide;
    ImageView obvifen_login_back;
    RelativeLayout obvifenLoginUserDownList;
    TextView obvifenAccountRegister;
    TextView obvifenContactService;
    /**
     * Popup of saved accounts; it is built once in initView and toggled by the dropdown row in
     * onClick.
     */
    private DelPopupWindow delPopupWindow;
    String obvifenLoginInputPasswordMd5;

    /**
     * Time in milliseconds of the last click that onClick accepted; FeatureUtils.isMisTouch
     * compares against it to drop rapid repeat clicks.
     */
    private long mLastOnclickTime=0;

    ImageView obvifenLoginAgreeSignImg ;
    TextView  obvifenCheckboxText ;
    TextView  obvifen_agreement;
    /**
     * Agreement checkbox state; it starts true and is then overwritten by the two callbacks
     * registered in initView and flipped by each checkbox click.
     */
    private  boolean isagree=true;

    /**
     * Account behind the current fields: the last saved account, a popup pick, or null when none
     * is saved; loginAction falls back to its stored passwords.
     */
    private SdkAccount mSdkAccount=null;
    public AccountLoginView(Context context){
        super(context);
        this.mContext=context;

        LayoutInflater.from(context).inflate(R.layout.obvifen_account_login,
                this);

        // initView has to run first because it assigns obvifenPasswordIfHide and the other views
        // used below.
        initView();

        // Starting unselected makes the first eye click in onClick switch the password to visible
        // text.
        obvifenPasswordIfHide.setSelected(false);
        obvifenPasswordIfHide.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }




    /**
     * Must run once from the constructor; it assigns every view field, registers this as their
     * click listener and fills the initial field values.
     */
    private void initView() {
        obvifen_account_edit_icon = findViewById(R.id.obvifen_account_edit_icon);
        obvifenLoginUserDownList = findViewById(R.id.obvifen_login_user_down_list);
        obvifenLoginUserDownList.setOnClickListener(this);
        obvifenPasswordIfHide = findViewById(R.id.obvifen_password_if_hide);
        obvifenPasswordIfHide.setOnClickListener(this);
        obvifenLoginSubmit = findViewById(R.id.obvifen_login_submit);
        obvifenLoginSubmit.setOnClickListener(this);
        obvifenAccountRegister = findViewById(R.id.obvifen_account_register);
        obvifenAccountRegister.setOnClickListener(this);
        obvifen_phone_register = findViewById(R.id.obvifen_phone_register);
        obvifen_phone_register.setOnClickListener(this);
        obvifenFindBackPassword = findViewById(R.id.obvifen_find_back_password);
        obvifenFindBackPassword.setOnClickListener(this);
        obvifenContactService = findViewById(R.id.obvifen_contact_service);
        obvifenContactService.setOnClickListener(this);
        obvifenLoginInputUsername = findViewById(R.id.obvifen_login_input_username);
        obvifenLoginInputPassword = findViewById(R.id.obvifen_login_input_password);
        obvifenLoginOther = findViewById(R.id.obvifen_login_other);
        obvifenLoginOther.setOnClickListener(this);
        obvifen_passwd_layout  =  findViewById(R.id.obvifen_passwd_layout);
        qdazzlelogo_new   =  findViewById(R.id.qdazzlelogo_new);
        qdazzlelogo_text   =  findViewById(R.id.qdazzlelogo_text);
        obvifen_login_bottom = findViewById(R.id.obvifen_login_bottom);
        obvifen_other_login_bottom = findViewById(R.id.obvifen_other_login_bottom);
        this.obvifen_login_back = findViewById(R.id.obvifen_login_back);
        this.obvifen_login_back.setOnClickListener(this);


        this.cancleNewRealCc = findViewById(R.id.cancle_new_real_cc);
        this.cancleNewRealCc.setOnClickListener(this);

        obvifenLoginAgreeSignImg = findViewById(R.id.obvifen_login_agree_sign_img);
        obvifenLoginAgreeSignImg.setOnClickListener(this);

        obvifenCheckboxText = findViewById(R.id.checkboxtext);
        obvifenCheckboxText.setOnClickListener(this);

        obvifen_agreement = findViewById(R.id.obvifen_agreement);
        obvifen_agreement.setOnClickListener(this);



        // In portrait the zb variant uses its short agreement text; the other variant shows the
        // same text in both orientations.
        if(QdSdkConfig.isPortrait(mContext))
        {
            obvifen_agreement.setText(mContext.getString(HttpConfig.isZb() ? R.string.zb_user_agreement_policy_short : R.string.obvifen_user_agreement_policy));
        }
        else
        {
            obvifen_agreement.setText(mContext.getString(HttpConfig.isZb() ? R.string.zb_user_agreement_policy : R.string.obvifen_user_agreement_policy));
        }

        if(HttpConfig.isZb()){
            qdazzlelogo_new.setVisibility(View.GONE);
        }else{
            qdazzlelogo_new.setVisibility(MainViewConfig.isLogoShow() ? View.VISIBLE : View.GONE);
        }

        // After a password reset, the manual-entry panel opens with the reset account filled in.
        // showOtherLoginPanel(true) must run before the setText calls because it clears both
        // fields.
        if(UserConfig.getInstance().isAlreadyResetPassword()) {
            UserConfig.getInstance().setResetPasswordSuccess(false);
            showOtherLoginPanel(true);
            obvifenLoginInputUsername.setText(UserConfig.getInstance().getmResetPasswordAccount());
            obvifenLoginInputPassword.setText(UserConfig.getInstance().getmResetPasswordPassword());
        }else{
            // With no reset pending, a saved account opens quick-login mode; a null account opens
            // manual entry.
            mSdkAccount = AccountService.getInstance().getLastAccount();
            showOtherLoginPanel(mSdkAccount == null);
        }

        obvifenLoginUserDownList.setSelected(false);
        // The password field always starts masked, matching the unselected eye button.
        obvifenLoginInputPassword.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Picking an item fills both fields, makes it mSdkAccount, swaps the icon and closes the
        // popup; a delete only copies that account into the fields.
        delPopupWindow = new DelPopupWindow(mContext,this, new AccountListCallback() {
            @Override
            public void onPopShow() {

            }

            @Override
            public void onPopDismiss() {
            }

            @Override
            public void onItemClick(SdkAccount itemAccount) {
                obvifenLoginInputUsername.setText(itemAccount.user_name);
                obvifenLoginInputPassword.setText(itemAccount.user_password);

                //动态更换图标
                mSdkAccount=itemAccount;
                // A name that FormatUtils.checkPhoneNumber accepts gets the phone icon; any other
                // name gets the account icon.
                if (FormatUtils.checkPhoneNumber(itemAccount.user_name)) {
                    obvifen_account_edit_icon.setBackgroundResource(ResUtil.getDrawableId(mContext,"obvifen_phone_number"));
                } else {
                    obvifen_account_edit_icon.setBackgroundResource(ResUtil.getDrawableId(mContext,"obvifen_account_icon"));
                }
                delPopupWindow.dismissPopupWindow();
            }

            @Override
            public void onClickDel(SdkAccount delAccount) {
                obvifenLoginInputUsername.setText(delAccount.user_name);
                obvifenLoginInputPassword.setText(delAccount.user_password);
            }
        });

        // When the util reports agreement, the style is not WX, the policy was already agreed and
        // this is not a switch-account flow, loginAction(true) runs at once with whatever the
        // fields hold, normally the last account in quick-login mode.
        TtfbLoginAgreeSignUtil.agreeSignImgState(obvifenLoginAgreeSignImg, agree -> {
            isagree = agree;
            if(agree && !QdUtils.isIsWxAppStyle()){
                if(QdUtils.isIsAgreePolicy()){//已同意协议且非切换账号时自动登录
                    if(!SharedPreferencesService.isSwitchAccount()){
                        loginAction(true);
                    }
                }
            }
        });

        // Only updates isagree; whichever callback fires last decides the state that the submit
        // button checks.
        QdUtils.setLoginViewPolicyState(obvifenLoginAgreeSignImg, agree -> {
            isagree = agree;
        });


    }
    //用于登录过程UI的逻辑
    private void loginAction(boolean isAutoLogin) {
        String user = this.obvifenLoginInputUsername.getText().toString().trim();
        String password = this.obvifenLoginInputPassword.getText().toString().trim();
        // An automatic login with no username returns silently; only a user click shows the toast.
        if (!StringUtils.isStringValid(user)) {
            if(!isAutoLogin){
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_ONE_USERNIL);
            }
            return;
        }


        // 处理添加的账号，密码为空
        if (password.equals("")) {
            // An empty field borrows the saved plain password. In manual mode
            // showOtherLoginPanel(true) has already blanked these passwords, so nothing is
            // borrowed there.
            if (mSdkAccount != null && !mSdkAccount.user_password.equals("")) {
                password = mSdkAccount.user_password;
            }
        }

        // The hashed-password path returns before the password and character checks below.
        if (password.equals("")) {
            if (mSdkAccount != null && !mSdkAccount.user_password_md5.equals("")) {
                Log.e("wutest", "login name: " + user);
                RequestHelper.login(mSdkAccount);
                return;
            }
        }

        // 密码判空
        if (!StringUtils.isStringValid(password)) {
            ToastUtils.show5008Toast(TipMessConfig.CONSTANT_ONE_PASSNIL);
            return;
        }

        // 密码特殊字符判断
        if(obvifen_passwd_layout.getVisibility()==View.VISIBLE) {
            //有密码隐藏框
            if (StringUtils.hasInvalidPWChar(password)) {
                ToastUtils.show5008Toast(TipMessConfig.CONSTANT_ERROR_PWCHAR);
                return;
            }
        }

        Log.e("wutest", "login name: " + user);
        RequestHelper.login(new SdkAccount(user, password, 1));
    }

    @Override
    public void onClick(View view) {
     // A click accepted as a mis-touch is dropped before any handler runs and does not update
     // mLastOnclickTime.
     if(FeatureUtils.isMisTouch(mLastOnclickTime)){
            Log.e("wutest", "频繁点击");
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        // The eye button toggles between masked and visible password input, and its selected state
        // and drawable track the current mode.
        if (view.getId() == R.id.obvifen_password_if_hide) {
            if (obvifenPasswordIfHide.isSelected()) {
                obvifenPasswordIfHide.setSelected(false);
                obvifenPasswordIfHide.setBackgroundResource(R.drawable.obvifen_password_hidden);
                obvifenLoginInputPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                obvifenPasswordIfHide.setSelected(true);
                obvifenPasswordIfHide.setBackgroundResource(R.drawable.obvifen_password_display);
                obvifenLoginInputPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (view.getId() == R.id.obvifen_login_user_down_list) {
            // popupWindowInit runs on every dropdown click, before the showing check decides
            // whether to dismiss or show.
            delPopupWindow.popupWindowInit();
            if (delPopupWindow.isShowing()) {
                delPopupWindow.dismissPopupWindow();
            } else {
                delPopupWindow.popupWindowShow();
            }
        } else if (view.getId() == R.id.obvifen_login_submit) {

            // Agreement is enforced only in quick-login mode; with the manual panel visible,
            // submit proceeds even when isagree is false.
            if(isagree==false && obvifen_passwd_layout.getVisibility()!=View.VISIBLE )
            {//未同意协议时提示
                ToastUtils.show5008Toast(HttpConfig.isZb() ?  TipMessConfig.CONSTANT_FOUR_ZBAGREE :  TipMessConfig.CONSTANT_FOUR_NORAGREE);
                return;
            }

            loginAction(false);

        } else if (view.getId() == R.id.obvifen_account_register) {
            ViewManager.getInstance().showAccountRegisterView();
        } else if (view.getId() == R.id.obvifen_phone_register) {
            ViewManager.getInstance().showPhoneLoginView();
        } else if (view.getId() == R.id.obvifen_find_back_password) {
            ViewManager.getInstance().showFindPasswordView();
        } else if (view.getId() == R.id.obvifen_contact_service) {
            ViewManager.getInstance().startChatPage(mContext);
        } else if (view.getId() == R.id.obvifen_login_other) {
            showOtherLoginPanel(true);
        } else if(view.getId()==R.id.obvifen_login_back){
            // Back from manual entry returns to quick-login mode if a saved account exists,
            // otherwise to the previous view; from quick-login mode it always returns.
            if(obvifen_passwd_layout.getVisibility()==View.VISIBLE){
                //点击返回按钮   判断是否存在用户
                mSdkAccount = AccountService.getInstance().getLastAccount();
                if(mSdkAccount!=null)
                {
                    showOtherLoginPanel(false);
                }else{
                    ViewManager.getInstance().returnPreviousView();
                }
            }else{
                ViewManager.getInstance().returnPreviousView();
            }
        }else if(view.getId()==R.id.obvifen_login_agree_sign_img || view.getId()==R.id.checkboxtext){
            if (!isagree) {
                obvifenLoginAgreeSignImg.setBackgroundResource(R.drawable.obvifen_agree_game_checkbox_true);
            } else {
                obvifenLoginAgreeSignImg.setBackgroundResource(R.drawable.obvifen_disagree_game_checkbox_true);
            }
            isagree = !isagree;

        }else if(view.getId() == R.id.cancle_new_real_cc){
            ViewManager.getInstance().dismissDialog();
        }else if(view.getId()==R.id.obvifen_agreement){
            // With no configured protocol URL, the bundled asset page is shown if present, else a
            // server page that depends on the zb variant; only the asset page gets a title.
            if(QdSdkConfig.getgProtocolUrl().equals("")){
                if(FileUtils.assetsFileIsExists(mContext,"file:///android_asset/register_protocol.html")) {
                    ProtocolView.start(mContext, "file:///android_asset/register_protocol.html","用户协议");
                }else{
                    String registerUrl = HttpConfig.isZb() ? HttpConfig.CONSTANT_DOMAIN + "api/protocol/xw_reg_protocol.html" : HttpConfig.CONSTANT_DOMAIN + "api/protocol/register_protocol.html";
                    ProtocolView.start(mContext, registerUrl,"");
                }
            }else{
                ProtocolView.start(mContext, QdSdkConfig.getgProtocolUrl(),"");
            }
        }
    }


    /**
     * 是否显示账号密码输入框
     * @param isEnable true 显示账号密码输入框，false 显示上次登录的账号
     */
    public void showOtherLoginPanel(boolean isEnable) {

        // When not zb and the logo config is off, the logo visibility is left unchanged here.
        if(HttpConfig.isZb()){
            qdazzlelogo_new.setVisibility(View.GONE);
        }else if(MainViewConfig.isLogoShow()){
            qdazzlelogo_new.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        }


        // Manual mode empties both fields and blanks the passwords on the mSdkAccount object, so
        // loginAction cannot borrow them.
        if (isEnable) {
            // 清除数据，重置界面数据
            obvifenLoginInputUsername.setText("");
            obvifenLoginInputPassword.setText("");
            if (mSdkAccount != null) {
                mSdkAccount.user_password = "";
                mSdkAccount.user_password_md5 = "";
            }
        } else {
            // 获取本地默认上次登录数据，添加到显示
            mSdkAccount = AccountService.getInstance().getLastAccount();
            if (mSdkAccount != null) {
                obvifenLoginInputUsername.setText(mSdkAccount.user_name);
                obvifenLoginInputPassword.setText(mSdkAccount.user_password);
            }
        }

        // The username is editable only in manual mode; INVISIBLE rather than GONE keeps the
        // dropdown's space in the layout.
        obvifenLoginInputUsername.setHint(isEnable ? "请输入账号" : "请选择用户");
        obvifenLoginOther.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        obvifen_login_bottom.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        obvifenLoginInputUsername.setEnabled(isEnable);
        obvifenLoginUserDownList.setVisibility(isEnable ? View.INVISIBLE : View.VISIBLE);
        // The visibility of obvifen_passwd_layout is the mode flag that loginAction and onClick
        // read. VISIBLE means manual entry.
        obvifen_passwd_layout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        qdazzlelogo_text.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        obvifen_other_login_bottom.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        // Independent of the mode, the config shows exactly one of the account-register and
        // phone-register entries.
        obvifenAccountRegister.setVisibility(MainViewConfig.isAccountRegisterShow() ? View.VISIBLE : View.INVISIBLE);
        obvifen_phone_register.setVisibility(MainViewConfig.isAccountRegisterShow() ? View.INVISIBLE : View.VISIBLE);

    }

}
