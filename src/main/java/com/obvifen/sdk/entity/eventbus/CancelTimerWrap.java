package com.obvifen.sdk.entity.eventbus;

/**
 * 验证码请求失败, 停止倒计时
 */
public class CancelTimerWrap {

}
