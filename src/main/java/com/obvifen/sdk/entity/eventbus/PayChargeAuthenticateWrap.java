package com.obvifen.sdk.entity.eventbus;

/**
 * 重新进行支付鉴权
 */
public class PayChargeAuthenticateWrap {

}
