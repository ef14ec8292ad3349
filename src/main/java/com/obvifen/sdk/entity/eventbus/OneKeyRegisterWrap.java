package com.obvifen.sdk.entity.eventbus;

/**
 * 一键注册成功, 关闭界面
 */
public class OneKeyRegisterWrap {

}
