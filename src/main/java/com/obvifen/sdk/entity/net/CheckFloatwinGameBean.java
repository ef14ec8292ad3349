/*
 * Holds just the code and message returned after a float window game status report.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 浮窗游戏下载状态上报
 */
public class CheckFloatwinGameBean extends JSONObject {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
