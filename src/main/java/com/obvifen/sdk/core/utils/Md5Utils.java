/*
 * Produces lowercase hex MD5 digests and builds the sorted-parameter signature on top of them.
 */
package com.obvifen.sdk.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Md5Utils {

    /**
     * 32 位小写 MD5，null 按空串计算
     */
    public static String md5Digest(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte is masked to the range 0–255 and padded to two hex digits, giving 32
                // characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 请求签名 ticket：按 key 升序拼接 key=value&...，末尾加 loginKey 后取 MD5；null 值按空串
     */
    public static String buildSign(Map<String, String> params, String loginKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders the keys, so {b=2, a=1} with loginKey K hashes the string "a=1&b=2&K". A
        // null key makes TreeMap throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        sb.append(loginKey == null ? "" : loginKey);
        return md5Digest(sb.toString());
    }
}
