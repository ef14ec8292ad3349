/*
 * Stores, for the whole process, how each payment channel is offered and what kind of payer is
 * paying, together with string keys, channel codes and Alipay result codes. setPayChannelConfig
 * copies four channel modes and the default selection from an AndroidPayChannelBean and then marks
 * the config as loaded. The is* methods turn the stored ints into yes or no answers. Real-name,
 * anti-addiction and pay status are set separately, and isNormalPay combines the last two.
 */
package com.obvifen.sdk.config;

import com.obvifen.sdk.entity.net.AndroidPayChannelBean;
import com.obvifen.sdk.entity.net.CouponBean;

/**
 * Singleton holding the pay-channel modes and pay-related constants. The modes start at 0, which
 * matches every *_OFF constant, so all channels read as off until setPayChannelConfig runs.
 */
public class PayConfig {

    public static final String YSDK_PAY = "qysdk_charge";
    public static final String UNION_PAY = "upmp_charge";
    public static final String PREPAID_PAY = "szf_charge";

    public static final String ALIPAY_APP_PAY = "alipay_charge";
    public static final String ALIPAY_H5_PAY = "";
    //当前是否显示充值页面
    public static volatile boolean isPayViewShow = false;
    /**
     *
     * 支持渠道weixin,alipay,unionpay,prepaidpay.渠道值: 0--停用, 1--启用
     */
    public static final String PAY_WEIXIN = "weixin";
    /**
     * These are the keys for the four channels. Besides the 0 and 1 described above, weixin also
     * uses 2 for its H5 route.
     */
    public static final String PAY_ALIPAY = "alipay";
    public static final String PAY_UNIONPAY = "unionpay";
    public static final String PAY_PREPAIDPAY = "prepaidpay";
    //微信支付停用
    public static final int CONSTANT_WEIXIN_PAY_OFF = 0;
    //微信走原生支付
    public static final int CONSTANT_WEIXIN_PAY_APP = 1;
    //微信走H5支付
    public static final int CONSTANT_WEIXIN_PAY_H5 = 2;
    //微信走原生支付渠道号
    public static final String WEIXIN_APP_PAY = "weixin_charge";
    //微信走H5支付渠道号
    public static final String WEIXIN_H5_PAY = "and_wx_web_charge";

    //支付宝停用
    public static final int CONSTANT_ALIPAY_OFF = 0;
    //支付宝走原生支付
    public static final int CONSTANT_ALIPAY_APP = 1;

    //银联停用
    public static final int CONSTANT_UNIONPAY_OFF = 0;
    //银联启用
    public static final int CONSTANT_UNIONPAY_ON = 1;

    //神州付停用
    public static final int CONSTANT_PREPAIDPAY_OFF = 0;
    //神州付启用
    public static final int CONSTANT_PREPAIDPAY_ON = 1;

    //不能使用Native支付方式
    public static final String NO_MONEY_PAY = "no_money_pay";

    //缺少参数
    public static final int CONSTANT_PAY_MISS_PARAMS = -2;

    //普通支付
    public static final int CONSTANT_PAY_NORMAL = 0;
    //未实名用户支付
    public static final int CONSTANT_PAY_REALNAME = 2;
    //未登录用户支付
    public static final int CONSTANT_PAY_ANTI_ADDICTION_NORMAL = 1;
    //未成年人用户支付
    public static final int CONSTANT_PAY_ANTI_ADDICTION_LIMIT = 2;
    //防沉迷用户支付：当前有未过审用户的情况下采用支付宝支付并且会展示实名认证窗口
    public static final int CONSTANT_PAY_ANTI_ADDICTION = 3;
    //游客支付：当前有未过审游客用户的情况下采用支付宝支付
    public static final int CONSTANT_PAY_VISITOR = 4;

    //支付宝返回支付成功
    public static final int ALIPAY_SUCCESS_CODE = 9000;
    //支付宝返回支付结果处理中
    public static final int ALIPAY_PROCESSING_CODE = 8000;
    //支付宝返回支付失败
    public static final int ALIPAY_FAIL_CODE = 4000;
    //支付宝返回支付取消
    public static final int ALIPAY_CANCEL_CODE = 6001;
    //支付宝返回支付网络异常
    public static final int ALIPAY_NET_ERROR_CODE = 6002;
    //支付宝返回重复请求
    public static final int ALIPAY_REPEATED_REQUESTS_CODE = 5000;

    //自定义支付拓展字段 添加支付回调需要使用到的字段
    public static final String PAY_EXTRA_SERVERID = "serverId"; // 区服ID

    /**
     * Like PAY_EXTRA_SERVERID, each of these is the literal key string of a custom pay extra.
     * Changing a value changes the key that is looked up.
     */
    public static final String PAY_EXTRA_GAMENAME = "gameName"; // 游戏名称
    public static final String PAY_EXTRA_SERVER = "server"; // 服务器名称

    public static final String PAY_EXTRA_ROLE = "role"; // 角色名称
    public static final String PAY_EXTRA_ROLEID = "roleId"; // 角色ID

    public static final String PAY_EXTRA_CALLBACKINFO = "callBackInfo";  // 自定义参数

    public static final String PAY_EXTRA_TYPE = "type"; // 购买类型, 参考PayManager的Type TYPE_GAMECURRNCY --> 平台币 TYPE_GIFT --> 礼包

    public static final String PAY_EXTRA_TITLE = "title"; // 商品标题,兼容老接口

    public static final String PAY_EXTRA_ITEM_DESC = "item_desc"; // 商品描述

    public static final String PAY_EXTRA_PROPSID = "propsId"; // 商品ID

    public static final String PAY_EXTRA_MONEY = "money"; // 充值金额

    public static final String PAY_EXTRA_CHARGERESOURCE = "chargeSource"; // 充值终端信息

    public static final String PAY_EXTRA_EXT = "ext"; // 拓展信息， 接受拓展信息的参数

    public static final String PAY_EXTRA_LISTENER = "listener"; // 支付监听的自定义 key

    /**
     * Created on the first getInstance call without locking, and never cleared in this class.
     */
    private static PayConfig sPayConfig;

    /**
     * Each mode holds the raw int from the channel config, and only the exact constant values
     * count. For weixin, 1 means app and 2 means H5, while a 3 would make both isWeixinPayApp and
     * isWeixinPayH5 false.
     */
    private int mWeixinPayMode;
    private int mAlipayMode;
    private int mUnionpayMode;
    private int mPrepaidpayMode;
    //实名认证状态 1--提醒,  2--强制,0--默认,无提醒
    private int mRealNameStatus;
    //防沉迷状态 1--普通,  2--限制,3--无登录,都需要提醒
    private int mAntiAddictionStatus;
    //支付方式状态 0--普通, 1--无登录走支付宝支付,2--防沉迷,无支付宝支付时,只走微信H5支付(使用H5), 3--未实名使用支付宝原生支付方式, 要提醒 4--游客用户使用支付宝提醒只要支付都提醒
    private int mPayStatus;
    //配置请求是否成功
    private boolean requestConfigSuccess = false;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private CouponBean couponBean;

    /**
     * Stays empty until setPayChannelConfig replaces it.
     */
    private String defaultSelected = "";

    private PayConfig() {

    }

    public static PayConfig getInstance() {
        if (sPayConfig == null) {
            sPayConfig = new PayConfig();
        }

        return sPayConfig;
    }

    public CouponBean getCouponBean() {
        return couponBean;
    }

    public void setCouponBean(CouponBean couponBean) {
        this.couponBean = couponBean;
    }

    public int getmWeixinPayMode() {
        return mWeixinPayMode;
    }

    public void setmWeixinPayMode(int mWeixinPayMode) {
        this.mWeixinPayMode = mWeixinPayMode;
    }

    public int getmAlipayMode() {
        return mAlipayMode;
    }

    public void setmAlipayMode(int mAlipayMode) {
        this.mAlipayMode = mAlipayMode;
    }

    public int getmUnionpayMode() {
        return mUnionpayMode;
    }

    public void setmUnionpayMode(int mUnionpayMode) {
        this.mUnionpayMode = mUnionpayMode;
    }

    public int getmPrepaidpayMode() {
        return mPrepaidpayMode;
    }

    public void setmPrepaidpayMode(int mPrepaidpayMode) {
        this.mPrepaidpayMode = mPrepaidpayMode;
    }

    public int getmRealNameStatus() {
        return mRealNameStatus;
    }

    public void setmRealNameStatus(int mRealNameStatus) {
        this.mRealNameStatus = mRealNameStatus;
    }

    public int getmAntiAddictionStatus() {
        return mAntiAddictionStatus;
    }

    public void setmAntiAddictionStatus(int mAntiAddictionStatus) {
        this.mAntiAddictionStatus = mAntiAddictionStatus;
    }

    /**
     * mPayStatus has this setter but no getter. It is read only by isNormalPay.
     */
    public void setmPayStatus(int mPayStatus) {
        this.mPayStatus = mPayStatus;
    }

    public boolean isWeixinPayApp() {
        return mWeixinPayMode == CONSTANT_WEIXIN_PAY_APP ? true : false;
    }

    public boolean isWeixinPayH5() {
        return mWeixinPayMode == CONSTANT_WEIXIN_PAY_H5 ? true : false;
    }

    public boolean isAlipayApp() {
        return mAlipayMode == CONSTANT_ALIPAY_APP ? true : false;
    }

    public boolean isUnionPay() {
        return mUnionpayMode == CONSTANT_UNIONPAY_ON ? true : false;
    }

    public boolean isPrepaidpay() {
        return mPrepaidpayMode == CONSTANT_PREPAIDPAY_ON ? true : false;
    }

    /**
     * && binds tighter than ||, so this is true when mPayStatus is 0, or when mPayStatus is 3 and
     * mAntiAddictionStatus is 1. For example, status 3 with anti-addiction 2 gives false, and
     * status 0 gives true whatever the anti-addiction value.
     */
    public boolean isNormalPay() {
        return mPayStatus == CONSTANT_PAY_NORMAL || mPayStatus == CONSTANT_PAY_ANTI_ADDICTION && mAntiAddictionStatus == CONSTANT_PAY_ANTI_ADDICTION_NORMAL;
    }

    public String getDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(String defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    /**
     * True only after setPayChannelConfig has run to its end. Nothing in this class sets it back
     * to false.
     */
    public boolean isRequestConfigSuccess() {
        return requestConfigSuccess;
    }

    /**
     * getPay_channel() is called once per field. If any call throws, for instance because the
     * nested object is null, the flag stays false and the modes already set remain.
     */
    public void setPayChannelConfig(AndroidPayChannelBean payChannelBean) {
        this.setmWeixinPayMode(payChannelBean.getPay_channel().getWeixin());
        this.setmAlipayMode(payChannelBean.getPay_channel().getZhifubao());
        this.setmUnionpayMode(payChannelBean.getPay_channel().getYinlian());
        this.setmPrepaidpayMode(payChannelBean.getPay_channel().getShenzhoufu());
        this.setDefaultSelected(payChannelBean.getPay_channel().getDefaultSelected());
        requestConfigSuccess = true;
    }
}
