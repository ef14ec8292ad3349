/*
 * Holds the result of a login: user identity, token, time, floating-window tip settings and a
 * first-login flag. The constructor also computes a sign from username, token and userid. The
 * setters only store values and never recompute the sign, so sign reflects the constructor's
 * inputs unless setSign is called.
 */
package com.obvifen.sdk.core.entity;

import com.obvifen.sdk.core.utils.Md5Utils;

public class LoginCallbackBean {
    private String username;
    private String userid;
    private String token;
    private String time;
    private String sign;
    /**
     * Starts as an empty string rather than null; the constructor leaves it alone, so only setType
     * changes it.
     */
    private String type = "";
    private String floatwin_tip_url;
    private int floatwin_tip_switch;
    private int first_login; // 1：首次登陆

    public LoginCallbackBean(String userid, String username, String token, String time,int floatwin_tip_switch,String floatwin_tip_url, int first_login) {
        this.userid = userid;
        this.username = username;
        this.time = time;
        this.token = token;
        this.floatwin_tip_switch = floatwin_tip_switch;
        // The digest input joins the values in the order username, token, userid, which differs
        // from the parameter order. For example, "bob", "t1" and "42" hash the string "bobt142". A
        // null part is concatenated as the text "null".
        sign = Md5Utils.md5Digest(username + token + userid);
        this.floatwin_tip_url = floatwin_tip_url;
        this.first_login = first_login;
    }

    public void setFirst_login(int first_login) {
        this.first_login = first_login;
    }

    public int getFirst_login() {
        return first_login;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getfloatwin_tip_url() {
        return floatwin_tip_url;
    }

    public void setfloatwin_tip_url(String floatwin_tip_url) {
        this.floatwin_tip_url = floatwin_tip_url;
    }

    public int getfloatwin_tips_switch() {
        return floatwin_tip_switch;
    }

    /**
     * Writes the same field that getfloatwin_tips_switch reads, although the two names differ.
     */
    public void setfloatwin_tip_switch(int floatwin_tip_switch) {
        this.floatwin_tip_switch = floatwin_tip_switch;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Leaves out type and floatwin_tip_url but prints the token and sign in plain text.
        return "LoginCallbackBean{" +
                "username='" + username + '\'' +
                ", userid='" + userid + '\'' +
                ", token='" + token + '\'' +
                ", time='" + time + '\'' +
                ",floatwin_tip_switch='" + floatwin_tip_switch + '\'' +
                ", first_login='" + first_login + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
