/*
 * Success receives a LoginCallbackBean; failure receives only a message string.
 */
package com.obvifen.sdk.core.protocol;

import com.obvifen.sdk.core.entity.LoginCallbackBean;

/**
 * 登录回调：游戏实现并传入
 */
public interface IQdLoginCallback {
    void success(LoginCallbackBean loginCallbackBean);

    void fail(String msg);
}
