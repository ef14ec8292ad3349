/*
 * Models the red packet rain gain answer: a code, a message and data holding the polling interval
 * and the amount won.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 当前用户的红包雨收获
 */
public class CheckRedRainApiBean extends JSONObject {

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

        private int interval;   // 轮询间隔(秒), -1 活动未开启
        /**
         * Amount stays as text; parse it before doing any arithmetic or comparison with other
         * amounts.
         */
        private String price;   // 获得金额

        public int getInterval() {
            return interval;
        }

        public String getPrice() {
            return price;
        }
    }
}
