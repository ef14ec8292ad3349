/*
 * A banner that slides a tip in, holds it, then slides it out. show makes the root visible and
 * starts the slide-in. When the slide-in ends, StartAnimationListener posts the slide-out on the
 * shared handler after delayMillis. When the slide-out ends, the root is hidden and the caller's
 * listener gets onScrollFinish. onScrollStart fires at the start of both the slide-in and the
 * slide-out.
 */
package com.obvifen.sdk.feature.customer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.sdk.core.utils.ResUtil;

public class FloatVIPTipView extends LinearLayout {

    private AnimationListener listener;

    /**
     * Hold time in ms between slide-in and slide-out. show replaces it, so the 60000 default
     * applies only if the animation runs without show.
     */
    private long delayMillis = 60000;

    private Animation animation;

    private View rootView;

    private TextView tipTextView;

    private Handler handler = new Handler();

    public FloatVIPTipView(Context context) {
        super(context);
        initView(context);
    }

    public FloatVIPTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatVIPTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with a null root drops the layout's own layout_ attributes; addView then gives
        // the root default LinearLayout params.
        rootView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context,"obvifen_float_vip_tip"),null);
        tipTextView = rootView.findViewById(ResUtil.getId(context,"float_vip_tip_tv"));
        addView(rootView);
    }

    public void setTipContent(String staticStr,String dynamicStr){
        setPromptMsg(tipTextView,staticStr,dynamicStr);
    }

    public void show(Context context, int showTime, AnimationListener listener){
        this.listener = listener;
        // A slide-out still pending from an earlier tip would cut this one short.
        handler.removeCallbacksAndMessages(null);
        setViewVisibility(true);
        setViewAnimator(context,rootView,true);
        // It is fine that this is set after the slide-in starts, because delayMillis is read only
        // when the slide-in ends.
        delayMillis = getRealShowTime(showTime);
    }

    private void setViewAnimator(Context context, View view, boolean isOpen) {
        if (rootView != null) {
            animation = getTipAnimation(context, isOpen);
            animation.setAnimationListener(new FloatVIPTipView.StartAnimationListener(context, view, isOpen));
            rootView.setAnimation(animation);
            rootView.startAnimation(animation);
            // Called for every animation this method starts, so callers see onScrollStart twice
            // per show.
            if (listener != null) {
                listener.onScrollStart();
            }
        }
    }

    private void setViewVisibility(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? VISIBLE : GONE);
            if (!visible) {
                cancelViewAnimator();
            }
        }
    }

    /**
     * Cancels only the current animation. A slide-out already posted on the handler stays queued.
     */
    public void cancelViewAnimator() {
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Only takes effect if called after show and before the slide-in ends, since show overwrites
     * delayMillis.
     */
    public void setViewShowTime(long milliSecond) {
        delayMillis = milliSecond;
    }

    private void setPromptMsg(TextView tvPromptMsg, String staticTip, String dynamicTip){
        // If either part is empty the text view keeps its previous text.
        if(TextUtils.isEmpty(staticTip) || TextUtils.isEmpty(dynamicTip)){
            return;
        }
        char[] chars = staticTip.toCharArray();
        StringBuffer sb = new StringBuffer().append(staticTip).append(dynamicTip);
        char[] contentChars = sb.toString().toCharArray();
        SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffdc37"));
        // Only the dynamic part is coloured. For "VIP " and "5", the span covers [4, 5) of the
        // 5-character string.
        builder.setSpan(span,chars.length,contentChars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPromptMsg.setText(builder);
    }

    private  Animation getTipAnimation(Context context, boolean visible) {
        int animationIn = ResUtil.getAnimId(context,"obvifen_float_pushin");
        int animationOut = ResUtil.getAnimId(context,"obvifen_float_pushout");
        return AnimationUtils.loadAnimation(context, visible ? animationIn : animationOut);
    }

    /**
     * Converts seconds to ms, with a 2000 ms fallback: 3 gives 3000, while 0 or -1 gives 2000.
     */
    private long getRealShowTime(int showTime){
        if (showTime <= 0) {
            return 2000;
        } else {
            return (showTime * 1000);
        }
    }

    private class StartAnimationListener implements Animation.AnimationListener {

        private Context mContext;

        private View view;

        private boolean isOpen;

        public StartAnimationListener(Context context, View view, boolean isOpen) {
            this.mContext = context;
            this.view = view;
            this.isOpen = isOpen;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isOpen) {
                // The slide-out is scheduled delayMillis after the slide-in ends, on the looper of
                // the thread that built this view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setViewAnimator(mContext, view, false);
                    }
                }, delayMillis);
            } else {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onScrollFinish();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    public interface AnimationListener {
        void onScrollStart();
        void onScrollFinish();
    }

}
