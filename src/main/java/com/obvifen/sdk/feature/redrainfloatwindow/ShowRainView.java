/*
 * Fills this layout with a RainView using the red-rain drawable and starts it right away. 6000 ms
 * after construction, stopRain either closes the whole red view or removes just this view,
 * depending on whether it has siblings.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.feature.ViewManager;

/**
 * 红包雨：全屏落下的红包。盖在红包面板上时不拦截点击；下完后自行移除，
 * 若它是红包弹框里唯一的界面则关闭弹框。
 */
public class ShowRainView extends LinearLayout {

    //一场红包雨的时长
    private static final int RAIN_TIME = 6000;

    public ShowRainView(Context context) {
        super(context);
        RainView rainView = new RainView(context);
        rainView.setImgResId(R.drawable.obvifen_red_rain);
        addView(rainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rainView.start(true);
        // The delay is counted from construction, not from when the view is attached.
        postDelayed(this::stopRain, RAIN_TIME);
    }

    private void stopRain() {
        ViewGroup parent = (ViewGroup) getParent();
        // If the view is not attached when the time runs out, nothing is removed or closed.
        if (parent == null) {
            return;
        }
        // A sole child means the rain is all the red dialog shows, so the dialog closes; otherwise
        // only the rain is removed and the panel beneath stays.
        if (parent.getChildCount() == 1) {
            RedMainView.isclosecurrentview = false;
            ViewManager.getInstance().closeRedView();
        } else {
            parent.removeView(this);
        }
    }
}
