/*
 * Answer to joining the red-envelope rain: a code and message, then a nested data object with the
 * activity token and the interval before the gain query.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 参加红包雨
 */
public class JoinRedRainAPIBean extends JSONObject {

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

        private String activity_token;
        private String user_gain_interval;  // 几秒后查询收获, "0" 未能参加

        public String getActivity_token() {
            return activity_token;
        }

        /**
         * Kept as text, so it must be parsed before it can serve as a number of seconds.
         */
        public String getUser_gain_interval() {
            return user_gain_interval;
        }
    }
}
