/*
 * Holds just the code and message of the answer to the device check.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 判断支付是否为当前设备
 */
public class CheckDeviceBean extends JSONObject {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
