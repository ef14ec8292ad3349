/*
 * Holds an int code, a message and an inner DataBean of six display settings, one of them a toast
 * duration in seconds. DataBean is an inner class, so it must be created through an existing
 * VIPQuery4ChargeBean instance. toString nests DataBean's summary inside the outer one for
 * logging, in place of JSONObject's JSON output.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 检查情况接口
 */
public class VIPQuery4ChargeBean extends JSONObject {

    private int code;
    private String message;
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Int fields read 0 and the tip strings null until set, so a fresh instance prints
     * tip_header='null' and tip_footer='null'.
     */
    public class DataBean {

        private int config_status;
        private int show_tip;
        private String tip_header;
        private String tip_footer;
        private int show_vip_icon;
        /**
         * Stored as whole seconds, so a value of 3 means a three-second toast; unset it stays 0.
         */
        private int tip_show_time;  // 充值成功后Toast时长 单位：秒

        public void setConfig_status(int config_status) {
            this.config_status = config_status;
        }

        public int getConfig_status() {
            return config_status;
        }

        public void setShow_tip(int show_tip) {
            this.show_tip = show_tip;
        }

        public int getShow_tip() {
            return show_tip;
        }

        public void setTip_header(String tip_header) {
            this.tip_header = tip_header;
        }

        public String getTip_header() {
            return tip_header;
        }

        public void setTip_footer(String tip_footer) {
            this.tip_footer = tip_footer;
        }

        public String getTip_footer() {
            return tip_footer;
        }

        public void setShow_vip_icon(int show_vip_icon) {
            this.show_vip_icon = show_vip_icon;
        }

        public int getShow_vip_icon() {
            return show_vip_icon;
        }

        public int getTip_show_time() {
            return tip_show_time;
        }

        public void setTip_show_time(int tip_show_time) {
            this.tip_show_time = tip_show_time;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "config_status=" + config_status +
                    ", show_tip=" + show_tip +
                    ", tip_header='" + tip_header + '\'' +
                    ", tip_footer='" + tip_footer + '\'' +
                    ", show_vip_icon=" + show_vip_icon +
                    ", tip_show_time=" + tip_show_time +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Message is quoted and data printed through DataBean.toString, or as null when no
        // DataBean was set.
        return "VIPQuery4ChargeBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
