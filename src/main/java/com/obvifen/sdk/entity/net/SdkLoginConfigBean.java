/*
 * Holds an int code, a message and a DataBean that carries a VIPUserInfoBean of display settings
 * plus an anti-addiction tip string. DataBean and VIPUserInfoBean are inner classes, so instances
 * come from an existing SdkLoginConfigBean, as in outer.new VIPUserInfoBean(). toString chains
 * from the outer holder through DataBean to VIPUserInfoBean, producing one log line instead of
 * JSONObject's JSON text.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 全局接口,登录成功后的
 */
public class SdkLoginConfigBean extends JSONObject {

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
     * Either field may be null until set; toString prints anti_addiction_tip unquoted, while the
     * tips inside VIPUserInfoBean are quoted.
     */
    public class DataBean {

        private VIPUserInfoBean vip_user_info;
        // 防沉迷
        private String anti_addiction_tip;

        public void setVip_user_info(VIPUserInfoBean vip_user_info) {
            this.vip_user_info = vip_user_info;
        }

        public VIPUserInfoBean getVip_user_info() {
            return vip_user_info;
        }

        public String getAnti_addiction_tip() {
            return anti_addiction_tip;
        }

        public void setAnti_addiction_tip(String anti_addiction_tip) {
            this.anti_addiction_tip = anti_addiction_tip;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "vip_user_info=" + vip_user_info +
                    ", anti_addiction_tip=" + anti_addiction_tip +
                    '}';
        }
    }

    /**
     * Has the same six fields, names and types as VIPQuery4ChargeBean.DataBean, yet the two are
     * unrelated classes, so a value of one cannot be passed where the other is expected and adding
     * a field to one does not add it to the other.
     */
    public class VIPUserInfoBean {

        private int config_status;
        private int show_tip;
        private String tip_header;
        private String tip_footer;
        private int show_vip_icon;
        /**
         * Int like the other numeric settings here, so an unset value reads 0.
         */
        private int tip_show_time;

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
            return "VIPUserInfoBean{" +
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
        // The printed label is VIPQueryBean{ rather than the class name, so log lines from this
        // type carry that label; an empty instance gives VIPQueryBean{code=0, message='null',
        // data=null}.
        return "VIPQueryBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
