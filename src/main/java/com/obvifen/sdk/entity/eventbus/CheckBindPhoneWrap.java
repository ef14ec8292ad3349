package com.obvifen.sdk.entity.eventbus;

/**
 * 实名认证之后检查是否需要绑定手机
 */
public class CheckBindPhoneWrap {

}
