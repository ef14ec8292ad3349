/*
 * Downloads an image from a URL and writes it as a PNG into the device media store, reporting the
 * outcome on the main thread. saveImageToGallery checks storage-write permission, asks for it
 * through PermissionActivity when missing, and then saveImage runs the download and the save on a
 * new thread. That thread posts message what 0 for success, or -1 with a text in obj, and a
 * Handler on the context's main looper turns these into ISaveImageCallback calls. saveImageLogic
 * and checkSelfPermission are public and can also be called alone; saveImageLogic does blocking
 * I/O.
 */
package com.obvifen.sdk.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.obvifen.sdk.core.permission.PermissionActivity;
import com.obvifen.sdk.core.permission.PermissionCallback;
import com.obvifen.sdk.core.permission.PermissionStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存图片到相册
 * <p>
 */
public class ImageUtil {
	
	/**
	 * Fixed when the object is built: an SDK_Image folder under the shared DCIM directory, used
	 * both as the directory that is created and as the path stored in the media row.
	 */
	private final String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+ File.separator + "SDK_Image";
	private final String TAG = ImageUtil.class.getName();

	/**
	 * 保存图片到相册
	 * @param context
	 * @param url 图片地址
	 * @param imageName 图片的名字
	 * @param callback 回调
	 */
	public void saveImageToGallery(Context context, String url, String imageName, final ISaveImageCallback callback) {
		// Built on the caller's thread but bound to the main looper, so onSuccess and onFailed run
		// on the main thread whichever thread posts the message.
		Handler callbackHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					callback.onSuccess();//异步
				} else {
					callback.onFailed(String.valueOf(msg.obj));//异步
				}
			}
		};
		//未授权时先申请存储权限
		if (!checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Map<String, PermissionStatus> map = new HashMap<>();
			map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStatus.GRANTED);
			PermissionActivity.request(context, map, new PermissionCallback() {
				@Override
				public void getPermissionRes(Map<String, PermissionStatus> map) {
					// Each entry in the result map triggers its own save or failure message, so
					// the callback fires once per entry that comes back.
					for (String permission : map.keySet()) {
						if (map.get(permission) == PermissionStatus.GRANTED) {
							saveImage(context, url, imageName, callbackHandler);
						} else {
							callbackHandler.sendMessage(getHandlerFailedMsg("保存图片失败，没有获得存储权限"));
						}
					}
				}
			});
		} else {
			saveImage(context, url, imageName, callbackHandler);
		}
	}
	
	/**
	 * Starts a new thread per call rather than using a pool; the thread ends after one
	 * download-and-save.
	 */
	private void saveImage(final Context context, final String url, final String imageName, final Handler callbackHandler) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// getFile4Net returns null on any exception, including timeouts and HTTP error
				// statuses, which getInputStream throws for.
				byte[] data = getFile4Net(url);//下载图片获取byte数组
				if (data != null) {//不为null
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);//转换图片
					// Bytes that are no image decode to null and are reported as not saved.
					if (bitmap != null && saveImageLogic(context, bitmap, imageName)) {
						callbackHandler.sendEmptyMessage(0);
					} else {
						callbackHandler.sendMessage(getHandlerFailedMsg("保存到相册失败"));
					}
				} else {
					callbackHandler.sendMessage(getHandlerFailedMsg("图片加载失败"));
				}
			}
		};

		new Thread(run).start();//启动子线程
	}

    /**
     * what -1 is the failure code the handler tells apart from 0; obj carries the text handed to
     * onFailed.
     */
    private Message getHandlerFailedMsg(String msg) {
        Message message = new Message();
        message.what = -1;
        message.obj = msg;
        return message;
    }

	private byte[] getFile4Net(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			// 10000 ms, a 10 s limit on connecting and on each read.
			connection.setConnectTimeout(10000);//设置请求超时
			connection.setReadTimeout(10000);
			
			// The whole body is buffered in memory in 2048-byte reads with no size limit;
			// try-with-resources closes the stream and finally disconnects the connection.
			try (InputStream inputStream = connection.getInputStream()) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buff = new byte[2048];
				int len = 0;
				while((len = inputStream.read(buff)) != -1) {
					outputStream.write(buff, 0, len);
				}
				return outputStream.toByteArray();
			}
		} catch (Exception e) {
			printErrorLog("getFile4Net failed ", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	public boolean saveImageLogic(Context context, Bitmap image, String name) {
		//指定路径
		File appDir = new File(rootPath);
		// mkdir creates only the last folder, and its result is not checked.
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		//时间
		long nowTime = System.currentTimeMillis();
		// DATE_TAKEN is stored in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds
		// by integer division, e.g. 1234567 ms gives 1234 s.
		long nowTime_second = nowTime / 1000;

		// The same name always maps to the same path, e.g. name "a" gives rootPath/a.png.
		String srcName = name + ".png";//图片名称
		String filePath = rootPath + File.separator + srcName;
		//图片大小
		int nWidth = image.getWidth();
		int nHeight = image.getHeight();
		//content
		ContentValues contentValues = new ContentValues();
		ContentResolver cr = context.getContentResolver();
		contentValues.put(MediaStore.Images.Media.DATA, filePath);
		contentValues.put(MediaStore.Images.Media.TITLE, srcName);
		contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, srcName);
		contentValues.put(MediaStore.Images.Media.DATE_TAKEN, nowTime);
		contentValues.put(MediaStore.Images.Media.DATE_ADDED, nowTime_second);
		contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, nowTime_second);
		contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		contentValues.put(MediaStore.Images.Media.WIDTH, nWidth);
		contentValues.put(MediaStore.Images.Media.HEIGHT, nHeight);

		// The media row is created first. The PNG bytes are then written through the returned
		// content URI. A row the media store refuses, such as one with a file path under scoped
		// storage, is reported as not saved.
		Uri url;
		try {
			url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		} catch (Exception e) {
			printErrorLog(e.getMessage(), e);
			return false;
		}
		// compress writes a PNG, where the quality 100 has no effect; any failure in opening or
		// writing returns false and leaves the inserted media row in place.
		try (OutputStream output = cr.openOutputStream(url)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, output);
			output.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			printErrorLog(e.getMessage(), e);
			return false;
		}
		//更新
		contentValues.clear();
		// SIZE is read from the file at filePath, not from the URI that was written; if no file
		// exists there, file.length() gives 0.
		File file = new File(filePath);
		contentValues.put(MediaStore.Images.Media.SIZE, file.length());
		cr.update(url, contentValues, null, null);
		return true;
	}

	public interface ISaveImageCallback {
		void onSuccess();
		void onFailed(String msg);
	}

	/**
	 * Returns false both when the permission is denied and when the check itself throws.
	 */
	public boolean checkSelfPermission(Context context, String permission) {
		boolean result = true;
		try {
			int permissionCode = PermissionChecker.checkPermission(context,
					permission,
					android.os.Process.myPid(),
					android.os.Process.myUid(),
					context.getPackageName());
			result = permissionCode == PackageManager.PERMISSION_GRANTED;
		}catch (Exception e){
			result = false;
		}
		return result;
	}

	private void printLog(String log) {
		Log.d(TAG, log);
	}

	private void printErrorLog(String msg, Exception e) {
		Log.e(TAG, msg, e);
	}
}
