/*
 * Attaches a Camera to this view's own surface and starts the preview only once a camera is set
 * and the surface exists, whichever happens last. Surface changes restart the preview and surface
 * destruction stops it. The preview is rotated 90 degrees in portrait and left unrotated
 * otherwise.
 */
package com.obvifen.sdk.core.qrcode.core;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 显示摄像头预览的 SurfaceView
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    /**
     * startCameraPreview does nothing while this is false.
     */
    private boolean mSurfaceCreated = false;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * 传入 null 时停止预览
     */
    void setCamera(Camera camera) {
        if (camera == null) {
            // The old camera's preview is stopped before the field is cleared, since
            // stopCameraPreview needs the camera reference.
            stopCameraPreview();
        }
        mCamera = camera;
        startCameraPreview();
    }

    private void startCameraPreview() {
        if (mCamera == null || !mSurfaceCreated) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            mCamera.setDisplayOrientation(portrait ? 90 : 0);
            mCamera.startPreview();
        } catch (Exception e) {
            QRCodeUtil.d("开启预览失败 " + e);
        }
    }

    private void stopCameraPreview() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                QRCodeUtil.d("停止预览失败 " + e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview is not started here; surfaceChanged, which Android calls after creation,
        // starts it.
        mSurfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        stopCameraPreview();
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        stopCameraPreview();
    }
}
