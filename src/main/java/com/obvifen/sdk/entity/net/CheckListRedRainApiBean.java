/*
 * Models the accumulated red packet answer: a code, a message and one entry per role and server
 * with its amount. data stays null until filled, so check it before iterating.
 */
package com.obvifen.sdk.entity.net;

import java.util.List;

import org.json.JSONObject;

/**
 * 当前用户的累积红包
 */
public class CheckListRedRainApiBean extends JSONObject {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String role_name;
        private String server_name;
        /**
         * Amount as text, not a number; parse each entry before summing, for example "1.50" plus
         * "2" gives 3.5.
         */
        private String money;

        public String getRole_name() {
            return role_name;
        }

        public String getServer_name() {
            return server_name;
        }

        public String getMoney() {
            return money;
        }
    }
}
