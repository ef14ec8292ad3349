package com.obvifen.sdk.entity.eventbus;

/**
 * 注册验证码已发送, 开始倒计时
 */
public class RegisterVerifyCodeReportWrap {

}
