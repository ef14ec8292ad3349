/*
 * Models the float window config answer: a code, a message and a nested data block of int
 * switches, each paired with the text or address it goes with. data is null until filled, so check
 * it before reading any switch.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 浮窗开关接口; each switch is 1 on, 0 off, as QdSdkConfig holds them.
 */
public class CheckFloatwinStatusBean extends JSONObject {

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

    /**
     * Switch values stay at 0 when unfilled, the Java default for int, so a missing switch reads
     * as off.
     */
    public static class DataBean {

        private int floatwin_switch;    // 浮窗
        private int floatwin_ad_switch; // 浮窗广告
        /**
         * Ad text that goes with floatwin_ad_switch.
         */
        private String floatwin_ad_str;
        private int floatwin_img_switch;    // 闪屏替换图
        /**
         * Address of the splash replacement image, paired with floatwin_img_switch.
         */
        private String floatwin_url;
        private int float_img_switch;   // 浮标替换图
        /**
         * Path of the float button replacement image, paired with float_img_switch.
         */
        private String float_img_path;

        public int getFloatwin_switch() {
            return floatwin_switch;
        }

        public int getFloatwin_ad_switch() {
            return floatwin_ad_switch;
        }

        public String getFloatwin_ad_str() {
            return floatwin_ad_str;
        }

        public int getFloatwin_img_switch() {
            return floatwin_img_switch;
        }

        public String getFloatwin_url() {
            return floatwin_url;
        }

        public int getFloat_img_switch() {
            return float_img_switch;
        }

        public String getFloat_img_path() {
            return float_img_path;
        }
    }
}
