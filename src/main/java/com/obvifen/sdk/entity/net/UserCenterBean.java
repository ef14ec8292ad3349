/*
 * Holds the account login or register reply: a numeric code and a nested block with the account,
 * the anti-addiction status, binding and verification flags, the session ticket and time, and the
 * tip fields. Unlike the other reply beans here, it has setters for the code, the block and most
 * block fields. A reply can therefore be assembled by hand and passed to the same login handling
 * as a server reply.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 账号登录/注册 (user_center.php), in the form UserCenter.apply gives it: message carries msg.
 * PhoneApi fills one by the setters to reuse the login handling.
 */
public class UserCenterBean extends JSONObject {

    private int code;
    /**
     * When a reply is built by hand, the block must be passed in through setMessage; until then
     * getMessage returns null.
     */
    private MessageBean message;

    public int getCode() {
        return code;
    }

    /**
     * A bean made with new has code 0 until this is called.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    /**
     * No constructor is declared, so the implicit public no-argument one lets callers create the
     * block with new and fill it through the setters.
     */
    public static class MessageBean {

        /**
         * msg, alter_tip and tip_info have getters but no setters, so a block built through the
         * setters leaves msg and tip_info null and alter_tip 0. Code reading a hand-built reply
         * must expect that.
         */
        private String msg;
        private String uid;
        private String auid;
        private String plat_user_name;
        private int first_login;
        private String cm;  // 防沉迷状态, as text
        private int need_bind;
        private int authenticate;
        private int pass_authenticate;
        private int bind_cellphone;
        private String ticket;
        private long time;
        private int floatwin_tip_switch;
        private String floatwin_tip_url;
        private int alter_tip;  // 1 弹出 tip_info
        private String tip_info;

        public String getMsg() {
            return msg;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAuid() {
            return auid;
        }

        public void setAuid(String auid) {
            this.auid = auid;
        }

        public String getPlat_user_name() {
            return plat_user_name;
        }

        public void setPlat_user_name(String plat_user_name) {
            this.plat_user_name = plat_user_name;
        }

        public int getFirst_login() {
            return first_login;
        }

        public void setFirst_login(int first_login) {
            this.first_login = first_login;
        }

        public String getCm() {
            return cm;
        }

        public void setCm(String cm) {
            this.cm = cm;
        }

        public int getNeed_bind() {
            return need_bind;
        }

        public void setNeed_bind(int need_bind) {
            this.need_bind = need_bind;
        }

        public int getAuthenticate() {
            return authenticate;
        }

        public void setAuthenticate(int authenticate) {
            this.authenticate = authenticate;
        }

        public void setPass_authenticate(int pass_authenticate) {
            this.pass_authenticate = pass_authenticate;
        }

        public int getBind_cellphone() {
            return bind_cellphone;
        }

        public void setBind_cellphone(int bind_cellphone) {
            this.bind_cellphone = bind_cellphone;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getFloatwin_tip_switch() {
            return floatwin_tip_switch;
        }

        public void setFloatwin_tip_switch(int floatwin_tip_switch) {
            this.floatwin_tip_switch = floatwin_tip_switch;
        }

        public String getFloatwin_tip_url() {
            return floatwin_tip_url;
        }

        public void setFloatwin_tip_url(String floatwin_tip_url) {
            this.floatwin_tip_url = floatwin_tip_url;
        }

        public int getAlter_tip() {
            return alter_tip;
        }

        public String getTip_info() {
            return tip_info;
        }
    }
}
