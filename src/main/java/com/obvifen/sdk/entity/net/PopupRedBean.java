/*
 * Holds an int code, a message and a nested data tree in which DataBean wraps one
 * PopupRedInfoBean, and that in turn carries a display status, two tip strings and a Float_params
 * pair of strings. All three nested types are inner (non-static) classes, so each instance must be
 * created through an existing PopupRedBean, as in outer.new DataBean(). The outer toString
 * delegates to DataBean, which delegates to PopupRedInfoBean, giving one nested line for logs
 * instead of JSONObject's JSON text.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 弹窗红包
 */
public class PopupRedBean extends JSONObject {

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds only the red_envelope_info reference; its toString labels the output Data{ rather than
     * with the class name, which matters when searching logs.
     */
    public class DataBean{

        private PopupRedInfoBean red_envelope_info;

        public void setRed_envelope_info(PopupRedInfoBean red_envelope_info) {
            this.red_envelope_info = red_envelope_info;
        }

        public PopupRedInfoBean getRed_envelope_info() {
            return red_envelope_info;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "red_envelope_info=" + red_envelope_info +
                    '}';
        }
    }

    /**
     * An instance whose config_status was never set holds 0, which matches neither of the two
     * values listed in the note on that field.
     */
    public class PopupRedInfoBean {
        // 1、展示弹窗，2、不展示弹窗
        private int config_status;
        // 展示内容
        private String tip_content;
        // 按钮内容
        private String tip_footer;
        // 跳转页面
        private Float_params float_params;

        public int getConfig_status() {
            return config_status;
        }

        public void setConfig_status(int config_status) {
            this.config_status = config_status;
        }

        public String getTip_content() {
            return tip_content;
        }

        public void setTip_content(String tip_content) {
            this.tip_content = tip_content;
        }

        public String getTip_footer() {
            return tip_footer;
        }

        public void setTip_footer(String tip_footer) {
            this.tip_footer = tip_footer;
        }

        public Float_params getFloat_params() {
            return float_params;
        }

        public void setFloat_params(Float_params float_params) {
            this.float_params = float_params;
        }

        /**
         * Float_params has no toString of its own, so its two strings are read here through
         * getters, with a null float_params guarded before each read.
         */
        @Override
        public String toString() {
            // A null float_params and null tip strings print as "null".
            return "PopupRedInfoBean{" +
                    "config_status=" + config_status +
                    ", tip_content=" + tip_content +
                    ", tip_footer=" + tip_footer +
                    ", float_params={ jump_page_new=" + (float_params == null ? null : float_params.getJump_page_new()) +
                                    ", current=" + (float_params == null ? null : float_params.getCurrent()) +
                    '}';
        }
    }

    /**
     * Inner class with two strings and no toString override; its contents reach log output only
     * through PopupRedInfoBean.toString.
     */
    public class Float_params {

        private String jump_page_new;
        private String current;

        public String getJump_page_new() {
            return jump_page_new;
        }
        public void setJump_page_new(String jump_page_new) {
            this.jump_page_new = jump_page_new;
        }
        public String getCurrent() {
            return current;
        }
        public void setCurrent(String current) {
            this.current = current;
        }
    }

    /**
     * With nothing set this prints PopupRedBean{code=0, message=null, data=null}; message is not
     * quoted here, unlike in RedEnvelopeApiBean.
     */
    @Override
    public String toString() {
        return "PopupRedBean{" +
                "code=" + code +
                ", message=" + message +
                ", data=" + data +
                '}';
    }
}
