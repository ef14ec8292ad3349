package com.obvifen.sdk.config;

/**
 * 游戏角色信息 (QdSdkManager.setUserInfo), sent with the requests that need the role.
 * Empty until set, and again after clear() at logout.
 */
public class UserInfoConfig {

    public static String serverId = "";
    public static String serverName = "";
    public static String roleId = "";
    public static String roleName = "";
    public static String roleLevel = "";

    public static void clear() {
        serverId = "";
        serverName = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
    }
}
