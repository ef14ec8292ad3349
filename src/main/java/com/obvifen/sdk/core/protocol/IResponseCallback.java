/*
 * Success and failure both receive a JSONObject; body receives the raw response text.
 */
package com.obvifen.sdk.core.protocol;

import org.json.JSONObject;

/**
 * 请求结果回调：成功、失败及原始返回内容
 */
public interface IResponseCallback {
    void success(JSONObject response);

    void fail(JSONObject response);

    void body(String body);
}
