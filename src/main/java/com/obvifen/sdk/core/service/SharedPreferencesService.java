/*
 * Stores SDK flags and strings in Android shared preferences through static accessors that all
 * share one Context set by init. Flag setters write a Status's int value. Flag getters read that
 * int back and turn it into a boolean through Status, each falling back to its own default when
 * the key is absent. String getters return the literal "default" when the key is absent or init
 * has not run. Every accessor logs an error and skips storage until init has been called, so init
 * must come first.
 */
package com.obvifen.sdk.core.service;

import android.content.Context;

import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.SharedPreferencesUtils;

/**
 * 状态操作
 */
public class SharedPreferencesService {

    private static final String TAG = SharedPreferencesService.class.getName();

    /**
     * Static and set only by init, so every accessor shares it; it stays null until init runs.
     */
    private static Context mContext;

    /**
     * These preference keys identify values already saved on the device, so renaming one leaves
     * earlier values unread under the old key.
     */
    private static final String QSDK_FIRST_IN = "QSdk_FirstInStatus";
    private static final String QSDK_SW_ACCOUNT_STATUS = "QSdk_SwitchAccountStatus";
    private static final String QSDK_FIRST_LOGIN_STATUS = "QSdk_FirstLoginStatus";
    private static final String QSDK_AUTO_LOGIN_STATUS = "QSdk_AutoLoginStatus";

    private static final String QSDK_UNIQUE_ID_STRING = "QSdk_UniqueIdString";

    private static final String YSDK_ACCESS_TOKEN_STRING = "YSdk_AccessToken";

    private static final String YSDK_OPENID_STRING = "YSdk_OpenId";

    private static final String YSDK_PAY_TOKEN_STRING = "YSdk_PayToken";

    private static final String YSDK_PF_KEY_STRING = "YSdk_PfKey";

    private static final String YSDK_PF_STRING = "Ysdk_Pf";

    private static final String YSDK_LOGIN_TYPE_STRING = "Ysdk_LoginType";

    /**
     * Calling init again replaces the Context used by every later read and write.
     */
    public static void init(Context context){
        mContext = context;
    }
    /**
     * Persists the Status's int value rather than the enum, so every read has to map it back
     * through intToBool.
     */
    private static void setStatus(String key, Status status){
        if (mContext == null){
            QdJvLog.error(TAG, "SharedPreferencesService 未初始化");
            return;
        }
        SharedPreferencesUtils.put(mContext, key, status.getValue());
    }

    private static void setString(String key, String value) {
        if (mContext == null){
            QdJvLog.error(TAG, "SharedPreferencesService 未初始化");
            return;
        }
        SharedPreferencesUtils.put(mContext, key, value);
    }

    /**
     * Returns "default" both before init and for a missing key, so a caller cannot tell these
     * cases apart from a stored "default".
     */
    private static String getString(String key){
        if (mContext == null){
            QdJvLog.error(TAG, "SharedPreferencesService 未初始化");
            return "default";
        }
        // A non-String value stored under the key makes this cast throw.
        return (String) SharedPreferencesUtils.get(mContext, key, "default");
    }
    /**
     * An int that Status.getStatusByValue cannot map comes back as null and is read as false.
     */
    private static boolean intToBool(int intValue){
        Status status = Status.getStatusByValue(intValue);
        if (status != null) {
            return status.getBoolValue();
        }
        return false;
    }
    /**
     * defaultValue serves both when not initialized and as the fallback for a missing key. A non-int
     * value stored under the key makes the cast throw.
     */
    private static boolean getStatusBoolValue(String key, int defaultValue){
        if (mContext == null){
            QdJvLog.error(TAG, "SharedPreferencesService 未初始化");
            return intToBool(defaultValue);
        }
        int storedValue = (Integer) SharedPreferencesUtils.get(mContext, key, defaultValue);
        return intToBool(storedValue);
    }

    /**
     * 设置是否首次打开应用
     */
    public static void setFirstIn(Status status){
        setStatus(QSDK_FIRST_IN, status);
    }

    /**
     * 查询是否首次打开应用
     */
    public static boolean isFirstIn(){
        // Falls back to Status.YES, so an install that has never stored this key reports first-in
        // from the YES mapping until setFirstIn writes a value.
        return getStatusBoolValue(QSDK_FIRST_IN, Status.YES.getValue());
    }

    /**
     * 设置是否切换账户
     */
    public static void setSwitchAccount(Status status){
        setStatus(QSDK_SW_ACCOUNT_STATUS, status);
    }
    /**
     * 查询是否切换账户
     */
    public static boolean isSwitchAccount(){
        // An absent key falls back to Status.NO; isFirstLogin and isAutoLogin use the same
        // fallback.
        return getStatusBoolValue(QSDK_SW_ACCOUNT_STATUS, Status.NO.getValue());
    }
    /**
     * 设置是否是第一次登陆
     */
    public static void setFirstLoginStatus(Status status){
        setStatus(QSDK_FIRST_LOGIN_STATUS, status);
    }
    /**
     * 查询是否是第一次登陆
     */
    public static boolean isFirstLogin(){
        return getStatusBoolValue(QSDK_FIRST_LOGIN_STATUS, Status.NO.getValue());
    }
    /**
     * 设置是否允许自动登陆
     */
    public static void setAutoLoginStatus(Status status){
        setStatus(QSDK_AUTO_LOGIN_STATUS, status);
    }
    /**
     * 查询是否允许自动登陆
     */
    public static boolean isAutoLogin(){
        return getStatusBoolValue(QSDK_AUTO_LOGIN_STATUS, Status.NO.getValue());
    }
    /**
     * Overwrites any earlier value; getUniqueId yields "default" when nothing was stored or init
     * has not run.
     */
    public static void setUniqueId(String uniqueId){
        setString(QSDK_UNIQUE_ID_STRING, uniqueId);
    }

    public static String getUniqueId(){
        return getString(QSDK_UNIQUE_ID_STRING);
    }

    /**
     * Each Ysdk setter and getter pair below saves and loads one string under its own key, with
     * the same "default" fallback as getUniqueId.
     */
    public static void setYsdkAccessTokenString(String accessToken){
        setString(YSDK_ACCESS_TOKEN_STRING, accessToken);
    }

    public static String getYsdkAccessTokenString(){
        return getString(YSDK_ACCESS_TOKEN_STRING);
    }

    public static void setYsdkOpenidString(String openid){
        setString(YSDK_OPENID_STRING, openid);
    }

    public static String getYsdkOpenidString(){
        return getString(YSDK_OPENID_STRING);
    }

    public static void setYsdkPayTokenString(String payToken){
        setString(YSDK_PAY_TOKEN_STRING, payToken);
    }

    public static String getYsdkPayTokenString(){
        return getString(YSDK_PAY_TOKEN_STRING);
    }

    public static void setYsdkPfKeyString(String pfKey){
        setString(YSDK_PF_KEY_STRING, pfKey);
    }

    public static String getYsdkPfKeyString(){
        return getString(YSDK_PF_KEY_STRING);
    }

    public static void setYsdkPfString(String pf){
        setString(YSDK_PF_STRING, pf);
    }

    public static String getYsdkPfString(){
        return getString(YSDK_PF_STRING);
    }

    public static void setYsdkLoginTypeString(String loginType){
        setString(YSDK_LOGIN_TYPE_STRING, loginType);
    }

    public static String getYsdkLoginTypeString(){
        return getString(YSDK_LOGIN_TYPE_STRING);
    }
}
