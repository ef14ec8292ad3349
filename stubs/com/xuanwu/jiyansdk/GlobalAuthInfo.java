/*
 * Stand-in for the one-click sign-in SDK com.xuanwu.jiyansdk: what the carrier told at init. No
 * carrier can be asked here, so the values come from the system properties jiyan.opType
 * ("mobile", "unicom" or "telecom"), jiyan.securityPhone (the masked number), jiyan.authCode and
 * jiyan.token, and are empty without them.
 */
package com.xuanwu.jiyansdk;

public class GlobalAuthInfo {

    static String setting(String name) {
        return System.getProperty("jiyan." + name, "");
    }

    public static String getInitOpType() {
        return setting("opType");
    }

    public static String getSecurityPhone() {
        return setting("securityPhone");
    }

    public static String getAuthCode() {
        return setting("authCode");
    }
}
