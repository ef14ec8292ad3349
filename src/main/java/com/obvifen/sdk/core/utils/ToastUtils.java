package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.R;
import com.obvifen.sdk.core.log.QdJvLog;

/**
 * 全局Toast弹出类
 */

public class ToastUtils {

	/**
	 * Set by init. show and show5008Toast do nothing until it is set.
	 */
	private static Context sContext;
	
	public static void init(Context context) {
		sContext = context;
	}
	
	/**
	 * 显示提示
	 * @param text
	 */
	public static void show(String text){
		if(sContext != null){
			Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 登陆成功 Toast */
	public static void showWithLayout(String text){
		LayoutInflater inflater = LayoutInflater.from(sContext);
		View toastView = inflater.inflate(ResUtil.getLayoutId(sContext, "obvifen_loginsuctoast"), null);
		
		SpannableString ssb = new SpannableString(text);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
		// Colours the last 8 characters black, so text must be at least 8 characters long or
		// setSpan throws.
		int startIndex = text.length() - 8;
		ssb.setSpan(colorSpan, startIndex, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toast endToast = new Toast(sContext);
		endToast.setView(toastView);
		TextView toastTextView = toastView.findViewById(ResUtil.getId(sContext, "TextViewInfo"));
		endToast.setGravity(Gravity.TOP, 0, 10);
		toastTextView.setText(ssb);
		endToast.show();
	}
	
	/** 
	 * 登陆成功 Toast 
	 */
	public static void showWithLayout(Context context, String account, final LoginSuccessTipDialog.ISwitchAccountCallback listener){
		try {
			final LoginSuccessTipDialog dialog = new LoginSuccessTipDialog(context);
			dialog.setAccount(account);
			dialog.setSwitchAccountListener(listener);
			dialog.show();
			// Closes the dialog after 2000 ms. Handler() binds to the calling thread's Looper, so
			// this must be called on a thread that has one.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 2000);
		} catch (Exception e) {
			Logger.e(e.getMessage(),e);
		}
	}

	/**
	 * 适龄提醒tip
	 * @param msg
	 */
	public static void show5008Toast(String msg) {
		try {
			if (sContext == null) {
				QdJvLog.debug("ToastUtils", "show5008Toast, sContext is null, msg=" + msg);
				return;
			}
			LayoutInflater inflater = LayoutInflater.from(sContext);
			View toastView = inflater.inflate(R.layout.obvifen_5008_toast, null);
			Toast toast = Toast.makeText(sContext, msg, Toast.LENGTH_SHORT);
			toast.setText(msg);
			// The custom layout replaces the view makeText created, so the message reaches the
			// screen through tv below.
			toast.setView(toastView);
			toast.setGravity(Gravity.CENTER, 0, 100);
			TextView tv = toastView.findViewById(R.id.obvifen_5008_toast_tv);
			tv.setText(msg);
			toast.show();
		} catch (Exception e) {
			QdJvLog.error("ToastUtils", "show5008Toast error: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
