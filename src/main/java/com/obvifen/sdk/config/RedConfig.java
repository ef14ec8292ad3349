/*
 * Stores red-envelope and red-rain state for the whole process through plain setters and getters.
 * It holds activity times and a token, countdown minutes and seconds, red-rain list data, one rain
 * bean, and flags for a hidden floating icon and a running activity. No method derives one field
 * from another, so callers must keep related values, such as min and second, consistent
 * themselves.
 */
package com.obvifen.sdk.config;

import com.obvifen.sdk.entity.net.CheckListRedRainApiBean;
import com.obvifen.sdk.entity.net.RedEnvelopeApiBean;

import java.util.List;

public class RedConfig {
    /**
     * Built on the first getInstance call without locking and never reset, so its values last
     * until the process ends.
     */
    private static RedConfig sRedConfig;

    private String currentactivitytime;
    private String activitytime;
    private long min;
    private long second;
    private String activitytoken;
    /**
     * Exposed through setJoinMessage and getJoinMessage rather than under its own name.
     */
    private String message;
    private String usergaininterval;
    /**
     * interval is an int and raininterval is a long. They have separate setters, and neither one
     * updates the other.
     */
    private int interval;
    private String price;
    /**
     * setRedRainList and setTimelist keep the list passed in, so later changes to that list show
     * through the getters, and a null is stored as given.
     */
    private List<CheckListRedRainApiBean.DataBean> redrainlist;
    private List<Integer> timelist;
    private  RedEnvelopeApiBean.DataBean.RainBean bean;
    private long raininterval;
    //红包浮标是否被用户隐藏
    private boolean isFloatHideByUser = false;
    //红包是否处于活动时间阶段
    private boolean isCounting = false;

    private RedConfig() {

    }

    public static RedConfig getInstance() {
        if (sRedConfig == null) {
            sRedConfig = new RedConfig();
        }
        return sRedConfig;
    }

    public void setRedEnvelopeBean(RedEnvelopeApiBean.DataBean.RainBean bean) {
        this.bean = bean;
    }

    public RedEnvelopeApiBean.DataBean.RainBean getRedEnvelopeBean() {
        return bean;
    }

    public String getCurrentActivityTime() {
        return this.currentactivitytime;
    }

    public void setCurrentActivityTime(String currentactivitytime) {
        this.currentactivitytime = currentactivitytime;
    }

    public String getActivityTime() {
        return this.activitytime;
    }

    public void setActivityTime(String activitytime) {
        this.activitytime = activitytime;
    }

    public void setMin(long min) {
        this.min = min;
    }

    public long getMin() {
        return this.min;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public long getSecond() {
        return this.second;
    }

    public void setActivityToken(String activitytoken) {
        this.activitytoken = activitytoken;
    }

    public String getActivityToken() {
        return this.activitytoken;
    }

    public void setJoinMessage(String message) {
        this.message = message;
    }

    public String getJoinMessage() {
        return this.message;
    }

    public void setUserGainInterval(String usergaininterval) {
        this.usergaininterval = usergaininterval;
    }

    public String getUserGainInterval() {
        return this.usergaininterval;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return this.price;
    }

    public void setRedRainList(List<CheckListRedRainApiBean.DataBean>redrainlist) {
        this.redrainlist = redrainlist;
    }

    public List<CheckListRedRainApiBean.DataBean>getRedRainList() {
        return this.redrainlist;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return this.interval;
    }

    public long getRaininterval() {
        return raininterval;
    }

    public void setRaininterval(long raininterval) {
        this.raininterval = raininterval;
    }

    public List<Integer> getTimelist() {
        return timelist;
    }

    public void setTimelist(List<Integer> timelist) {
        this.timelist = timelist;
    }

    /**
     * Both flags start false and change only through their setters.
     */
    public boolean isFloatHideByUser() {
        return isFloatHideByUser;
    }

    public void setFloatHideByUser(boolean isFloatHideByUser) {
        this.isFloatHideByUser = isFloatHideByUser;
    }

    public boolean isCounting() {
        return isCounting;
    }

    public void setCounting(boolean isCounting) {
        this.isCounting = isCounting;
    }
}
