/*
 * Mutable holder for one coupon on the pay page, filled field by field through setters. The
 * amounts and the close time stay as text, so any arithmetic or date formatting must parse them
 * first.
 */
package com.obvifen.sdk.entity;

/**
 * 支付页面的一张优惠券, built by PayActivity from CouponBean.ListBean.
 */
public class Coupon {

    private String couponId;
    private String name;
    /**
     * Discount as text in whole yuan, as in CouponBean.ListBean's coupon_money.
     */
    private String couponMoney;
    /**
     * Minimum order amount as text; in the source list, "0" means any amount qualifies.
     */
    private String couponLimitMoney;
    /**
     * Expiry as text holding a seconds timestamp, as in the source list; parse it and multiply by
     * 1000 before using millisecond time APIs.
     */
    private String closeTime;
    private String valid;   // "0" 不可用
    private boolean use;    // 已选中

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getCouponLimitMoney() {
        return couponLimitMoney;
    }

    public void setCouponLimitMoney(String couponLimitMoney) {
        this.couponLimitMoney = couponLimitMoney;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }
}
