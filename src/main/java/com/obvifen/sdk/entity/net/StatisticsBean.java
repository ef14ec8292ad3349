/*
 * Holds the SDK usage report reply as a numeric code and a plain-text message, with getters only.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * SDK使用情况统计
 */
public class StatisticsBean extends JSONObject {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
