/*
 * Models the tip answer fetched before login. It holds a code, a message and data with a form of
 * address and the tip body. Both texts are null until filled, and so is data itself, so readers
 * must check before showing anything.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 登录前的提示内容
 */
public class CheckTipBean extends JSONObject {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String appellation; // 称呼
        private String content;

        public String getAppellation() {
            return appellation;
        }

        public String getContent() {
            return content;
        }
    }
}
