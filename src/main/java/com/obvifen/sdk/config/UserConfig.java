/*
 * Holds the signed-in user's account and SDK flow state in one lazily created shared instance that
 * the login, registration, real-name, phone-binding and password-reset flows read and write. The
 * two updateUserConfig overloads fill the identity and policy fields from a registration or
 * user-centre response in one step, while the single setters cover values gathered along the way,
 * such as the reset-password inputs. The is… methods turn the stored integer codes into yes/no
 * answers by comparing them with the constants declared at the top. Nothing is persisted here, so
 * every field starts at its Java default in each new process.
 */
package com.obvifen.sdk.config;

import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.entity.net.RegisterBean;
import com.obvifen.sdk.entity.net.UserCenterBean;
import com.obvifen.sdk.log.QdLogcatCrashHandler;

public class UserConfig {
    /**
     * Bind-phone, real-auth and login-bind-phone codes use 0 for "not required", 1 for "forced"
     * and 2 for "may skip"; registration bind-phone uses its own pair of codes, 1010 and 1000.
     */
    public final static int CONSTANT_BIND_PHONE_YES = 1;
    public final static int CONSTANT_BIND_PHONE_NO = 0;
    public final static int CONSTANT_REAL_AUTH_FORCE = 1;
    public final static int CONSTANT_REAL_AUTH_SKIP = 2;
    public final static int CONSTANT_REAL_AUTH_UNWANTED = 0;
    public final static int CONSTANT_LOGIN_BIND_PHONE_FORCE = 1;
    public final static int CONSTANT_LOGIN_BIND_PHONE_SKIP = 2;
    public final static int CONSTANT_LOGIN_BIND_PHONE_UNWANTED = 0;
    public final static int CONSTANT_REGISTER_BIND_PHONE_YES = 1010;
    public final static int CONSTANT_REGISTER_BIND_PHONE_NO = 1000;
    public final static int CONSTANT_AUTH_YES = 1;
    public final static int CONSTANT_AUTH_NO = 0;
    /**
     * Anti-addiction codes from the server's cm field: 0 means no real-name record, 1 passed, 2
     * under age.
     */
    public final static int CONSTANT_ANTI_ADDICTION_NOREAL = 0;
    public final static int CONSTANT_ANTI_ADDICTION_PASS = 1;
    public final static int CONSTANT_ANTI_ADDICTION_UNDERAGE = 2;
    public final static String CONSTANT_PHONE_SPEED_REGISTER = "phone_speed_register";
    public final static String CONSTANT_SPEED_REGISTER = "speed_register";
    public final static String CONSTANT_REAL_NAME_AUTH_LOGIN = "login";
    public final static String CONSTANT_REAL_NAME_AUTH_REGISTER = "register";
    public final static String CONSTANT_REAL_NAME_AUTH_CHARGE = "charge";
    public final static String CONSTANT_REAL_NAME_AUTH_COMMON = "common";

    /**
     * Created on the first getInstance call and then reused, so every caller in the process sees
     * the same field values.
     */
    private static UserConfig sUserConfig;
    private String mUid;
    private int mAntiAddictionState;
    private int mBindPhoneState;
    private String mRegisterUsername;
    private String mRegisterPassword;
    private int mLoginNeedBindPhoneState;
    private String mOneKeyRegisterUsername;
    private String mOneKeyRegisterPassword;
    private String mOneKeyRegisterMd5Password;
    private String onlineToken;
    private int mNeedRealAuthState;
    private String mPayRealNameAuthStatus;
    private String mFindPasswordAccounts;
    private String mResetPasswordAccount;
    private String mResetPasswordPhone;
    private String mResetPasswordPassword;
    private String mResetPasswordVCode;
    private String mRealNameType;
    private boolean isResetPasswordSuccess = false;
    private int mRegisterNeedBindPhoneState;
    private String mAuid;
    private String mPasswordInRemoteDB;
    private String mSpeedRegisterType;
    private CouponBean mCouponList; // 礼券

    private SdkAccount currentAccount;

    private boolean loginState = false;// 当前登录状态


    private UserConfig() {
    }

    public static UserConfig getInstance() {
        if (sUserConfig == null) {
            sUserConfig = new UserConfig();
        }
        return sUserConfig;
    }
    /**
     * A null or empty token is ignored, so an earlier token stays in place instead of being
     * cleared.
     */
    public void setOnlineToken(String token) {
        if (token != null && !token.equals("")) {
            this.onlineToken = token;
        }
    }

    /**
     * Never returns null: before any non-empty token is set, callers get "" and can concatenate or
     * compare it without a null check.
     */
    public String getOnlineToken() {
        if (onlineToken == null)
            return "";
        return onlineToken;
    }

    /**
     * Any non-zero state counts as authenticated, so both 1 (passed) and 2 (under age) return true
     * and only 0 returns false.
     */
    public boolean isAuth() {
        return mAntiAddictionState != CONSTANT_ANTI_ADDICTION_NOREAL;
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public int getmNeedRealAuthState() {
        return mNeedRealAuthState;
    }

    public void setmNeedRealAuthState(int mNeedRealAuthState) {
        this.mNeedRealAuthState = mNeedRealAuthState;
    }

    public String getmAuid() {
        return mAuid;
    }

    public void setmAuid(String mAuid) {
        this.mAuid = mAuid;
    }

    public int getmLoginNeedBindPhoneState() {
        return mLoginNeedBindPhoneState;
    }

    public void setmLoginNeedBindPhoneState(int mLoginNeedBindPhoneState) {
        this.mLoginNeedBindPhoneState = mLoginNeedBindPhoneState;
    }

    public int getmAntiAddictionState() {
        return mAntiAddictionState;
    }

    public void setmAntiAddictionState(int mAntiAddictionState) {
        this.mAntiAddictionState = mAntiAddictionState;
    }

    public int getmBindPhoneState() {
        return mBindPhoneState;
    }

    public void setmBindPhoneState(int mBindPhoneState) {
        this.mBindPhoneState = mBindPhoneState;
    }

    public String getmRegisterUsername() {
        return mRegisterUsername;
    }

    public void setmRegisterUsername(String mRegisterUsername) {
        this.mRegisterUsername = mRegisterUsername;
    }

    public String getmRegisterPassword() {
        return mRegisterPassword;
    }

    public void setmRegisterPassword(String mRegisterPassword) {
        this.mRegisterPassword = mRegisterPassword;
    }

    public int getmRegisterNeedBindPhoneState() {
        return mRegisterNeedBindPhoneState;
    }

    public void setmRegisterNeedBindPhoneState(int mRegisterNeedBindPhoneState) {
        this.mRegisterNeedBindPhoneState = mRegisterNeedBindPhoneState;
    }

    public String getmOneKeyRegisterUsername() {
        return mOneKeyRegisterUsername;
    }

    public void setmOneKeyRegisterUsername(String mOneKeyRegisterUsername) {
        this.mOneKeyRegisterUsername = mOneKeyRegisterUsername;
    }

    public String getmOneKeyRegisterPassword() {
        return mOneKeyRegisterPassword;
    }

    public void setmOneKeyRegisterPassword(String mOneKeyRegisterPassword) {
        this.mOneKeyRegisterPassword = mOneKeyRegisterPassword;
    }

    public String getmOneKeyRegisterMd5Password() {
        return mOneKeyRegisterMd5Password;
    }

    public void setmOneKeyRegisterMd5Password(String mOneKeyRegisterMd5Password) {
        this.mOneKeyRegisterMd5Password = mOneKeyRegisterMd5Password;
    }

    public String getmPayRealNameAuthStatus() {
        return mPayRealNameAuthStatus;
    }

    public void setmPayRealNameAuthStatus(String mPayRealNameAuthStatus) {
        this.mPayRealNameAuthStatus = mPayRealNameAuthStatus;
    }

    public String getmFindPasswordAccounts() {
        return mFindPasswordAccounts;
    }

    public void setmFindPasswordAccounts(String mFindPasswordAccounts) {
        this.mFindPasswordAccounts = mFindPasswordAccounts;
    }

    public String getmResetPasswordAccount() {
        return mResetPasswordAccount;
    }

    public void setmResetPasswordAccount(String mResetPasswordAccount) {
        this.mResetPasswordAccount = mResetPasswordAccount;
    }

    public String getmResetPasswordPhone() {
        return mResetPasswordPhone;
    }


    public void setmResetPasswordPhone(String mResetPasswordPhone) {
        this.mResetPasswordPhone = mResetPasswordPhone;
    }

    public void setResetPasswordSuccess(boolean resetPasswordSuccess) {
        isResetPasswordSuccess = resetPasswordSuccess;
    }

    public String getmResetPasswordPassword() {
        return mResetPasswordPassword;
    }

    public void setmResetPasswordPassword(String mResetPasswordPassword) {
        this.mResetPasswordPassword = mResetPasswordPassword;
    }

    public String getmResetPasswordVCode() {
        return mResetPasswordVCode;
    }

    public void setmResetPasswordVCode(String mResetPasswordVCode) {
        this.mResetPasswordVCode = mResetPasswordVCode;
    }

    public String getmRealNameType() {
        return mRealNameType;
    }

    public void setmRealNameType(String mRealNameType) {
        this.mRealNameType = mRealNameType;
    }

    public boolean isAlreadyResetPassword() {
        return isResetPasswordSuccess;
    }

    /**
     * True for both 1 (forced) and 2 (skippable). For example, state 2 gives true here but false
     * from isNeedRealAuthForce, so callers check this first and then the forced variant.
     */
    public boolean isNeedRealAuth() {
        return mNeedRealAuthState != CONSTANT_AUTH_NO;
    }

    /**
     * Only state 1 returns true; 0 and 2 return false.
     */
    public boolean isNeedRealAuthForce() {
        return mNeedRealAuthState != CONSTANT_AUTH_NO && mNeedRealAuthState == CONSTANT_AUTH_YES;
    }

    /**
     * Follows the same 0/1/2 scheme as the real-auth checks: any non-zero value means the login
     * flow should offer phone binding.
     */
    public boolean isLoginNeedBindPhone() {
        return mLoginNeedBindPhoneState != CONSTANT_AUTH_NO;
    }

    /**
     * True only for code 1, the case where binding cannot be skipped.
     */
    public boolean isLoginNeedBindPhoneForce() {
        return mLoginNeedBindPhoneState != CONSTANT_AUTH_NO && mLoginNeedBindPhoneState == CONSTANT_AUTH_YES;
    }

    /**
     * Only the exact code 1010 counts as forced; 1000 or any other value returns false.
     */
    public boolean isRegisterNeedBindPhoneForce() {
        return mRegisterNeedBindPhoneState == CONSTANT_REGISTER_BIND_PHONE_YES;
    }

    public boolean isAlreadyBindPhone() {
        return mBindPhoneState == CONSTANT_BIND_PHONE_YES;
    }

    /**
     * Copies a registration response. The message's password field goes into the MD5 slot and pwd
     * into the plain slot, and a null pwd leaves any earlier plain password in place. The
     * registration bind-phone state and the login flag are not changed here.
     */
    public void updateUserConfig(RegisterBean registerBean) {
        mOneKeyRegisterMd5Password = registerBean.getMessage().getPassword();
        mOneKeyRegisterUsername = registerBean.getMessage().getPlat_user_name();
        if (registerBean.getMessage().getPwd() != null) {
            mOneKeyRegisterPassword = registerBean.getMessage().getPwd();
        }
        mUid = registerBean.getMessage().getUid();
        mAuid = registerBean.getMessage().getAuid();
        mAntiAddictionState = registerBean.getMessage().getCm();
        mLoginNeedBindPhoneState = registerBean.getMessage().getNeed_bind();
        mNeedRealAuthState = registerBean.getMessage().getAuthenticate();
        mBindPhoneState = registerBean.getMessage().getBind_cellphone();
    }

    /**
     * Copies a user-centre response. The one-key registration fields are left as they are.
     */
    public void updateUserConfig(UserCenterBean userCenterBean) {
        mUid = userCenterBean.getMessage().getUid();
        mAuid = userCenterBean.getMessage().getAuid();
        // cm arrives as a string, so Integer.parseInt throws NumberFormatException if it is null
        // or not numeric. In that case uid and auid have already been overwritten, but the
        // remaining fields and the crash-handler save are skipped.
        mAntiAddictionState = Integer.parseInt(userCenterBean.getMessage().getCm());
        mLoginNeedBindPhoneState = userCenterBean.getMessage().getNeed_bind();
        mNeedRealAuthState = userCenterBean.getMessage().getAuthenticate();
        mBindPhoneState = userCenterBean.getMessage().getBind_cellphone();
        //保存当前平台uid
        QdLogcatCrashHandler.getInstance().savePlatUserName(mUid);
    }

    public String getmPasswordInRemoteDB() {
        return mPasswordInRemoteDB;
    }

    public void setmPasswordInRemoteDB(String mPasswordInRemoteDB) {
        this.mPasswordInRemoteDB = mPasswordInRemoteDB;
    }

    public String getmSpeedRegisterType() {
        return mSpeedRegisterType;
    }

    public void setmSpeedRegisterType(String mSpeedRegisterType) {
        this.mSpeedRegisterType = mSpeedRegisterType;
    }

    public SdkAccount getCurrentAccount() {

        return currentAccount;
    }

    /**
     * Set separately from the updateUserConfig copies; neither overload touches it.
     */
    public void setCurrentAccount(SdkAccount sdkAccount) {
        this.currentAccount = sdkAccount;
    }
    public boolean isLoginState() {
        return loginState;
    }

    /**
     * Starts false in each process and changes only through this setter.
     */
    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }


}
