/*
 * Layers a camera preview, a centred scan box and a result overlay, and decodes either live frames
 * or a picture file. startSpot opens the camera if needed, turns spotting on and asks for one
 * preview frame. onPreviewFrame hands that frame to the subclass's processData on a new thread,
 * and the result is posted to the main thread for the delegate. The frame callback is one-shot, so
 * each further scan needs another startSpot call. decodeQRCode takes the same thread path with a
 * shrunk picture and scales the points back up.
 */
package com.obvifen.sdk.core.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.obvifen.sdk.core.R;

/**
 * 扫码控件：摄像头预览、扫描框、识别结果层；识别在后台线程进行，结果回到主线程交给 Delegate
 */
public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback {
    /**
     * Bound to the main looper, so delegate calls happen on the UI thread whatever thread did the
     * decoding.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CameraPreview mCameraPreview;
    private final View mScanBoxView;
    private final ResultPointView mResultPointView;
    private Camera mCamera;
    private Delegate mDelegate;
    /**
     * Set by startSpot and cleared by stopCamera; a frame that arrives while it is false is
     * ignored.
     */
    private boolean mSpotAble = false;
    /**
     * Sample factor of the last picture decoded by decodeQRCode, used by setResultView; 1 until a
     * picture is decoded.
     */
    private int mPictureSampleSize = 1;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraPreview = new CameraPreview(context);
        addView(mCameraPreview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mScanBoxView = new View(context);
        mScanBoxView.setBackgroundResource(R.drawable.qrcode_scan_box);
        mScanBoxView.setVisibility(GONE);
        int side = getResources().getDimensionPixelSize(R.dimen.qrcode_scan_box_size);
        LayoutParams boxParams = new LayoutParams(side, side);
        boxParams.addRule(CENTER_IN_PARENT);
        addView(mScanBoxView, boxParams);
        mResultPointView = new ResultPointView(context);
        mResultPointView.init(this, mCameraPreview);
        addView(mResultPointView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    /**
     * 打开后置摄像头开始预览，但不识别
     */
    public void startCamera() {
        // Calling again while a camera is open does nothing, so startSpot can call this every
        // time.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            QRCodeUtil.d("打开相机出错 " + e);
        }
        // Camera.open returns null when there is no back-facing camera, and an exception also
        // leaves the field null; both are reported to the delegate.
        if (mCamera == null) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        mCameraPreview.setCamera(mCamera);
    }

    /**
     * 关闭摄像头预览，并隐藏扫描框
     */
    public void stopCamera() {
        mSpotAble = false;
        mScanBoxView.setVisibility(GONE);
        if (mCamera != null) {
            // The frame callback is removed and the preview stopped before release, and the field
            // is cleared so startCamera can open a camera again.
            mCamera.setOneShotPreviewCallback(null);
            mCameraPreview.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 识别下一帧预览
     */
    public void startSpot() {
        mSpotAble = true;
        startCamera();
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void onDestroy() {
        stopCamera();
        // Clearing the delegate also drops results already posted from a running decode, since
        // delivery checks it.
        mDelegate = null;
    }

    public void setResultPoints(Result[] results) {
        mResultPointView.drawResultPoint(results);
    }

    /**
     * 显示识别的图片，按解码时的缩小倍数放大回原图大小
     */
    public void setResultView(Bitmap bitmap) {
        mResultPointView.drawResultBitmap(new DecodeBitmap(bitmap, mPictureSampleSize));
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mSpotAble) {
            return;
        }
        // The frame size is read now, before the decode thread starts, and captured with the data.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decode(new Decoder() {
            @Override
            public Result[] decode() {
                return processData(data, size.width, size.height);
            }
        });
    }

    /**
     * 识别图片中的二维码，结果点换算到原图坐标
     */
    public void decodeQRCode(final String picturePath) {
        decode(new Decoder() {
            @Override
            public Result[] decode() {
                DecodeBitmap decodeBitmap = QRCodeUtil.decodeSampledBitmap(picturePath);
                int scale = decodeBitmap.getSampleSize();
                mPictureSampleSize = scale;
                Result[] results = processBitmapData(decodeBitmap.getBitmap());
                for (int i = 0; results != null && i < results.length; i++) {
                    ResultPoint[] points = results[i].getResultPoints();
                    ResultPoint[] scaled = new ResultPoint[points.length];
                    for (int j = 0; j < points.length; j++) {
                        // Points found in the shrunk picture are scaled back up: with sample size
                        // 4, a point at 100, 50 becomes 400, 200.
                        scaled[j] = new ResultPoint(points[j].getX() * scale, points[j].getY() * scale);
                    }
                    // The rebuilt result keeps the text, raw bytes and format together with the
                    // scaled points.
                    results[i] = new Result(results[i].getText(), results[i].getRawBytes(), scaled, results[i].getBarcodeFormat());
                }
                return results;
            }
        });
    }

    private void decode(final Decoder decoder) {
        // Each decode starts its own thread; a null result, meaning nothing was found, is still
        // delivered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result[] results = decoder.decode();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) {
                            mDelegate.onScanQRCodeSuccess(results);
                        }
                    }
                });
            }
        }).start();
    }

    private interface Decoder {
        Result[] decode();
    }

    /**
     * 识别预览帧（YUV）；没有二维码时返回 null
     */
    protected abstract Result[] processData(byte[] data, int width, int height);

    /**
     * 识别图片；没有二维码或图片为 null 时返回 null
     */
    protected abstract Result[] processBitmapData(Bitmap bitmap);

    public interface Delegate {
        /**
         * 识别完成；没有识别到时 results 为 null
         */
        void onScanQRCodeSuccess(Result[] results);

        void selectQRCode(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
