/*
 * Implementations supply the action that performs the actual permission request.
 */
package com.obvifen.sdk.core.permission;

public interface PermissionsDialogueCallback {
    void doPermissionRequest();
}
