/*
 * Stand-in for the one-click sign-in SDK com.xuanwu.jiyansdk: the answer of an SDK call.
 */
package com.xuanwu.jiyansdk.utils;

public interface CompletionCallback {
    /** @param e null on success, else why the call failed */
    <T> void handler(T t, JiYanException e);
}
