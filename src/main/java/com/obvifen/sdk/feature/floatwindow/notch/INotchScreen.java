/*
 * Declares per-activity notch handling. The query returns its result through a callback rather
 * than a return value, so an implementation can answer later.
 */
package com.obvifen.sdk.feature.floatwindow.notch;

import android.app.Activity;

/**
 * 刘海屏（挖孔屏）的查询接口
 */
public interface INotchScreen {

    /**
     * 允许窗口内容延伸到刘海区域
     */
    void setDisplayInNotch(Activity activity);

    /**
     * 查询刘海信息，结果交给回调
     */
    void getNotchInfo(Activity activity, NotchScreenCallback callback);

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        //是否有刘海
        public boolean hasNotch;
        //刘海伸入屏幕的长度(px)
        public int len;
    }
}
