/*
 * Only success is reported, with the uid as a string.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 注册回调：游戏实现并传入，注册成功后回调新用户的 uid
 */
public interface IQdRegisterCallback {
    void success(String uid);
}
