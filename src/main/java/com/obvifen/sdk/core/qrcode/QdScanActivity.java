/*
 * Runs a camera QR scanner in a ZXingView that reports back through the Delegate callbacks.
 * onStart starts the camera once permission is held, or requests it, and a denial shows a dialog
 * to retry or close. The picture button lets the user pick a gallery image, whose media path is
 * decoded by the same view, and mPicPathStr tells onScanQRCodeSuccess whether a result came from
 * that image. When the view delivers selected text, the activity returns it to the caller and
 * finishes.
 */
package com.obvifen.sdk.core.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.obvifen.sdk.core.R;
import com.obvifen.sdk.core.qrcode.core.QRCodeUtil;
import com.obvifen.sdk.core.qrcode.core.QRCodeView;
import com.obvifen.sdk.core.qrcode.zxing.ZXingView;

public class QdScanActivity extends Activity implements QRCodeView.Delegate, View.OnClickListener {

    private static final String TAG = QdScanActivity.class.getSimpleName();

    /**
     * This code is matched only in onRequestPermissionsResult, while QD_SCAN_RES is the result
     * code given to setResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 7777;
    public static final int QD_SCAN_RES = 7777;
    /**
     * This is the extra key under which callers read the scanned text.
     */
    public static final String QD_SCAN_RES_STR = "result";
    /**
     * This code is checked in onActivityResult so that only the gallery pick is handled.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 6666;
    private Context mContext;

    private ZXingView mZXingView;
    private ImageView mPicView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.obvifen_scan_activity);
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        mPicView = findViewById(R.id.pic_view);
        mPicView.setOnClickListener(this);
    }

    private void startQrCode() {
        // The camera must be started before spotting begins.
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs on every onStart, so scanning restarts whenever the activity becomes
        // visible again after onStop has closed the camera.
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startQrCode();
        } else {
            // 申请权限
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds to signal a detected code.
        vibrator.vibrate(200);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty grantResults array, as from an interrupted request, is treated the same as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("需要摄像头权限用于二维码的扫描")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retry uses the same request code, so its answer comes back
                                // through this method again.
                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeSuccess(Result[] results) {
        // When a code is found, the preview is frozen and the result points are drawn. For a
        // gallery decode, the picture is also shown and the marker is cleared.
        if (results != null && results.length > 0) {
            vibrate();
            mZXingView.stopCamera();
            mZXingView.setResultPoints(results);
            if (mPicPathStr != null) {
                mZXingView.setResultView(QRCodeUtil.getDecodeAbleBitmap(mPicPathStr));
                mPicPathStr = null;
            }
        } else {
            // With no result, spotting resumes. The toast appears only when the failed attempt was
            // a gallery image, and clearing the path keeps later camera misses silent.
            mZXingView.startSpot(); // 开始识别
            if (mPicPathStr != null) {
                Toast.makeText(this, "无法识别该图片", Toast.LENGTH_LONG).show();
                mPicPathStr = null;
            }
        }
    }

    @Override
    public void selectQRCode(String result) {
        returnActivityRes(result);
    }

    private void returnActivityRes(String result) {
        Intent intent = new Intent();
        intent.putExtra(QD_SCAN_RES_STR, result);
        // The result code is QD_SCAN_RES rather than RESULT_OK, so the caller must compare against
        // this constant.
        setResult(QD_SCAN_RES, intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View v) {
        // 从相册选择图片识别
        if (v.getId() == R.id.pic_view) {
            Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT);
            picIntent.addCategory(Intent.CATEGORY_OPENABLE);
            picIntent.setType("image/*");
            startActivityForResult(picIntent, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Spotting restarts whatever the picker returned, including a cancelled pick.
        mZXingView.startSpotAndShowRect();
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            Uri uri = data.getData();
            String docId;
            //4.4以上
            if (DocumentsContract.isDocumentUri(this, uri)) {
                docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media document id has the form type:id, such as image:42, so the part
                    // after the colon is the row id for the images table.
                    String id = docId.split(":")[1];
                    //拼接新的URI
                    Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id);
                    String res = getRealPathFromURI(contentUri);
                    // The path is stored before decoding so that the success callback can tell the
                    // result came from this picture.
                    mPicPathStr = res;
                    mZXingView.decodeQRCode(res);
                }
            }
        }
    }

    /**
     * 从uri获取path
     */
    private String getRealPathFromURI(Uri contentUri) {
        // Reads the file path from the DATA column of the first row; no row or no cursor gives null.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // A cursor with no rows yields null, and the finally block closes the cursor on both
            // outcomes.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(proj[0])) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The field is null during camera scanning and holds the path of the gallery image while that
     * image is being decoded.
     */
    private String mPicPathStr;
}
