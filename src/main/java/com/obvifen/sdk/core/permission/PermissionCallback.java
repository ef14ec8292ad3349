/*
 * The whole result map arrives in one call, not per permission.
 */
package com.obvifen.sdk.core.permission;

import java.util.Map;

/**
 * 权限申请结果回调，key 为权限名，value 为该权限的申请结果
 */
public interface PermissionCallback {
    void getPermissionRes(Map<String, PermissionStatus> result);
}
