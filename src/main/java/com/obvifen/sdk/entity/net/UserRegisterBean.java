/*
 * Unlike the code/message beans, this reply holds its outcome in status_code, with msg_cn beside
 * it and the new account's uid and first_login flag inside content. Every field is read through a
 * getter only.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 账号+手机注册 (user_register.php)
 */
public class UserRegisterBean extends JSONObject {

    private int status_code;    // 1000 成功
    private String msg_cn;
    private ContentBean content;

    public int getStatus_code() {
        return status_code;
    }

    public String getMsg_cn() {
        return msg_cn;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private String uid;
        private int first_login;

        public String getUid() {
            return uid;
        }

        public int getFirst_login() {
            return first_login;
        }
    }
}
