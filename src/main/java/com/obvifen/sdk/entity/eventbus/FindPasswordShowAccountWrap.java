package com.obvifen.sdk.entity.eventbus;

/**
 * 找回密码: 显示手机号绑定的账号列表
 */
public class FindPasswordShowAccountWrap {

}
