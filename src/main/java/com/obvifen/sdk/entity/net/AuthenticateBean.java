package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 实名认证接口. code, idcard_status and cm arrive as text; Authenticate parses them as numbers.
 */
public class AuthenticateBean extends JSONObject {

    private String code;    // 1000 成功
    private String msg_cn;
    private String idcard_status;   // 0 未上传, 1 通过, 2 未成年
    private String cm;  // 防沉迷状态

    public String getCode() {
        return code;
    }

    public String getMsg_cn() {
        return msg_cn;
    }

    public String getIdcard_status() {
        return idcard_status;
    }

    public String getCm() {
        return cm;
    }
}
