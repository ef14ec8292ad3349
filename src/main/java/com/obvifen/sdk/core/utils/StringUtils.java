/*
 * Two string checks for input validation; both return false for null rather than throwing.
 */
package com.obvifen.sdk.core.utils;

public class StringUtils {

    /**
     * 非 null 且去掉首尾空白后不为空
     */
    public static boolean isStringValid(String str) {
        // trim drops leading and trailing characters up to space, so "  " gives false.
        return str != null && str.trim().length() > 0;
    }

    /**
     * 密码含有不允许的 @ 字符时返回 true（见 TipMessConfig.CONSTANT_ERROR_PWCHAR）
     */
    public static boolean hasInvalidPWChar(String password) {
        return password != null && password.contains("@");
    }
}
