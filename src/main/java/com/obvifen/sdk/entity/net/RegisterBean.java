/*
 * Read-only holder for the quick or guest register reply: a numeric code and a nested block with
 * the new account, its two password forms, the session ticket and time, and the tip fields. Every
 * field has a getter and none has a setter.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 快速/游客注册 (register.php), in the form Register.apply gives it: on failure message holds
 * only msg_cn.
 */
public class RegisterBean extends JSONObject {

    private int code;
    /**
     * Per the class note, a failed register fills only msg_cn here, so the account getters then
     * return null or 0.
     */
    private MessageBean message;

    public int getCode() {
        return code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {

        private String msg_cn;
        private String uid;
        private String auid;
        private String unique_id;
        private String plat_user_name;
        private String pwd; // 明文密码
        private String password;    // md5
        private int first_login;
        /**
         * cm is an int in this reply, while UserCenterBean.MessageBean keeps its cm as a String,
         * so code handling both replies must convert one of them.
         */
        private int cm;
        private int need_bind;
        private int authenticate;
        private int bind_cellphone;
        private String ticket;
        private long time;
        private int floatwin_tip_switch;
        private String floatwin_tip_url;
        private int alter_tip;  // 1 弹出 tip_info
        private String tip_info;

        public String getMsg_cn() {
            return msg_cn;
        }

        public String getUid() {
            return uid;
        }

        public String getAuid() {
            return auid;
        }

        public String getUnique_id() {
            return unique_id;
        }

        public String getPlat_user_name() {
            return plat_user_name;
        }

        public String getPwd() {
            return pwd;
        }

        public String getPassword() {
            return password;
        }

        public int getFirst_login() {
            return first_login;
        }

        public int getCm() {
            return cm;
        }

        public int getNeed_bind() {
            return need_bind;
        }

        public int getAuthenticate() {
            return authenticate;
        }

        public int getBind_cellphone() {
            return bind_cellphone;
        }

        public String getTicket() {
            return ticket;
        }

        public long getTime() {
            return time;
        }

        public int getFloatwin_tip_switch() {
            return floatwin_tip_switch;
        }

        public String getFloatwin_tip_url() {
            return floatwin_tip_url;
        }

        public int getAlter_tip() {
            return alter_tip;
        }

        public String getTip_info() {
            return tip_info;
        }
    }
}
