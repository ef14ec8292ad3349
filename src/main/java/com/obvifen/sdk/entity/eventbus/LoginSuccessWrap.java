package com.obvifen.sdk.entity.eventbus;

/**
 * 登录流程完成(实名与绑定手机之后)
 */
public class LoginSuccessWrap {

}
