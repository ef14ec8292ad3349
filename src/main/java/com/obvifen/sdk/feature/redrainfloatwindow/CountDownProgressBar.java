/*
 * Draws a ring as an arc that shrinks at a steady rate from a full circle to nothing over the
 * duration passed to setDuration, then calls the given listener. The animator's update listener
 * writes the sweep field and invalidates the view, and onDraw reads that field. Before setDuration
 * is first called, sweep is 0 and nothing is drawn.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 环形倒计时进度条：在给定的时长内由满转空，结束时通知监听者
 */
public class CountDownProgressBar extends View {

    /**
     * An anti-aliased stroke 6 pixels wide in a fixed yellow.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Arc length in degrees, driven from 360 down to 0.
     */
    private float sweep = 0;
    private ValueAnimator animator;

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#FFE066"));
    }

    public void setDuration(int duration, final OnFinishListener listener) {
        // a new duration replaces the running one without finishing it
        if (animator != null) {
            // The listeners are removed before cancel because cancel fires onAnimationEnd, which
            // would otherwise call the old finish listener.
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(360, 0);
        // The duration is in milliseconds; with a linear interpolator, 3000 removes 360 / 3000 =
        // 0.12 degrees per millisecond.
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            sweep = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // With a null listener the ring still runs down, but nobody is told when it ends.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the stroke stays inside the view: a 100 × 100
        // view gives an oval from 3 to 97.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // The arc starts at -90 degrees, which is twelve o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
