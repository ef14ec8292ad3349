/*
 * Stand-in for the one-click sign-in SDK com.xuanwu.jiyansdk: why a call failed.
 */
package com.xuanwu.jiyansdk.utils;

public class JiYanException extends Exception {

    public JiYanException(String detail) {
        super(detail);
    }

    public String getDetail() {
        return getMessage();
    }
}
