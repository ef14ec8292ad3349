/*
 * Callback that receives the ViewHolder of the coupon item that was clicked in CouponAdapter.
 */
package com.obvifen.sdk.feature.pay.coupon;

/**
 * 优惠券点击回调
 */
public interface CouponAdapterListener {
    void onItemClick(CouponAdapter.ViewHolder viewHolder);
}
