/*
 * Holds login-screen switches and logo addresses as static fields with getter and setter pairs, so
 * one setter call changes what every later reader sees for the rest of the process. Nothing in
 * this class fetches or resets the values. Until a setter runs, the private flags read false and
 * the two addresses read null, while the two public flags start true and can be assigned directly.
 */
package com.obvifen.sdk.config;

/**
 * 登录界面配置: what the login views show, from the server's game config (MainViewStatusBean).
 */
public class MainViewConfig {

    // 极验一键登录 (with a security phone from the sign-in SDK)
    public static boolean IS_JIYAN_ONEKEY_LOGIN = true;
    // 客服入口
    public static boolean IS_CUSTOMER_CENTER_SWITCH = true;

    /**
     * These flags stay false until their setters are called.
     */
    private static boolean logoShow;
    private static boolean accountRegisterShow;
    private static boolean speedRegisterShow;
    private static boolean phoneSpeedRegisterShow;
    private static boolean accountRegisterBindPhoneShow;
    // 适龄提示
    private static boolean showAgeTipLogo;
    // logo url, replaced by the local file once downloaded
    private static String ageTipLogoUrl;
    // 适龄说明页
    private static String ageRightAgeLogoUrl;

    public static boolean isLogoShow() {
        return logoShow;
    }

    public static void setLogoShow(boolean logoShow) {
        MainViewConfig.logoShow = logoShow;
    }

    public static boolean isAccountRegisterShow() {
        return accountRegisterShow;
    }

    public static void setAccountRegisterShow(boolean accountRegisterShow) {
        MainViewConfig.accountRegisterShow = accountRegisterShow;
    }

    public static boolean isSpeedRegisterShow() {
        return speedRegisterShow;
    }

    public static void setSpeedRegisterShow(boolean speedRegisterShow) {
        MainViewConfig.speedRegisterShow = speedRegisterShow;
    }

    public static boolean isPhoneSpeedRegisterShow() {
        return phoneSpeedRegisterShow;
    }

    public static void setPhoneSpeedRegisterShow(boolean phoneSpeedRegisterShow) {
        MainViewConfig.phoneSpeedRegisterShow = phoneSpeedRegisterShow;
    }

    public static boolean isAccountRegisterBindPhoneShow() {
        return accountRegisterBindPhoneShow;
    }

    public static void setAccountRegisterBindPhoneShow(boolean accountRegisterBindPhoneShow) {
        MainViewConfig.accountRegisterBindPhoneShow = accountRegisterBindPhoneShow;
    }

    public static boolean isShowAgeTipLogo() {
        return showAgeTipLogo;
    }

    public static void setShowAgeTipLogo(boolean showAgeTipLogo) {
        MainViewConfig.showAgeTipLogo = showAgeTipLogo;
    }

    /**
     * Returns whatever was last set, which may be a remote address or a local path, or null before
     * any set.
     */
    public static String getAgeTipLogoUrl() {
        return ageTipLogoUrl;
    }

    /**
     * No check or download happens here; the caller decides whether to pass an address or a local
     * path.
     */
    public static void setAgeTipLogoUrl(String ageTipLogoUrl) {
        MainViewConfig.ageTipLogoUrl = ageTipLogoUrl;
    }

    public static String getAgeRightAgeLogoUrl() {
        return ageRightAgeLogoUrl;
    }

    public static void setAgeRightAgeLogoUrl(String ageRightAgeLogoUrl) {
        MainViewConfig.ageRightAgeLogoUrl = ageRightAgeLogoUrl;
    }
}
