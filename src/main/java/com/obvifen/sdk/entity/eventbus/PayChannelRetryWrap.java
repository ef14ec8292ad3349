package com.obvifen.sdk.entity.eventbus;

/**
 * 支付列表界面错误提示View点击事件
 */
public class PayChannelRetryWrap {

}
