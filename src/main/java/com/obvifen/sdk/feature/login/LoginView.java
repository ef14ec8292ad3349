/*
 * Builds the account-and-password login screen, inflating one of two layouts depending on
 * HttpConfig.isZb(), and may submit a login as soon as it is built. initView binds the views and
 * registers this view as their click listener. It prefills the fields, wires a DelPopupWindow
 * dropdown of saved accounts, and calls loginAction unless
 * SharedPreferencesService.isSwitchAccount() is true. loginAction checks the fields and the
 * agreement flag, then stores an SdkAccount in UserConfig and hands it to RequestHelper.login.
 * onClick drops clicks that come too close together, then dispatches on the clicked view's id.
 */
package com.obvifen.sdk.feature.login;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.FeatureUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.account.AccountListCallback;
import com.obvifen.sdk.feature.account.DelPopupWindow;
import com.obvifen.sdk.feature.protocol.ProtocolView;
import com.obvifen.sdk.net.RequestHelper;

public class LoginView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    EditText obvifenLoginUsernameEt;
    EditText obvifenLoginPasswordEt;
    RelativeLayout obvifenLoginUserLayout;
    ImageView obvifenLoginDownImg;
    LinearLayout obvifenLoginDown;
    ImageView obvifenBack;
    TextView obvifenLoginSubmitBt;
    RelativeLayout layoutInputpass;
    TextView line;
    ImageView obvifenPassDown;
    RelativeLayout obvifenPopwindow;
    ImageView checkbox;
    /**
     * Starts true, and the checkbox branch of onClick is its only writer; because the checkbox
     * listener is attached only for the zb layout, other layouts keep the default unless something
     * else delivers that id.
     */
    private boolean isagree = true;
    /**
     * Time of the last click that was accepted, read by FeatureUtils.isMisTouch to reject rapid
     * repeat clicks.
     */
    private long mLastOnclickTime = 0;
    TextView obvifenAgreement;
    TextView newUserZhuce;
    TextView findMainPassword;
    TextView lineNew1;
    TextView lineNew2;
    RelativeLayout bottomlayout;
    TextView qdazzlelogo;
    private DelPopupWindow delPopupWindow;

    public LoginView(Context context) {
        super(context);
        mContext = context;
        if (HttpConfig.isZb()) {
            LayoutInflater.from(context).inflate(R.layout.zb_login, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.obvifen_login, this);
        }
        initView();
    }

    private void initView() {
        // 获取界面layout
        obvifenLoginUsernameEt = findViewById(R.id.obvifen_login_username_et);
        obvifenLoginPasswordEt = findViewById(R.id.obvifen_login_password_et);

        // The checkbox and agreement views are looked up only for the zb layout, so these fields
        // stay null otherwise and must not be used outside the zb path.
        if (HttpConfig.isZb()) {
            checkbox = findViewById(R.id.checkbox);
            checkbox.setOnClickListener(this);
            obvifenAgreement = findViewById(R.id.obvifen_agreement);
            obvifenAgreement.setOnClickListener(this);
        }
        obvifenPassDown = findViewById(R.id.obvifen_pass_down);
        obvifenPassDown.setOnClickListener(this);

        obvifenBack = findViewById(R.id.obvifen_back);
        obvifenBack.setOnClickListener(this);

        obvifenLoginDownImg = findViewById(R.id.obvifen_login_down_img);
        obvifenLoginDownImg.setOnClickListener(this);

        obvifenLoginSubmitBt = findViewById(R.id.obvifen_login_submit_bt);
        obvifenLoginSubmitBt.setOnClickListener(this);
        newUserZhuce = findViewById(R.id.new_user_zhuce);
        newUserZhuce.setOnClickListener(this);
        findMainPassword = findViewById(R.id.find_main_password);
        findMainPassword.setOnClickListener(this);

        // 填充最近登录帐户
        if (UserConfig.getInstance().isAlreadyResetPassword()) {
            // 从修改密码界面进入登录界面，默认输入修改密码成功的账号和密码
            // 修改密码后的默认帐号密码操作完成后直接置 false
            UserConfig.getInstance().setResetPasswordSuccess(false);
            // The reset-password flag is cleared before these fields are filled, so the reset
            // account prefills the form only once; later constructions fall back to the newest
            // saved account.
            obvifenLoginUsernameEt.setText(UserConfig.getInstance().getmResetPasswordAccount());
            obvifenLoginPasswordEt.setText(UserConfig.getInstance().getmResetPasswordPassword());
        } else {
            // 从其它界面进入登录界面 或者 修改密码界面进入登录界面，但是默认帐号密码不为成功的修改密码后的账号密码时，默认输入最近登录账号密码
            String[] newestAccount = AccountUtils.getNewestAccount();
            // The result of getNewestAccount is read as {name, password} at indices 0 and 1.
            obvifenLoginUsernameEt.setText(newestAccount[0]);
            obvifenLoginPasswordEt.setText(newestAccount[1]);
        }

        // The eye toggle starts unselected to match the masked input type set below; onClick
        // relies on isSelected() to tell which mode is active.
        obvifenPassDown.setSelected(false);
        // 设置默认为小黑点
        obvifenLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        // Dropdown of saved accounts: picking an item fills both fields and closes the popup,
        // while a delete callback fills the fields with the account it passes. Showing and
        // dismissing the popup swap the arrow drawable between its highlighted and normal state.
        delPopupWindow = new DelPopupWindow(mContext, this, new AccountListCallback() {
            @Override
            public void onItemClick(SdkAccount account) {
                obvifenLoginUsernameEt.setText(account.user_name);
                obvifenLoginPasswordEt.setText(account.user_password);
               delPopupWindow.dismissPopupWindow();
            }
            @Override
            public void onPopDismiss() {
                // 关闭下拉菜单弹框，更换背景为默认
                if (obvifenLoginDownImg != null) {
                    obvifenLoginDownImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down"));
                }
            }
            @Override
            public void onPopShow() {
                // 显示下拉菜单弹框，更换背景为高亮状态
                if (obvifenLoginDownImg != null) {
                    obvifenLoginDownImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down_sel"));
                }
            }
            @Override
            public void onClickDel(SdkAccount account) {
                obvifenLoginUsernameEt.setText(account.user_name);
                obvifenLoginPasswordEt.setText(account.user_password);
            }
        });

        // 非游戏内切换帐号时，直接用已填充的帐号密码登录
        if (!SharedPreferencesService.isSwitchAccount()) {
            // Runs while the view is still being constructed, so with empty or invalid prefilled
            // values the user sees a validation toast straight away instead of a request.
            loginAction();
        }
    }

    /**
     * 手动登录
     */
    private void loginAction() {
        // Both values are trimmed, so leading and trailing spaces are never part of the name or
        // password that gets validated and sent.
        String uname = obvifenLoginUsernameEt.getText().toString().trim();
        String upassword = obvifenLoginPasswordEt.getText().toString().trim();
        if (!StringUtils.isStringValid(uname)) {
            ToastUtils.show5008Toast(TipMessConfig.CONSTANT_ONE_USERNIL);
            return;
        }

        if (!StringUtils.isStringValid(upassword)) {
            ToastUtils.show5008Toast(TipMessConfig.CONSTANT_ONE_PASSNIL);
            return;
        }
        // A true result from hasInvalidPWChar rejects the password.
        if (StringUtils.hasInvalidPWChar(upassword)) {
            ToastUtils.show5008Toast(TipMessConfig.CONSTANT_ERROR_PWCHAR);
            return;
        }

        // The agreement check comes after the field checks, so an empty field is reported first;
        // the toast text depends on isZb().
        if (!isagree) {
            ToastUtils.show5008Toast(HttpConfig.isZb() ? TipMessConfig.CONSTANT_FOUR_ZBAGREE : TipMessConfig.CONSTANT_FOUR_NORAGREE);
            return;
        }

        Log.e("wutest", "login name: " + uname);
        SdkAccount account = new SdkAccount(uname, upassword, 1);
        // The account is stored as current in UserConfig before RequestHelper.login starts the
        // request.
        UserConfig.getInstance().setCurrentAccount(account);
        RequestHelper.login(account);
    }

    @Override
    public void onClick(View view) {
        // mLastOnclickTime is updated only after a click passes this check, so rejected clicks do
        // not push the window forward.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            Log.e("wutest", "频繁点击");
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();
        if (view.getId() == R.id.obvifen_back) {
            // 返回按钮
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.obvifen_login_down_img || view.getId() == R.id.obvifen_login_user_layout) {
            // 下拉箭头，下拉显示框
            delPopupWindow.popupWindowInit();
            // popupWindowInit runs on every click; the popup is then toggled, closing it when it
            // is showing and opening it otherwise.
            if (delPopupWindow.isShowing()) {
                delPopupWindow.dismissPopupWindow();
            } else {
                delPopupWindow.popupWindowShow();
            }
        } else if (view.getId() == R.id.obvifen_pass_down) {
            // 切换密码明文/密文显示
            if (obvifenPassDown.isSelected()) {
                obvifenPassDown.setSelected(false);
                obvifenPassDown.setBackgroundResource(R.drawable.obvifen_eye_off);
                obvifenLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                obvifenPassDown.setSelected(true);
                obvifenPassDown.setBackgroundResource(R.drawable.obvifen_eye_on);
                obvifenLoginPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        } else if (view.getId() == R.id.obvifen_login_submit_bt) {
            // 登录按钮
            loginAction();
        } else if (view.getId() == R.id.new_user_zhuce) {
            // 去注册按钮
            ViewManager.getInstance().showQuickRegisterView();
        } else if (view.getId() == R.id.find_main_password) {
            // 找回密码按钮
            ViewManager.getInstance().showFindPasswordView();
        } else if (view.getId() == R.id.checkbox) {
            // The drawable is chosen from the value before the flip, so it always shows the new
            // state.
            if (!isagree) {
                checkbox.setBackgroundResource(R.drawable.obvifen_checkboxtrue);
            } else {
                checkbox.setBackgroundResource(R.drawable.obvifen_checkboxfalse);
            }
            isagree = !isagree;
        } else if (view.getId() == R.id.obvifen_agreement) {
            // 查看渠道协议
            if (QdSdkConfig.getgProtocolUrl().equals("")) {
                // 从服务器加载用户协议
                String url = HttpConfig.CONSTANT_DOMAIN + "api/protocol/register_protocol.html";
                if (HttpConfig.isZb()) {
                    url = HttpConfig.CONSTANT_DOMAIN + "api/protocol/xw_reg_protocol.html";
                }
                ProtocolView.start(mContext, url, "");
            } else {
                ProtocolView.start(mContext, QdSdkConfig.getgProtocolUrl(), "");
            }
        }
    }


}
