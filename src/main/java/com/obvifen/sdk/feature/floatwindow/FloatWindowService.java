/*
 * Runs a service that, every 500 ms, shows the floating window while this app's task is on top and
 * removes it when isHome reports otherwise. The pieces share static state. startFloatService
 * stores the caller's context, starts the service (in the foreground on Android O and later) and
 * sets isShowFloat. onStartCommand starts the RefreshTask timer once, and destroyFloatService
 * stops the service and clears uuid so a later start can run. uuid is the started mark checked by
 * isRunService and by startCheckService, whose 5-second timer calls QdSdkManager.showFloatWindow
 * while the mark is empty and the user is logged in. MyWindowManager reads isCloseWeb and
 * isRedRain when deciding whether to show an ad.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.VIPConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.feature.CallbackManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
	private static final String TAG = FloatWindowService.class.getName();

	/**
	 * Created when the service is constructed on the main thread, so posted runnables run there,
	 * where window changes must happen.
	 */
	private Handler handler = new Handler();
	private static boolean isShowFloat = false;

	/**
	 * RefreshTask casts this to Activity and creates the window only while that activity isn't
	 * finishing.
	 */
	public static Context mContext = null;
	private static boolean isCloseWeb = false;
	private static boolean isRedRain = false;

	public Timer timer;
	private static Intent intent = null;
	private static String uuid = "";

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A service started with startForegroundService must call startForeground soon after, and
		// on Android O and later its notification needs a channel, so the channel is created
		// first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Log.e("wutest", "创建service");
			NotificationChannel channel = new NotificationChannel("my_channel_01", "开启悬浮窗服务",
					NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);

			Notification notification = new NotificationCompat.Builder(this, "my_channel_01")
					.setContentTitle("").setContentText("").build();
			startForeground(1, notification);
		}
	}

	public static void startFloatService(Context context) {
		// Returns early once uuid is set; the first call sets it and goes on.
		if(isRunService(context, FloatWindowService.class.getName()))
		{
			return;
		}
		mContext = context;
		intent = new Intent(context, FloatWindowService.class);
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mContext.startForegroundService(intent);
			}else{
				mContext.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			QdJvLog.error(TAG, e.getMessage());
			// Not started: the next start tries again.
			uuid = "";
			return;
		}
		// isShowFloat is set only after a successful start, because the catch block returns first.
		setFloatShow(true);
	}

	public static void destroyFloatService(Context context) {
		// Does nothing unless a start has built the intent and a context is given.
		if(intent != null && null != context)
		{
			context.stopService(intent);
			setFloatShow(false);
			uuid = "";
			mContext = null;
		}
	}

	public static void setFloatShow(boolean isShow)
	{
		isShowFloat = isShow;
	}

	public static void setIsCloseWeb(boolean isClose)
	{
		isCloseWeb = isClose;
	}

	public static boolean getIsCloseWeb()
	{
		return isCloseWeb;
	}

	public static void setIsRedRain(boolean isRed)
	{
		isRedRain = isRed;
	}

	public static boolean getIsRedRain()
	{
		return isRedRain;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null check keeps repeated start commands from adding a second timer. isCloseWeb is
		// reset so the ad can show once per timer start.
		if(timer == null){
			timer = new Timer();
			setIsCloseWeb(false);
			// No initial delay and a 500 ms period; run() executes on the timer's own thread.
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels the polling first so no further task re-creates the window after it is removed.
		timer.cancel();
		timer = null;
		MyWindowManager.removeFloatWindow(mContext);
		Log.e("float", "ondestroy");
	}

	private boolean isHome() {
		try {
			ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
			// With no stored context there is nothing to compare, so this counts as "home".
			if(null == mContext)
			{
				return true;
			}
			
			if(!rti.isEmpty())
			{
				ComponentName topActivity = rti.get(0).topActivity;
				String ourPackage = mContext.getPackageName();
				String topPackage = topActivity.getPackageName();
				
				// If both packages are null the result is "home"; otherwise it is "home" when the
				// top package differs from ours.
				if (null==topPackage&&null==ourPackage)return true;
					
					return !topPackage.equals(ourPackage);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			QdJvLog.error(TAG, e.getMessage());
		}

		// An empty task list or any exception also counts as "home".
		return true;
	}

	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// The window is created only when our app is on top, no window exists, showing is
			// enabled, the user hasn't hidden it (unless counting) and the VIP config is ready.
			if (!isHome() && !MyWindowManager.isWindowShowing()) {

				if(!isShowFloat)
				{
					return;
				}

				if(RedConfig.getInstance().isFloatHideByUser() && !RedConfig.getInstance().isCounting())
				{
					return;
				}

				if(!VIPConfig.getInstance().getVipConfigPrepare())
				{
					return;
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						Activity activity = (Activity) mContext;
						if (null != activity && (!activity.isFinishing())) {
							// The opening animation plays only on the first creation; the flag is
							// cleared right after.
							boolean anim = QdSdkConfig.isFloatViewInitAni();
							MyWindowManager.createFloatWindow(mContext, anim);
							QdSdkConfig.setFloatViewInitAni(false);
							Log.e("float service", "float1" + isShowFloat);
						}
					}
				});
			} else if (isHome() && MyWindowManager.isWindowShowing()) {
				// Sets FloatWindowView.moveaction before removing the window on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						FloatWindowView.moveaction=3;
						MyWindowManager.removeFloatWindow(mContext);
					}
				});
			}
		}
	}

	private static Timer checkServiceTimer;


	public static void startCheckService(final Context context) {
		// Below API 23 no check timer is started.
		if (Build.VERSION.SDK_INT<23) return;
		// Any earlier timer is cancelled so only one check loop runs.
		stopCheckService();
		checkServiceTimer = new Timer();
		// Checks immediately and then every 5000 ms.
		checkServiceTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Reads the started mark without taking it, so the start below still goes through.
				if(TextUtils.isEmpty(uuid))
				{
					if (CallbackManager.getInstance().isLogin())
					{
						QdSdkManager.getInstance().showFloatWindow(context);
					}
				}
			}
		}, 0, 5000);
	}

	/**
	 * Both arguments are ignored. The first call after uuid is empty marks uuid and returns false,
	 * and every later call returns true until destroyFloatService or a failed start clears uuid.
	 * So "running" means only "started since the last destroy".
	 */
	private static boolean isRunService(Context context, String serviceName) {
		if (TextUtils.isEmpty(uuid)) {
			uuid = "1";
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Does nothing when no check timer exists.
	 */
	public static void stopCheckService(){
		if(checkServiceTimer != null) {
			checkServiceTimer.cancel();
			checkServiceTimer = null;
		}
	}
}
