/*
 * Only success is reported; there is no failure method here.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 登出回调：游戏实现并传入
 */
public interface IQdLogoutCallback {
    void success();
}
