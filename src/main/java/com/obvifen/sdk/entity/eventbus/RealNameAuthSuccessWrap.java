package com.obvifen.sdk.entity.eventbus;

/**
 * 实名认证成功, 返回上一个界面
 */
public class RealNameAuthSuccessWrap {

}
