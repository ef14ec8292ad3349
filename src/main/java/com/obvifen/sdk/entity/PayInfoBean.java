package com.obvifen.sdk.entity;

import java.util.Map;

/**
 * 游戏下的支付订单, handed to QdSdkManager.pay. money is in yuan; the requests turn it into fen.
 * The texts start empty, as the order request posts each of them.
 */
public class PayInfoBean {

    private int money;
    private String item_desc = "";  // 商品
    private String ext = "";    // 游戏的透传参数
    private String roleId = "";
    private String serverId = "";
    private String type = "";   // "ysdk" 时不显示银联
    private String couponId = "";   // 由支付页面填写
    private Map<String, Object> extra;  // PayConfig.PAY_EXTRA_* 等

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }
}
