/*
 * Contract for objects that fill themselves from a JSONObject, write themselves back to a new one,
 * and give a short name.
 */
package com.obvifen.sdk.feature.pay;

import org.json.JSONObject;

/**
 * Json 解析与组装
 */
public interface JsonParseInterface {
    void parseJson(JSONObject jsonObj);

    JSONObject buildJson();

    String getShortName();
}
