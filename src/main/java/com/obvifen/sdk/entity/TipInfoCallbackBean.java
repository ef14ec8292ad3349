/*
 * Immutable pair of the popup flag and its text, fixed by the constructor; no setters exist to
 * change them later.
 */
package com.obvifen.sdk.entity;

/**
 * 登录后的弹窗数据 (alter_tip, tip_info of the login answer).
 */
public class TipInfoCallbackBean {

    private int hasTip; // 1 弹出
    private String tipInfo;

    public TipInfoCallbackBean(int hasTip, String tipInfo) {
        this.hasTip = hasTip;
        this.tipInfo = tipInfo;
    }

    public int getHasTip() {
        return hasTip;
    }

    public String getTipInfo() {
        return tipInfo;
    }
}
