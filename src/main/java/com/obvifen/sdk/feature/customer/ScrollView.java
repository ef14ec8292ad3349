/*
 * Draws a line of text over a background bitmap that is stretched horizontally as a ValueAnimator
 * runs, giving a wipe-in effect for an ad label. showAd sets the text and starts the animator;
 * closeAd reverses it. Each update stores a pixel width in dis and asks for a redraw. onDraw draws
 * the text and then the scaled bitmap into an offscreen layer blended with DST_ATOP. From the
 * attributes only the text is read; the sizes are fixed.
 */
package com.obvifen.sdk.feature.customer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obvifen.obvifen_sdk_lib.R;

public class ScrollView extends View {
    private Paint paint;
    private int duration;
    private String text;
    private float textSize;
    private int lightSkyBlue = Color.parseColor("#87CEFA");
    private int deepSkyBlue = Color.parseColor("#00BFFF");
    private int skyBlue = Color.parseColor("#87CEEB");
    private int aliceBlue = Color.parseColor("#F0F8FF");
    private ValueAnimator disAnimator;
    private PorterDuffXfermode mMode;
    private float top = 3f;
    private float textOffset = 1f;
    private int dis = 0;

    public ScrollView(Context context) {
        this(context, null);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(attrs);
        initPaint();
        initAnimator();
        mMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
    }

    private void parseAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ScrollView);
        this.text = ta.getString(R.styleable.ScrollView_text);
        this.duration = 500;
        // These set textSize 27.5, top 8.25 and textOffset 10. textSize is recomputed from the
        // view height on every draw, so this value only seeds the paint.
        this.textSize = 22 * 1.25f;
        this.top = 6.6f * 1.25f;
        this.textOffset = 8f * 1.25f;
        ta.recycle();
    }

    private void initPaint() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        // With duration 500 the integer range is 0 to 0. The update listener reads the animated
        // fraction instead, which still goes from 0 to 1.
        this.disAnimator = ValueAnimator.ofInt(0, duration / 1000);
        this.disAnimator.setDuration(this.duration);
        this.disAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.disAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For a 300 px wide view at fraction 0.5, dis = 150 - 10 = 140. At the start dis
                // is -10.
                dis = (int) (animation.getAnimatedFraction() * getWidth()) - 10;
                postInvalidate();
            }
        });
    }

    public void destroy() {
        this.disAnimator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates once the view leaves the window, so postInvalidate is not called on a
        // detached view.
        this.disAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Blending within a separate layer keeps DST_ATOP to the text and bitmap drawn here. The
        // layer ends up visible only where the bitmap lands, with the text kept on top of it.
        int index = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        paint.setXfermode(mMode);
        drawText(canvas);
        drawPaper(canvas);
        paint.setXfermode(null);
        canvas.restoreToCount(index);
    }

    public void showAd(String text) {
        this.text = text;
        startAnimator();
    }

    public void closeAd() {
        // Runs back from the current fraction, so the bitmap shrinks toward zero width again.
        disAnimator.reverse();
    }

    public void startAnimator() {
        // A call while the animator is running, including during a reverse, is ignored rather than
        // restarting it.
        if (disAnimator.isStarted()) {
            return;
        }
        disAnimator.start();
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas) {
        if (text == null) {
            text = "";
        }
        // top is truncated before doubling. On a 100 px high view, (100 - 16) / 3 = 28.
        textSize = (getHeight() - ((int) top * 2)) / 3f;
        paint.setFakeBoldText(true);
        paint.setTextSize(this.textSize);
        float textCenterX = (getWidth()/2f) + textOffset;
        float textCenterY = (getHeight() / 2f);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setColor(deepSkyBlue);
        paint.setStrokeWidth(15f);
        // On a 300 px view with offset 10 and text 100 px wide, x = 150 + 10 - 50 = 110.
        canvas.drawText(text, textCenterX - (bounds.width() / 2f),
                textCenterY + (bounds.height() / 2f), paint);
    }

    /**
     * 绘制纸
     */
    private void drawPaper(Canvas canvas) {
        // The strip height uses the truncated top, but the strip is drawn at the float top, 8.25.
        int paintTop = ((int) top * 2);
        int bottom = getHeight() - paintTop;
        Bitmap sector = Bitmap.createBitmap(getWidth(), bottom, Bitmap.Config.ARGB_8888);
        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        Bitmap drawBitmap = Bitmap.createScaledBitmap(bg, getWidth(), getHeight(), true);
        Matrix matrix = new Matrix();
        // The bitmap is first scaled to the full view size, so this matrix leaves it dis px wide
        // and bottom px tall. With a 300 px width and dis 140, the x scale is about 0.467.
        matrix.setScale((float) dis / (float) getWidth(),(float) bottom / (float) getHeight());
        Canvas sectorCanvas = new Canvas(sector);
        sectorCanvas.drawBitmap(drawBitmap, matrix, paint);
        canvas.drawBitmap(sector, 0, top, paint);
    }

}
