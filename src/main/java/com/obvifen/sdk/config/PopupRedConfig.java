/*
 * Holds the login red-packet popup settings for the whole process: an on/off switch plus the popup
 * texts and target page, which start as 0 and empty strings. clear resets the switch and drops the
 * singleton, so the next getInstance starts from defaults.
 */
package com.obvifen.sdk.config;

/**
 * 登录时自动领取红包配置类
 */
public class PopupRedConfig {

    private static PopupRedConfig sInstance;
    //配置开关状态,0--关闭,1--打开
    private int configStatus = 0;
    //弹窗内容
    private String content = "";
    //弹框底部文案
    private String footer = "";
    //弹窗点击跳转页面
    private String jumpPage = "";
    private String current = "";

    private PopupRedConfig() {
    }

    public static PopupRedConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PopupRedConfig();
        }
        return sInstance;
    }

    /**
     * True only for exactly 1.
     */
    public boolean isConfigOpen() {
        return configStatus == 1;
    }

    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getJumpPage() {
        return jumpPage;
    }

    public void setJumpPage(String jumpPage) {
        this.jumpPage = jumpPage;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    /**
     * Any reference taken before clear still points at the old object, which keeps its strings but
     * now reads as closed.
     */
    public void clear(){
        configStatus = 0;
        sInstance = null;
    }
}
