/*
 * Holds VIP settings in one process-wide object: a master switch, a float flag, a readiness flag,
 * and a tip's header, footer, display time and shown state. Integer switches are stored as given
 * and read back as booleans.
 */
package com.obvifen.sdk.core.config;

public class VIPConfig {

    /**
     * Kept as the raw int. getVipConfigState is true only for exactly 1, so 0, 2 or -1 all read as
     * off.
     */
    private int vipConfigState = 0;//vip的总开关
    private int gFloatIsVip = 0;
    private boolean vipConfigPrepare = false;//是否配置完成


    /**
     * Public and static, so code can also read or overwrite it directly, not only through
     * setInstance.
     */
    public static VIPConfig instance;

    //提示
    private boolean isShowedVIPTip = false;
    /**
     * Defaults to 0, so isShowTip stays false until setShowTip(1) is called.
     */
    private int showTip;//是否需要弹窗提醒
    private String tipHeader = "";//弹窗头
    private String tipFooter = "";//弹窗尾
    private int tipShowTime = 0;//提示消失时间

    /**
     * Builds a default object only while the field is null. After setInstance(null), the next call
     * creates a fresh default and drops earlier settings.
     */
    public static VIPConfig getInstance() {
        if (instance == null) instance = new VIPConfig();
        return instance;
    }

    public boolean isgFloatIsVIP() {
        return gFloatIsVip == 1;
    }

    public void setgFloatIsVIP(int gFloatIsVip) {
        this.gFloatIsVip = gFloatIsVip;
    }

    public boolean getVipConfigState() {
        return vipConfigState == 1;
    }

    public void setVipConfigState(int vipConfigState) {
        this.vipConfigState = vipConfigState;
    }

    public boolean getVipConfigPrepare() {
        return vipConfigPrepare;
    }

    public void setVipConfigPrepare(boolean vipConfigPrepare) {
        this.vipConfigPrepare = vipConfigPrepare;
    }

    public boolean isShowTip() {
        return showTip == 1;
    }

    public void setShowTip(int showTip) {
        this.showTip = showTip;
    }

    public String getTipHeader() {
        return tipHeader;
    }

    public void setTipHeader(String tipHeader) {
        this.tipHeader = tipHeader;
    }

    public String getTipFooter() {
        return tipFooter;
    }

    public void setTipFooter(String tipFooter) {
        this.tipFooter = tipFooter;
    }

    public int getTipShowTime() {
        return tipShowTime;
    }

    public void setTipShowTime(int tipShowTime) {
        this.tipShowTime = tipShowTime;
    }

    /**
     * Prints raw int values, not the boolean views the getters return.
     */
    @Override
    public String toString() {
        return "VIPConfig{" +
                "vipConfigState=" + vipConfigState +
                ", gFloatIsVip=" + gFloatIsVip +
                ", vipConfigPrepare=" + vipConfigPrepare +
                ", isShowedVIPTip=" + isShowedVIPTip +
                ", showTip=" + showTip +
                ", tipHeader='" + tipHeader + '\'' +
                ", tipFooter='" + tipFooter + '\'' +
                ", tipShowTime=" + tipShowTime +
                '}';
    }

    public static void setInstance(VIPConfig instance) {
        VIPConfig.instance = instance;
    }

    public boolean isShowedVIPTip() {
        return isShowedVIPTip;
    }

    public void setShowedVIPTip(boolean showedVIPTip) {
        isShowedVIPTip = showedVIPTip;
    }

}
