package com.obvifen.sdk.core.permission;

/**
 * 权限申请结果
 */
public enum PermissionStatus {
    GRANTED,        // 已授予
    REJECT,         // 拒绝
    REJECT_NO_ASK   // 拒绝并且不再提示
}
