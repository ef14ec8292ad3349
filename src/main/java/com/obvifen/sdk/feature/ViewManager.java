/*
 * A single shared navigator for the SDK's dialog pages. It owns two dialogs, mBaseView for login,
 * register, password, phone-binding and real-name pages and redview for red-rain pages, and one
 * stack recording which pages were shown so back can redisplay the one below. init must set the
 * context before the first getInstance, because the constructor builds both dialogs and a seed
 * MainView with it. Each show method creates a fresh page, hands it to a dialog and records it,
 * either through stackAddView, which skips a page of the same class as the top, or by a direct
 * push. Bus handlers chain the login flow: a real-name check leads to a phone-binding check and
 * then a login success, which resets the stack to a single MainView.
 */
package com.obvifen.sdk.feature;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.orhanobut.logger.Logger;
import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.entity.eventbus.CheckBindPhoneWrap;
import com.obvifen.sdk.entity.eventbus.CheckRealNameAuthWrap;
import com.obvifen.sdk.entity.eventbus.FindPasswordResetWrap;
import com.obvifen.sdk.entity.eventbus.FindPasswordShowAccountWrap;
import com.obvifen.sdk.entity.eventbus.LoginSuccessWrap;
import com.obvifen.sdk.entity.eventbus.OneKeyRegisterWrap;
import com.obvifen.sdk.entity.eventbus.RealNameAuthSuccessWrap;
import com.obvifen.sdk.entity.eventbus.ResetPasswordSuccessWrap;
import com.obvifen.sdk.feature.base.BaseDialogView;
import com.obvifen.sdk.feature.base.RedDialogView;
import com.obvifen.sdk.feature.bindphone.BindPhoneMustView;
import com.obvifen.sdk.feature.bindphone.BindPhoneSkipView;
import com.obvifen.sdk.feature.bindphone.BindPhoneView;
import com.obvifen.sdk.feature.findpassword.AccountListView;
import com.obvifen.sdk.feature.findpassword.FindAccountView;
import com.obvifen.sdk.feature.findpassword.ResetPasswordView;
import com.obvifen.sdk.feature.login.AccountLoginView;
import com.obvifen.sdk.feature.login.LoginView;
import com.obvifen.sdk.feature.login.OneclickLoginView;
import com.obvifen.sdk.feature.login.PhoneLoginView;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.realname.RealNameAuthView;
import com.obvifen.sdk.feature.realname.RealNameAuthWithAccountView;
import com.obvifen.sdk.feature.realname.TeenagerConfirmDialog;
import com.obvifen.sdk.feature.redrainfloatwindow.AwardsListView;
import com.obvifen.sdk.feature.redrainfloatwindow.CheckResultview;
import com.obvifen.sdk.feature.redrainfloatwindow.DontAwardView;
import com.obvifen.sdk.feature.redrainfloatwindow.PopupRedView;
import com.obvifen.sdk.feature.redrainfloatwindow.RedMainView;
import com.obvifen.sdk.feature.redrainfloatwindow.ShowRainView;
import com.obvifen.sdk.feature.register.AccountRegisterView;
import com.obvifen.sdk.feature.register.AccountRegisterWithPhoneView;
import com.obvifen.sdk.feature.register.QuickRegisterView;
import com.obvifen.sdk.service.QdServiceSdk;
import com.obvifen.sdk.utils.AgeTipLogoDialog;
import com.obvifen.sdk.utils.PublicationInfoDialog;
import com.xuanwu.jiyansdk.GlobalAuthInfo;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewManager {

    private static ViewManager sViewManager;
    /**
     * Static so that init can set it before the instance exists; the constructor reads it when it
     * builds the dialogs.
     */
    private static Context sContext;

    private BaseDialogView mBaseView;
    /**
     * Dialog for the red-rain pages; its pages share mHasBeenShownViews with the login pages.
     */
    private RedDialogView redview;

    /**
     * Normally has a MainView at the bottom: the constructor, dismissDialog and returnLoginView
     * all restore that state.
     */
    private Stack<LinearLayout> mHasBeenShownViews = new Stack<>();


    private ViewManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mBaseView = new BaseDialogView(sContext, R.style.qdservice_loading_dialog);
        redview = new RedDialogView(sContext,R.style.qdservice_loading_dialog);

        MainView mainView = new MainView(sContext);
        // Seeds the stack so that going back from the first page shown reaches the main page.
        mHasBeenShownViews.push(mainView);

    }

    /**
     * Compares class names with the top only. For example, with the stack [MainView, LoginView],
     * adding another LoginView leaves the stack unchanged, although the caller has already given
     * the new instance to the dialog. On an empty stack the page is always pushed.
     */
    private void stackAddView(LinearLayout layout) {
        if (mHasBeenShownViews.empty()) {
            mHasBeenShownViews.push(layout);

        } else if (mHasBeenShownViews.peek().getClass().getName().equals(layout.getClass().getName())) {
            //与栈顶同类的界面不重复入栈

        } else {
            mHasBeenShownViews.push(layout);
        }
    }

    /**
     * The first call builds the dialogs from sContext, so calling this before init builds them
     * with whatever sContext holds at that moment.
     */
    public static ViewManager getInstance() {
        if (sViewManager == null) {
            sViewManager = new ViewManager();
        }

        return sViewManager;
    }

    public static void init(Context context) {
        // Only the first call creates the instance; a later init changes the context used for new
        // pages but not for the dialogs already built.
        sContext = context;
        getInstance();
    }

    /**
     * Keeps a page on the event bus only while it is on the screen: a page that back shows again
     * hears the bus again, and a page taken off the screen leaves it, so the bus does not keep it.
     */
    public static void keepOnBusWhileShown(View page) {
        page.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The guard matters because EventBus throws if the same subscriber is registered
                // twice, and a page can be attached again after being detached.
                if (!EventBus.getDefault().isRegistered(v)) {
                    EventBus.getDefault().register(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(v);
            }
        });
    }

    public void startChatPage(Context context) {
        QdServiceSdk.getInstance().startChatPage(context);
    }

    public void showLoginView() {
        LoginView loginView = new LoginView(sContext);
        // Each call creates a new LoginView instead of reusing one from the stack.
        mBaseView.addView(loginView);
        stackAddView(loginView);
    }

    public void showQuickRegisterView() {
        QuickRegisterView quickRegisterView = new QuickRegisterView(sContext);
        mBaseView.addView(quickRegisterView);
        stackAddView(quickRegisterView);
    }

    public void showAccountLoginView() {
        AccountLoginView accountLoginView = new AccountLoginView(sContext);
        mBaseView.addView(accountLoginView);
        // Pushes directly and skips the same-class check, so repeated calls leave several entries,
        // and each one needs its own back step.
        mHasBeenShownViews.push(accountLoginView);
    }

    public void showAccountLoginView4OtherLogin() {
        AccountLoginView accountLoginView = new AccountLoginView(sContext);
        // The other-login panel is switched on before the page is handed to the dialog.
        accountLoginView.showOtherLoginPanel(true);
        mBaseView.addView(accountLoginView);
        mHasBeenShownViews.push(accountLoginView);
    }

    public void showPhoneLoginView() {
        PhoneLoginView phoneLoginView = new PhoneLoginView(sContext);
        mBaseView.addView(phoneLoginView);
        mHasBeenShownViews.push(phoneLoginView);
    }

    public void showOneclickLoginView(){
        OneclickLoginView oneclickLoginView = new OneclickLoginView(sContext);
        mBaseView.addView(oneclickLoginView);
        mHasBeenShownViews.push(oneclickLoginView);
        // Logs the stack size after the push.
        Log.e("devuser1",""+mHasBeenShownViews.size());
    }



    public void showAccountRegisterWithPhoneView() {
        AccountRegisterWithPhoneView accountRegisterWithPhoneView = new AccountRegisterWithPhoneView(sContext);
        mBaseView.addView(accountRegisterWithPhoneView);
        stackAddView(accountRegisterWithPhoneView);
    }

    public void showAccountRegisterView() {
        AccountRegisterView accountRegisterView = new AccountRegisterView(sContext);
        mBaseView.addView(accountRegisterView);
        stackAddView(accountRegisterView);
    }

    public TeenagerConfirmDialog.Builder showTeenagerConfirmDialog() {
        // Nothing is shown or pushed here; the caller builds and shows the dialog through the
        // returned builder.
        return new TeenagerConfirmDialog.Builder(sContext);
    }

    public void showMainView() {
        MainView mainView = new MainView(sContext);
        mBaseView.addView(mainView);
        stackAddView(mainView);
    }

    public void showFindPasswordView() {
        FindAccountView findPasswordView = new FindAccountView(sContext);
        mBaseView.addView(findPasswordView);
        stackAddView(findPasswordView);
    }

    public void showAccountListView() {
        AccountListView accountListView = new AccountListView(sContext);
        mBaseView.addView(accountListView);
        stackAddView(accountListView);
    }

    public void showResetPasswordView() {
        ResetPasswordView resetPasswordView = new ResetPasswordView(sContext);
        mBaseView.addView(resetPasswordView);
        stackAddView(resetPasswordView);
    }

    public void showBindPhoneMustView() {
        BindPhoneMustView bindPhoneView = new BindPhoneMustView(sContext);
        mBaseView.addView(bindPhoneView);
        stackAddView(bindPhoneView);
    }

    public void showBindPhoneSkipView() {
        BindPhoneSkipView bindPhoneView = new BindPhoneSkipView(sContext);
        mBaseView.addView(bindPhoneView);
        stackAddView(bindPhoneView);
    }

    public void showBindPhoneView(Boolean force) {
        // force is passed to the page; the page is pushed directly, like the account and phone
        // login pages.
        BindPhoneView bindPhoneView = new BindPhoneView(sContext, force);
        mBaseView.addView(bindPhoneView);
        mHasBeenShownViews.push(bindPhoneView);
    }

    public void showRealNameAuthView(boolean force, RealNameAuthView.NextStep nextStep) {
        // Only this overload hides the publication info and dismisses the age tip dialog; the
        // overload with a message leaves both as they are.
        PublicationInfoDialog.getInstance(sContext).setPublicationInfoInvisible();
        AgeTipLogoDialog.getInstance(sContext).dismiss();
        RealNameAuthView realNameAuthView = new RealNameAuthView(sContext,force,nextStep);
        mBaseView.addView(realNameAuthView);
        stackAddView(realNameAuthView);
    }

    public void showRealNameAuthView(boolean force, RealNameAuthView.NextStep nextStep, String message) {
        RealNameAuthView realNameAuthView = new RealNameAuthView(sContext,force,nextStep,message);
        mBaseView.addView(realNameAuthView);
        stackAddView(realNameAuthView);
    }

    public void showRealNameAuthWithAccountView() {
        RealNameAuthWithAccountView realNameAuthWithAccountView = new RealNameAuthWithAccountView(sContext);
        mBaseView.addView(realNameAuthWithAccountView);
        stackAddView(realNameAuthWithAccountView);
    }

    public void returnPreviousView() {
        Log.e("devtest","返回上一页");
        // Pops the current page. For example, [MainView, LoginView, QuickRegisterView] becomes
        // [MainView, LoginView], and LoginView is then shown again.
        if (!mHasBeenShownViews.empty())
        mHasBeenShownViews.pop();
        if (mHasBeenShownViews.empty()) {
            // When only one entry was left, the stack is now empty and there is nothing to go back
            // to.
            return;
        }
        // When the dialog is not showing, the stack is still popped but no page is shown.
        if (mBaseView.isShowing()) {
            Logger.d(mHasBeenShownViews.peek().getClass().getName());
            View previousView = mHasBeenShownViews.peek();
            if (previousView.getClass().getName().equals(MainView.class.getName())) {
                // A MainView is rebuilt for display, while the stack keeps the old instance.
                previousView = new MainView(sContext);
            }
            if (previousView instanceof AccountRegisterView){
                // An AccountRegisterView is replaced by a fresh one: it is popped and then
                // recreated and pushed by showAccountRegisterView.
                mHasBeenShownViews.pop();
                showAccountRegisterView();
            }else {
                mBaseView.addView(previousView);
            }
        }
    }

    public void dismissDialog() {
        // Clears the stack before dismissing, then seeds a new MainView so the next show starts
        // from the same state as after construction.
        mHasBeenShownViews.clear();
        mBaseView.dismiss();
        MainView mainView = new MainView(sContext);

        mHasBeenShownViews.push(mainView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessWrap loginSuccessWrap) {
        dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneKeyRegisterWrapSuccess(OneKeyRegisterWrap oneKeyRegisterWrap) {
        dismissDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealNameAuthSuccess(RealNameAuthSuccessWrap realNameAuthSuccessWrap) {
        // Same object as this, since the bus delivers to the single instance; after a successful
        // real-name check the user returns to the page below.
        getInstance().returnPreviousView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckBindPhone(CheckBindPhoneWrap checkBindPhoneWrap) {
        // Second step of the login chain: the phone-binding page if one is needed, with force
        // taken from UserConfig; otherwise a login success, which dismisses the dialog.
        if (UserConfig.getInstance().isLoginNeedBindPhone()) {
            showBindPhoneView(UserConfig.getInstance().isLoginNeedBindPhoneForce());
        } else {
            EventBus.getDefault().post(new LoginSuccessWrap());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckRealNameAuth(CheckRealNameAuthWrap checkRealNameAuthWrap) {
        // First step of the login chain: the real-name page continuing to LOGIN, or else the
        // phone-binding check.
        if (UserConfig.getInstance().isNeedRealAuth()) {
            showRealNameAuthView(UserConfig.getInstance().isNeedRealAuthForce(), RealNameAuthView.NextStep.LOGIN);
        } else {
            EventBus.getDefault().post(new CheckBindPhoneWrap());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAccountList(FindPasswordShowAccountWrap findPasswordShowAccountWrap) {
        showAccountListView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFindPasswordReset(FindPasswordResetWrap findPasswordResetWrap) {
        showResetPasswordView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetPasswordSuccess(ResetPasswordSuccessWrap resetPasswordSuccessWrap) {
        // returnLoginView leaves [MainView, one-click or phone login], so after the account login
        // is pushed on top, back returns to that login page.
        returnLoginView();
        showAccountLoginView();
    }
    public void closeRedView(){
        Log.d("devuser2","closeRedView");
        // Takes the red-rain pages off the shared stack and keeps the login pages under them. The
        // float window is hidden only if the user hid it and no countdown is running.
        mHasBeenShownViews.removeIf(view -> view.getClass().getPackage() == RedMainView.class.getPackage());
        // Only redview is dismissed; the login dialog and its pages under the removed entries stay
        // as they are.
        redview.dismiss();
        if (RedConfig.getInstance().isFloatHideByUser() && !RedConfig.getInstance().isCounting()) {
            QdSdkManager.getInstance().hideFloatWindow();
        }
    }
    public void showRedView(){
        RedMainView redMainView = new RedMainView(sContext);
        // Red-rain pages go to redview but are recorded on the same stack as the login pages,
        // which is why closing removes them by package.
        redview.addView(redMainView);
        stackAddView(redMainView);

    }
    public void showCheckRedView() {
        CheckResultview checkResultview = new CheckResultview(sContext);
        redview.addView(checkResultview);
        stackAddView(checkResultview);

    }
    public void showAwardListView() {
        AwardsListView awardsListView = new AwardsListView(sContext);
        redview.addView(awardsListView);
        stackAddView(awardsListView);

    }
    public void showDontAwardView() {
        DontAwardView dontAwardView = new DontAwardView(sContext);
        redview.addView(dontAwardView);
        stackAddView(dontAwardView);

    }
    public void showRainView() {
        ShowRainView showRainView = new ShowRainView(sContext);
        // Same page class as showSetRainView, but given to redview through addContentView instead
        // of addView.
        redview.addContentView(showRainView);
        stackAddView(showRainView);

    }
    public void showSetRainView() {
        ShowRainView showRainView = new ShowRainView(sContext);
        redview.addView(showRainView);
        stackAddView(showRainView);

    }
    public void returnLoginView(){
        // Starts again from a stack holding only a new MainView, then pushes exactly one login
        // page on it, so the logged size is 2 in either branch.
        mHasBeenShownViews.clear();
        MainView mainView = new MainView(sContext);
        mHasBeenShownViews.push(mainView);
        // One-click login is chosen only when the one-key flag is set and the security phone is
        // not an empty string; otherwise phone login is shown.
        if(MainViewConfig.IS_JIYAN_ONEKEY_LOGIN&&!GlobalAuthInfo.getSecurityPhone().equals("")) {
            showOneclickLoginView();
            Log.e("主界面：","showOneclickLoginView,界面栈的大小为："+mHasBeenShownViews.size());
        }else{
            showPhoneLoginView();
            Log.e("主界面：","showPhoneLoginView,界面栈的大小为："+mHasBeenShownViews.size());
        }
    }

    public void showPopupRedView() {
        PopupRedView popupRedView = new PopupRedView(sContext);
        redview.addView(popupRedView);
        stackAddView(popupRedView);

    }
    public void dismissPopupRedView() {
        // Takes the red-rain pages off the shared stack and keeps the login pages under them.
        mHasBeenShownViews.removeIf(view -> view.getClass().getPackage() == RedMainView.class.getPackage());
        // Unlike closeRedView, the float window is left as it is.
        redview.dismiss();

    }



}
