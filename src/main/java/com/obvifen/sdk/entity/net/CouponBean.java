/*
 * Models the coupon list answer: data wraps a list of coupons. Each coupon carries an id, a name,
 * amounts, a close time, a usable flag and a preselected flag. Everything is text except the
 * preselected flag.
 */
package com.obvifen.sdk.entity.net;

import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券列表
 */
public class CouponBean extends JSONObject {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    /**
     * One coupon as it arrives from the list; the pay page copies it into Coupon.
     */
    public static class ListBean {

        private String coupon_id;
        private String name;
        private String coupon_money;    // 整数元
        private String coupon_limit_money;  // "0" 任意金额可用
        /**
         * Seconds timestamp held as text; after parsing, multiply by 1000 for millisecond APIs, so
         * 1700000000 becomes 1700000000000.
         */
        private String close_time;  // 秒级时间戳
        private String vaild;   // "0" 不可用
        /**
         * A boolean, so an unfilled value stays false and the coupon starts unselected.
         */
        private boolean use;    // 默认选中

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getName() {
            return name;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getCoupon_limit_money() {
            return coupon_limit_money;
        }

        public String getClose_time() {
            return close_time;
        }

        public String getValid() {
            return vaild;
        }

        public boolean isUse() {
            return use;
        }
    }
}
