/*
 * Answer to the one-key login's phone request, read as a code and a message.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 极验一键登录取手机号
 */
public class JiYanGetPhoneBean extends JSONObject {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
