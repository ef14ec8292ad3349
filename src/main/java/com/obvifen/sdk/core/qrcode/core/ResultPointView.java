/*
 * Draws decoded QR results over the camera preview and turns touches into selection or zoom.
 * drawResultBitmap and drawResultPoint store state and call invalidate, so onDraw paints the
 * bitmap scaled by its sample size and one marker per result center. A one-finger release near a
 * center passes that result's text to the QRCodeView delegate, and a two-finger pinch steps the
 * camera zoom. init must run before touches that reach selection or zoom, because onTouchEvent
 * dereferences both references it sets.
 */
package com.obvifen.sdk.core.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.obvifen.sdk.core.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 将检测到的二维码显示出来
 */
public class ResultPointView extends View {
    private final Paint mPaint;
    /**
     * Maps each result's computed center to its decoded text. It is replaced whole by
     * drawResultPoint and stays null until the first call.
     */
    private Map<ResultPoint, String> mResultPointMap = null;

    private DecodeBitmap mResultBitmap = null;

    private QRCodeView mQrCodeView;

    private CameraPreview mCameraPreview;

    /**
     * Finger spacing recorded when the second finger goes down. Each move event is compared
     * against it.
     */
    private float mOldDist = 1f;

    public ResultPointView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public void init(QRCodeView qrCodeView, CameraPreview cameraPreview) {
        mQrCodeView = qrCodeView;
        mCameraPreview = cameraPreview;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mResultBitmap != null) {
            Bitmap bitmap = mResultBitmap.getBitmap();
            // The sample size enlarges the drawn rectangle, so a 540x960 bitmap with sample size 2
            // is stretched into a 1080x1920 rect at the top-left.
            final float scaleFactor = mResultBitmap.getSampleSize();
            Rect rect = new Rect(0, 0, (int) (bitmap.getWidth() * scaleFactor), (int) (bitmap.getHeight() * scaleFactor));
            canvas.drawColor(0xff000000, PorterDuff.Mode.OVERLAY);
            canvas.drawBitmap(bitmap, null, rect, mPaint);
        }

        // The field is read once into a local, so the null check and the loop see the same map.
        Map<ResultPoint, String> resultPointMap = mResultPointMap;
        if (resultPointMap != null) {
            for (ResultPoint resultPoint : resultPointMap.keySet()) {
                // 只画识别到的二维码的中心点
                addResultPoint(canvas, resultPoint);
            }
        }
    }

    /**
     * 绘制 bitmap
     */
    public void drawResultBitmap(DecodeBitmap decodeBitmap) {
        mResultBitmap = decodeBitmap;
        invalidate();
    }

    /**
     * 绘制识别到的 ResultPoint
     */
    public void drawResultPoint(Result[] results) {
        Map<ResultPoint, String> pointMap = new HashMap<>();
        for (Result result : results) {
            ResultPoint[] resultPoints = result.getResultPoints();
            float centerX = 0f;
            float centerY = 0f;
            int total = 0;

            // 只画中心点
            for (ResultPoint resultPoint : resultPoints) {
                centerX += resultPoint.getX();
                centerY += resultPoint.getY();
                total++;
            }
            // The center is the mean of the result's points. For example, (0,0), (100,0) and
            // (0,100) give a center of (33.3, 33.3).
            ResultPoint pointCenter = new ResultPoint(centerX / total, centerY / total);
            pointMap.put(pointCenter, result.getText());
        }
        mResultPointMap = pointMap;
        invalidate();
    }

    public void addResultPoint(Canvas canvas, ResultPoint point) {
        // The marker's top-left corner sits at the center point, and the resource is decoded again
        // on every call.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.check_bg_portrait), (int) point.getX(), (int)
                point.getY(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchX, touchY;
        touchX = (int) event.getX();
        touchY = (int) event.getY();

        /**
         * 单指触屏 获取点中的附近的二维码的点，选中二维码！
         */
        if (event.getPointerCount() == 1 && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            if (mResultPointMap != null) {
                Set<ResultPoint> pointSet = mResultPointMap.keySet();
                Iterator<ResultPoint> pointIterator = pointSet.iterator();
                while (pointIterator.hasNext()) {
                    ResultPoint point = pointIterator.next();
                    float x = point.getX();
                    float y = point.getY();
                    // Uses Euclidean distance in view pixels. A touch at (200,200) against a
                    // center at (300,300) gives about 141.4, which is under 150, so that code is
                    // selected. The first match in the map's iteration order wins, and break stops
                    // the search even when there is no delegate.
                    double distance = Math.sqrt(Math.pow(x - touchX, 2) + Math.pow(y - touchY, 2));
                    if (distance < 150) {
                        if (mQrCodeView.getDelegate() != null) {
                            mQrCodeView.getDelegate().selectQRCode(mResultPointMap.get(point));
                        }
                        break;
                    }
                }
            }
        }

        /**
         * 双指触屏 放大缩小
         */
        if (event.getPointerCount() == 2) {
            //双指操作
            Camera camera = mCameraPreview.getCamera();
            // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN matches whichever finger
            // arrives second.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    mOldDist = QRCodeUtil.calculateFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDist = QRCodeUtil.calculateFingerSpacing(event);
                    // mOldDist is not updated here, so every move compares against the starting
                    // spacing. While the fingers stay wider apart than they started, each move
                    // zooms in one more step.
                    if (newDist > mOldDist) {
                        //放大
                        handleZoom(true, camera);
                    } else if (newDist < mOldDist) {
                        //缩小
                        handleZoom(false, camera);
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning true consumes every event, so this view keeps receiving the later MOVE and UP
        // events of a gesture.
        return true;
    }

    /**
     * Changes zoom by one level, clamped to the range 0 to getMaxZoom. At a bound, the unchanged
     * zoom is written back. Camera exceptions are printed and swallowed.
     */
    private static void handleZoom(boolean isZoomIn, Camera camera) {
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                int zoom = params.getZoom();
                if (isZoomIn && zoom < maxZoom) {
                    QRCodeUtil.d("放大");
                    zoom++;
                } else if (!isZoomIn && zoom > 0) {
                    QRCodeUtil.d("缩小");
                    zoom--;
                } else {
                    QRCodeUtil.d("既不放大也不缩小");
                }
                params.setZoom(zoom);
                camera.setParameters(params);
            } else {
                QRCodeUtil.d("不支持缩放");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
