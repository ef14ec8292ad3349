/*
 * Holds a String code, two message strings and a nested PayChannelBean of per-channel int switches
 * plus a default-selected name, all kept in private fields behind getters and setters. Although
 * the class extends JSONObject, none of its methods reads or writes the JSONObject key map, and
 * the overridden toString returns a field summary instead of JSON text.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

public class AndroidPayChannelBean extends JSONObject {

    /**
     * Unlike the int code in the other holders of this package, code here is a String, so compare
     * it with equals rather than ==.
     */
    private String code;
    private String msg_en;
    private String msg_cn;
    private PayChannelBean pay_channel;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg_en() {
        return msg_en;
    }

    public void setMsg_en(String msg_en) {
        this.msg_en = msg_en;
    }

    public String getMsg_cn() {
        return msg_cn;
    }

    public void setMsg_cn(String msg_cn) {
        this.msg_cn = msg_cn;
    }

    public PayChannelBean getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(PayChannelBean pay_channel) {
        this.pay_channel = pay_channel;
    }

    @Override
    public String toString() {
        // pay_channel is printed through PayChannelBean.toString, or as null when unset; with
        // nothing set this yields AndroidPayChannelBean{code='null', msg_en='null', msg_cn='null',
        // pay_channel=null}.
        return "AndroidPayChannelBean{" +
                "code='" + code + '\'' +
                ", msg_en='" + msg_en + '\'' +
                ", msg_cn='" + msg_cn + '\'' +
                ", pay_channel=" + pay_channel +
                '}';
    }


    /**
     * Static nested class, so it can be created and filled without an AndroidPayChannelBean
     * instance and then attached with setPay_channel; each int field stays 0 until its setter
     * runs.
     */
    public static class PayChannelBean {
        private int weixin;
        private int zhifubao;
        private int yinlian;
        private int caifutong;
        private int shenzhoufu;   // 0-关闭支付，1-开启支付
        /**
         * Starts as an empty string rather than null, so getDefaultSelected returns "" until a
         * setter runs, and toString then prints defaultSelected=''.
         */
        private String defaultSelected = "";

        public int getWeixin() {
            return weixin;
        }

        public void setWeixin(int weixin) {
            this.weixin = weixin;
        }

        public int getZhifubao() {
            return zhifubao;
        }

        public void setZhifubao(int zhifubao) {
            this.zhifubao = zhifubao;
        }

        public int getYinlian() {
            return yinlian;
        }

        public void setYinlian(int yinlian) {
            this.yinlian = yinlian;
        }

        public int getCaifutong() {
            return caifutong;
        }

        public void setCaifutong(int caifutong) {
            this.caifutong = caifutong;
        }

        public int getShenzhoufu() {
            return shenzhoufu;
        }

        public void setShenzhoufu(int shenzhoufu) {
            this.shenzhoufu = shenzhoufu;
        }

        public String getDefaultSelected() {
            return defaultSelected;
        }

        public void setDefaultSelected(String defaultSelected) {
            this.defaultSelected = defaultSelected;
        }


        @Override
        public String toString() {
            return "PayChannelBean{" +
                    "weixin=" + weixin +
                    ", zhifubao=" + zhifubao +
                    ", yinlian=" + yinlian +
                    ", caifutong=" + caifutong +
                    ", shenzhoufu=" + shenzhoufu +
                    ", defaultSelected='" + defaultSelected + '\'' +
                    '}';
        }
    }


}
