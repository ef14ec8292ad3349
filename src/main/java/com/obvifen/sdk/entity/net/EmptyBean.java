package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 不关心返回内容的接口(广告激活)
 */
public class EmptyBean extends JSONObject {
}
