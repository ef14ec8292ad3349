/*
 * Success carries no data; failure carries only a message string.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 支付回调：游戏实现并传入
 */
public interface IQdPayCallback {
    void success();

    void fail(String msg);
}
