/*
 * Field holder for the pay authentication answer. It extends JSONObject, but its own fields are
 * separate from the JSON entries, so they stay at 0 or null unless something fills them.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 支付鉴权接口
 */
public class ChargeAuthenticateBean extends JSONObject {

    private int code;
    private String message;
    private int authenticate;   // 实名认证状态
    private int anti_addiction; // 防沉迷状态
    private int visitor;    // 1 游客

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getAuthenticate() {
        return authenticate;
    }

    public int getAnti_addiction() {
        return anti_addiction;
    }

    public int getVisitor() {
        return visitor;
    }
}
