package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 下单接口, in the form Charge.apply gives it: message is an object (respMsg, or tn for UnionPay).
 */
public class ChargeBean extends JSONObject {

    private int code;
    private String order;
    private int status; // 2 免费支付
    private String pay_type;    // "H5" 或原生
    private String external;    // "1" 外部浏览器打开
    private MessageBean message;

    public int getCode() {
        return code;
    }

    public String getOrder() {
        return order;
    }

    public int getStatus() {
        return status;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getExternal() {
        return external;
    }

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {

        private String respMsg; // 支付串或H5支付地址
        private String tn;  // 银联流水号

        public String getRespMsg() {
            return respMsg;
        }

        public String getTn() {
            return tn;
        }
    }
}
