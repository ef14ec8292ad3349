/*
 * Holds the role report reply as a numeric code and a plain-text message, with getters only.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 角色信息上报
 */
public class StatisRoleBean extends JSONObject {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
