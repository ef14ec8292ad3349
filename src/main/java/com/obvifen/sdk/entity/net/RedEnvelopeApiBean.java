/*
 * Holds an int code, a message, and a DataBean that wraps one RainBean of settings: an id, several
 * int timings, tip strings, a list of integers, a list of header strings and an icon URL. The
 * nested types are static, so they can be built on their own and linked with setRain and setData.
 * Lists are kept by reference exactly as passed to the setters and returned as is by the getters,
 * so a change made through a returned list shows up in the holder. The outer toString gives a log
 * summary in place of JSONObject's JSON text.
 */
package com.obvifen.sdk.entity.net;

import java.util.List;

import org.json.JSONObject;

public class RedEnvelopeApiBean extends JSONObject {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds only the rain reference and does not override toString, so RedEnvelopeApiBean.toString
     * prints data in Object's default class-name-and-hash form rather than the RainBean fields.
     */
    public static class DataBean {

        private RainBean rain;

        public RainBean getRain() {
            return rain;
        }

        public void setRain(RainBean rain) {
            this.rain = rain;
        }

        /**
         * Int fields read 0 and the strings and lists read null until their setters run, so
         * callers reading activity_time or header_tip of a fresh instance get null, not an empty
         * list.
         */
        public static class RainBean {
            /** 活动编号  */
            private int activity_id;
            private int icon_change_before;
            /** 图标震动时间  */
            private int icon_vibrate_before;
            /** 可加入红包雨的时间  */
            private int join_total_time;
            /** 底部文案  */
            private String foot_tip;
            /**  允许连续点击的时间 */
            private int get_interval;
            /** 可使用时间  */
            private List<Integer> activity_time;
            /** 头部提示文案  */
            private List<String> header_tip;
            /** 图标地址  */
            private String icon_url;

            public int getActivity_id() {
                return activity_id;
            }

            public void setActivity_id(int activity_id) {
                this.activity_id = activity_id;
            }

            public int getIcon_change_before() {
                return icon_change_before;
            }

            public void setIcon_change_before(int icon_change_before) {
                this.icon_change_before = icon_change_before;
            }

            public int getIcon_vibrate_before() {
                return icon_vibrate_before;
            }

            public void setIcon_vibrate_before(int icon_vibrate_before) {
                this.icon_vibrate_before = icon_vibrate_before;
            }

            public int getJoin_total_time() {
                return join_total_time;
            }

            public void setJoin_total_time(int join_total_time) {
                this.join_total_time = join_total_time;
            }

            public String getFoot_tip() {
                return foot_tip;
            }

            public void setFoot_tip(String foot_tip) {
                this.foot_tip = foot_tip;
            }

            public int getGet_interval() {
                return get_interval;
            }

            public void setGet_interval(int get_interval) {
                this.get_interval = get_interval;
            }

            public List<Integer> getActivity_time() {
                return activity_time;
            }

            public void setActivity_time(List<Integer> activity_time) {
                this.activity_time = activity_time;
            }

            public List<String> getHeader_tip() {
                return header_tip;
            }

            public void setHeader_tip(List<String> header_tip) {
                this.header_tip = header_tip;
            }

            public String getIcon_url() {
                return icon_url;
            }

            public void setIcon_url(String icon_url) {
                this.icon_url = icon_url;
            }

            @Override
            public String toString() {
                // Lists print through List.toString, so an activity_time holding 10 and 20 appears
                // as activity_time=[10, 20]; icon_url is printed unquoted and with a space after
                // the equals sign, unlike foot_tip.
                return "RainBean{" +
                        "activity_id=" + activity_id +
                        ", icon_change_before=" + icon_change_before +
                        ", icon_vibrate_before=" + icon_vibrate_before +
                        ", join_total_time=" + join_total_time +
                        ", foot_tip='" + foot_tip + '\'' +
                        ", get_interval=" + get_interval +
                        ", activity_time=" + activity_time +
                        ", header_tip=" + header_tip +
                        ", icon_url= "+ icon_url +
                        '}';
            }
        }
    }


    @Override
    public String toString() {
        // data prints in Object's default form because DataBean has no toString; an empty instance
        // gives RedEnvelopeApiBean{code=0, message='null', data=null}.
        return "RedEnvelopeApiBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
