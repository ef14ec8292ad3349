/*
 * Animates a short shower of fifteen scaled copies of one drawable resource falling down the view.
 * start fills bitmapList with freshly decoded copies at random positions, drifts and scales. Each
 * onDraw moves every copy by its fixed per-frame offset, draws it through the shared Matrix, and
 * requests another frame while any copy's top is still at or above the bottom edge. After that,
 * release recycles the bitmaps and empties the list, so drawing stops.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RainView extends View {
    private Paint paint;
    private Matrix matrix;
    private List<RedRainEmoji> bitmapList;// 用来存放Bitmap的集合
    private boolean isRun;// 是否运行
    private Random random;// 计算Bitmap的轨迹
    private int imgResId;// 降落的红包ID

    public RainView(Context context) {
        this(context, null);
    }

    public RainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化工具
     */
    private void init() {
        // 抗锯齿
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        matrix = new Matrix();
        random = new Random();
        bitmapList = new ArrayList<>();
    }

    /**
     * 设置图片ID
     *
     * @param imgResId 参考 R.drawable.xxxxx
     */
    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isRun only gates drawing. Frames continue through postInvalidate called inside onDraw,
        // so the animation moves one step per frame rather than per unit of time.
        if (isRun) {
            // 是否需要重绘
            boolean isNeedPostInvalidate = false;
            for (int i = 0; i < bitmapList.size(); i++) {
                // 初始化
                matrix.reset();
                // 设置缩放
                matrix.setScale(bitmapList.get(i).scale, bitmapList.get(i).scale);
                // 通过降落的速度不断改变x、y的坐标
                bitmapList.get(i).x = bitmapList.get(i).x + bitmapList.get(i).offsetX;
                bitmapList.get(i).y = bitmapList.get(i).y + bitmapList.get(i).offsetY;
                // The test uses the top-left y. A copy starting at y = -4999 needs 250 frames at
                // 20 px to reach y = 1, and more frames to pass the view's height.
                if (bitmapList.get(i).y <= getHeight()) {
                    isNeedPostInvalidate = true;
                }
                // 设置坐标
                matrix.postTranslate(bitmapList.get(i).x, bitmapList.get(i).y);
                // 绘制Bitmap
                canvas.drawBitmap(bitmapList.get(i).bitmap, matrix, paint);
            }
            // 如果需要重绘
            if (isNeedPostInvalidate) {
                postInvalidate();
            } else {
                // Once every copy is below, the list is emptied. Later onDraw calls draw nothing
                // and post no frames until start runs again.
                release();
            }
        }
    }

    /**
     * 释放资源
     */
    private void release() {
        if (bitmapList != null && bitmapList.size() > 0) {
            for (RedRainEmoji bean : bitmapList) {
                if (!bean.bitmap.isRecycled()) {
                    bean.bitmap.recycle();
                }
            }
            bitmapList.clear();
        }
    }

    /**
     * 开启
     *
     * @param isStart true：开启  false：停止
     */
    public void start(boolean isStart) {
        isRun = isStart;
        // initData first recycles any previous set, so calling start mid-shower restarts it with
        // fresh bitmaps. imgResId must be set before this call.
        initData();
        postInvalidate();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 释放资源
        release();
        // 给集合添加Bitmap
        for (int i = 0; i < 15; i++) {
            RedRainEmoji bitmapBean = new RedRainEmoji();
            // Each of the 15 entries decodes its own Bitmap, so release recycles each one
            // separately.
            Bitmap bitmap=BitmapFactory.decodeResource(getResources(), imgResId);

            bitmapBean.bitmap = bitmap;
            // 随机位置
            bitmapBean.x = random.nextInt(1000);
            // 多加 0~5000的y轴位置，让红包不时的可以滚到屏幕中间，然后下移
            bitmapBean.y = -random.nextInt(5000);
            // X轴方向移动速率
            bitmapBean.offsetX = random.nextInt(5) - 1;
            // y轴方向移动速率
            bitmapBean.offsetY = 20;
            // 随机缩放比例，约0.53~0.79
            bitmapBean.scale = (80 + random.nextInt(40)) / 150f;
            bitmapList.add(bitmapBean);
        }
    }

}
