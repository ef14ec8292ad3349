/*
 * Carries a game role's server and role fields, all as text and all null until set. Nothing is
 * validated or defaulted here, so each caller must set every field the receiving report reads.
 */
package com.obvifen.sdk.entity;

/**
 * 游戏角色信息, handed to QdSdkManager.setUserInfo and uploadRoleInfo.
 */
public class RoleStatisticsInfoBean {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;   // 纯数字时触发等级事件
    private String payCount;    // 仅 user_pay 上报

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * No check is made: any string, including null or an empty string, is accepted. Whether it is
     * purely digits is decided by whoever reads the bean.
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }

    @Override
    public String toString() {
        // Prints every field unquoted, with unset ones as the word null, for example
        // RoleStatisticsInfoBean{serverId=1, serverName=null, ...}. This makes it fit for logs,
        // but an empty string and a missing value look alike only by the absence of text.
        return "RoleStatisticsInfoBean{" +
                "serverId=" + serverId +
                ", serverName=" + serverName +
                ", roleId=" + roleId +
                ", roleName=" + roleName +
                ", roleLevel=" + roleLevel +
                ", payCount=" + payCount +
                '}';
    }
}
