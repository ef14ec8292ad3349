/*
 * Models the marquee config answer, nested as data, then marquee_info, then two start and end
 * periods. The dates and times stay as text in the formats noted on show_date and show_time. A
 * reader must parse and combine both to tell whether the current moment falls inside the show
 * window.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 跑马灯配置
 */
public class MarqueeBean extends JSONObject {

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

        private MarqueeInfoBean marquee_info;

        public MarqueeInfoBean getMarquee_info() {
            return marquee_info;
        }
    }

    public static class MarqueeInfoBean {

        private int config_status;  // 0 关闭, 1 打开
        /**
         * Rich text form of the marquee, kept next to the plain content.
         */
        private String html_content;
        private String content;
        /**
         * Text colour and background colour stay as strings and are not parsed here.
         */
        private String color;
        private String bg_color;
        private PeriodBean show_date;   // yyyy-MM-dd
        private PeriodBean show_time;   // HH:mm:ss
        private int interval;   // 秒, -1 只滚动一次

        public int getConfig_status() {
            return config_status;
        }

        public String getHtml_content() {
            return html_content;
        }

        public String getContent() {
            return content;
        }

        public String getColor() {
            return color;
        }

        public String getBg_color() {
            return bg_color;
        }

        public PeriodBean getShow_date() {
            return show_date;
        }

        public PeriodBean getShow_time() {
            return show_time;
        }

        public int getInterval() {
            return interval;
        }
    }

    /**
     * Start and end of a window as text. This one class serves both the date range and the
     * time-of-day range, so the format depends on which field holds it.
     */
    public static class PeriodBean {

        private String start;
        private String end;

        public String getStart() {
            return start;
        }

        public String getEnd() {
            return end;
        }
    }
}
