/*
 * Converts strings to and from Base64 of their UTF-8 bytes without line breaks; null on either
 * side becomes "".
 */
package com.obvifen.sdk.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存账号时使用的 Base64 编解码
 */
public class EncryptUtils {

    /**
     * null 编码为空串
     */
    public static String DO_ENCRYPT_BASE64(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * null（如数据库中未写入的列）解码为空串
     */
    public static String DO_DECRYPT_BASE64(String str) {
        if (str == null) {
            return "";
        }
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which
        // reaches the caller.
        return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
