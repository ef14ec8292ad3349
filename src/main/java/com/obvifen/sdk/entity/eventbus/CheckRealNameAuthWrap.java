package com.obvifen.sdk.entity.eventbus;

/**
 * 登录之后检查是否需要实名认证
 */
public class CheckRealNameAuthWrap {

}
