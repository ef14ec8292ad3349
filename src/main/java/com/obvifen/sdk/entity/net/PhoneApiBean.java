/*
 * Models the answers of the phone number endpoints: a code and a message object. The message
 * object carries the result text, the account identity, the login flags and an optional float
 * window tip. Which fields are set depends on the endpoint, so readers must check for null texts
 * before using them.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 手机号接口 (验证码, 手机登录, 一键登录, 找回/重置密码, 绑定), in the form PhoneApi.apply gives it:
 * message is always an object carrying msg_cn.
 */
public class PhoneApiBean extends JSONObject {

    private int code;
    private MessageBean message;

    public int getCode() {
        return code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {

        private String msg_cn;
        /**
         * Account identity fields; uid is the one RegisterSuccessWrap carries to the game's
         * register callback.
         */
        private String uid;
        private String auid;
        private String plat_user_name;
        private String password;    // md5
        private String phone;   // 手机号绑定的账号
        private int first_login;    // 1 新注册
        /**
         * Unfilled int flags stay at 0, the Java default, so an absent flag cannot be told apart
         * from an explicit 0.
         */
        private int need_bind;
        private int authenticate;
        private int pass_authenticate;
        private int cm;
        private int bind_cellphone;
        /**
         * Held as long, so values beyond the int limit of 2147483647, such as millisecond
         * timestamps, still fit.
         */
        private long time;
        private String ticket;
        /**
         * Switch and address for a float window tip that the answer may carry.
         */
        private int floatwin_tip_switch;
        private String floatwin_tip_url;

        public String getMsg_cn() {
            return msg_cn;
        }

        public String getUid() {
            return uid;
        }

        public String getAuid() {
            return auid;
        }

        public String getPlat_user_name() {
            return plat_user_name;
        }

        public String getPassword() {
            return password;
        }

        public String getPhone() {
            return phone;
        }

        public int getFirst_login() {
            return first_login;
        }

        public int getNeed_bind() {
            return need_bind;
        }

        public int getAuthenticate() {
            return authenticate;
        }

        public int getPass_authenticate() {
            return pass_authenticate;
        }

        public int getCm() {
            return cm;
        }

        public int getBind_cellphone() {
            return bind_cellphone;
        }

        public long getTime() {
            return time;
        }

        public String getTicket() {
            return ticket;
        }

        public int getFloatwin_tip_switch() {
            return floatwin_tip_switch;
        }

        public String getFloatwin_tip_url() {
            return floatwin_tip_url;
        }
    }
}
