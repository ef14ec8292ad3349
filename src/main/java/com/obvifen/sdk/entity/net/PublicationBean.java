/*
 * Models the publication info answer: data wraps sdk_version_info. That block holds a status, a
 * list of text lines, a colour, an alignment, a font size and an HTML form. data and the inner
 * block are null until filled, so check both before reading.
 */
package com.obvifen.sdk.entity.net;

import java.util.List;

import org.json.JSONObject;

/**
 * 版号信息
 */
public class PublicationBean extends JSONObject {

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

        private SdkVersionInfoBean sdk_version_info;

        public SdkVersionInfoBean getSdk_version_info() {
            return sdk_version_info;
        }
    }

    public static class SdkVersionInfoBean {

        private int status; // 1 显示
        private List<String> content;   // 每项一行
        private String color;
        private String align_type;
        /**
         * Font size as a double, so fractional sizes such as 12.5 survive; cast before passing it
         * to a view method that takes a float.
         */
        private double font_size;
        /**
         * HTML alternative to the plain line list in content.
         */
        private String html_content;

        public int getStatus() {
            return status;
        }

        public List<String> getContent() {
            return content;
        }

        public String getColor() {
            return color;
        }

        public String getAlign_type() {
            return align_type;
        }

        public double getFont_size() {
            return font_size;
        }

        public String getHtml_content() {
            return html_content;
        }
    }
}
