/*
 * Holds the marquee settings for the whole process, together with a request source used only in
 * logs and the gap between marquee requests. Values are stored raw through setters. The date and
 * time getters parse the stored strings on every call and throw ParseException when a string does
 * not fit its pattern. getConfigStatus reduces the numeric switch to a boolean.
 */
package com.obvifen.sdk.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 跑马灯信息配置类
 */
public class MarqueeConfig {

    /**
     *
     * Log统计专用,标注跑马灯请求是来自登录初始化还是充值完成
     */

    // 登录初始化界面
    public static final String LOGIN_INIT = "login_init";
    // 充值完成界面
    public static final String CHARGE_AFTER = "chargeAfter";

    /**
     * Created lazily by getInstance with no locking. It is never reset in this class, so its
     * values last for the life of the process.
     */
    private static MarqueeConfig sInstance;

    // 请求入口 此参数仅用于Log统计 (LOGIN_INIT--登录初始化,CHARGE_AFTER--充值完成)
    private String requestAction = LOGIN_INIT;
    //请求跑马灯的间隔时间(毫秒)
    private int duration = 12000;

    //游戏是否进入首页 默认为否
    private boolean hasEnterGame = false;
    //跑马灯配置开关状态,0--关闭,1--打开
    private int configStatus = 0;
    //公告URL
    private String htmlContent;
    //跑马灯内容
    private String content;
    //字体颜色
    private String color;
    //背景色
    private String bgColor;
    //当前跑马灯显示有效期(开始时间)
    private String showDateStart;
    //当前跑马灯显示有效期(结束时间）
    private String showDateEnd;
    //每日跑马灯显示有效时间(开始时间)
    private String showTimeStart;
    //每日跑马灯显示有效时间(结束时间)
    private String showTimeEnd;
    //滚动一轮跑马灯时间,-1 -- 只滚动一次 其余按照这个间隔时间滚动(单位: 秒)
    private int interval;

    private MarqueeConfig() {

    }

    public static MarqueeConfig getInstance() {
        if (sInstance == null) {
            sInstance = new MarqueeConfig();
        }
        return sInstance;
    }

    public String getRequestAction() {
        return requestAction;
    }

    public void setRequestAction(String requestAction) {
        this.requestAction = requestAction;
    }

    /**
     * The default of 12000 ms means 12 seconds between requests.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean hasEnterGame() {
        return hasEnterGame;
    }

    public void setHasEnterGame(boolean hasEnterGame) {
        this.hasEnterGame = hasEnterGame;
    }

    /**
     * True only for exactly 1. Zero and every other value, such as 2, read as off.
     */
    public boolean getConfigStatus() {
        return configStatus == 1;
    }

    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Builds a new formatter per call. A matching string parses to midnight of that day in the
     * default time zone, and a field never set is passed to parse as null.
     */
    public Date getShowDateStart() throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(showDateStart);
    }

    /**
     * Stored unchecked, so a wrong format shows up only when getShowDateStart parses it.
     */
    public void setShowDateStart(String showDateStart) {
        this.showDateStart = showDateStart;
    }

    public Date getShowDateEnd() throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(showDateEnd);
    }

    public void setShowDateEnd(String showDateEnd) {
        this.showDateEnd = showDateEnd;
    }

    /**
     * Only a clock time is parsed, so the resulting Date falls on the epoch day in the default
     * time zone. It compares meaningfully only with times parsed the same way.
     */
    public Date getShowTimeStart() throws ParseException {
        return new SimpleDateFormat("HH:mm:ss").parse(showTimeStart);
    }

    public void setShowTimeStart(String showTimeStart) {
        this.showTimeStart = showTimeStart;
    }

    public Date getShowTimeEnd() throws ParseException {
        return new SimpleDateFormat("HH:mm:ss").parse(showTimeEnd);
    }

    public void setShowTimeEnd(String showTimeEnd) {
        this.showTimeEnd = showTimeEnd;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        // Leaves out requestAction, duration and hasEnterGame, and prints the raw date and time
        // strings rather than parsed values.
        return "MarqueeConfig{" +
                "configStatus=" + configStatus +
                ", htmlContent=" + htmlContent +
                ", content=" + content +
                ", color=" + color +
                ", bgColor=" + bgColor +
                ", showDateStart=" + showDateStart +
                ", showDateEnd=" + showDateEnd +
                ", showTimeStart=" + showTimeStart +
                ", showTimeEnd=" + showTimeEnd +
                ", interval=" + interval +
                '}';
    }
}
