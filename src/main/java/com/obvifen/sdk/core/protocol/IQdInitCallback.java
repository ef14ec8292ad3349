/*
 * A single no-argument method; there is no failure method here.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 初始化回调：游戏实现并传入，SDK 初始化完成后回调
 */
public interface IQdInitCallback {
    void success();
}
