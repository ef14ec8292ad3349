/*
 * Runs the timed red envelope rain shown around the float window. init fetches the rain config
 * and, on success, schedules repeat config requests, rebuilds the float window, and schedules
 * startRainConfig for the current activity time minus the rain interval. startRainConfig then runs
 * checkRedRain every second on timeredrain. Once the activity is close enough, checkRedRain starts
 * one countdown on the UI thread; the countdown writes mm:ss into FloatWindowView, opens the rain
 * views, and moves RedConfig on to the next activity time. The static task and isclosetask fields
 * let closeTask stop the instance that init started last.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.LinearLayout;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.protocol.IResponseCallback;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.feature.floatwindow.FloatWindowView;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;
import com.obvifen.sdk.net.RequestHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * A LinearLayout that only runs the red rain timers. init casts mcontext to Activity.
 */
public class RedRainTask extends LinearLayout {
    /**
     * Must be an Activity, because init casts it and the UI work is posted through runOnUiThread
     * on it.
     */
    private Context mcontext;
    // The task that init started last, whose timers closeTask ends.
    private static RedRainTask task;

    /**
     * Length of the next countdown in ms. getIconTime or getShakeTime sets it, and startCountDown
     * reads it when it creates a timer.
     */
    private int countDownMillis;
    /**
     * activityTime holds the current activity start as a string of epoch seconds, read from
     * RedConfig on each check. sec holds the two-digit seconds text built in onTick.
     */
    private String activityTime, sec;
    private Activity activity;
    /**
     * Runs startRainConfig, and is cancelled only by logoutTaskRed.
     */
    Timer  timerStartRain = new Timer();
    /**
     * timer 检查活动开启
     */
    TimerTask startRainConfig = new TimerTask() {
        @Override
        public void run() {
            Log.d("zzh007", "倒计时定时器准备");
            // A TimerTask can be scheduled only once, so a fresh one replaces it. Cancelling the
            // old one first also stops the check that an earlier run started, so at most one
            // repeating check stays on timeredrain.
            checkRedRainTask.cancel();
            checkRedRainTask = new TimerTask() {
                @Override
                public void run() {
                    checkRedRain();
                }
            };
            // Runs the check every 1000 ms on the timeredrain thread. logoutTaskRed cancels this
            // timer together with timeredrain, so no run reaches a cancelled timeredrain.
            timeredrain.schedule(checkRedRainTask, 0, 1000);


        }
    };

    Timer timereq = new Timer();
    /**
     * timer 请求配置
     */
    TimerTask config = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timereq thread, first at once and then every get_interval seconds, as
            // scheduled in init's success callback.
            RequestHelper.getRedRainConf(mcontext, new IResponseCallback() {
                @Override
                public void success(JSONObject response) {


                }

                @Override
                public void fail(JSONObject response) {
                }

                @Override
                public void body(String source) {

                }
            });


        }

    };
    /**
     * Thread that runs checkRedRain. Nothing is scheduled on it until startRainConfig first runs.
     */
    Timer timeredrain = new Timer();
    /**
     * timer 检查主界面开启
     */
    TimerTask checkRedRainTask = new TimerTask() {
        // startRainConfig only cancels and replaces this first instance. logoutTaskRed cancels
        // whichever instance the field holds at that moment.
        @Override
        public void run() {
            checkRedRain();

        }
    };
    /**
     * Null while no countdown runs. startCountDown sets it, and onFinish and logoutTaskRed clear
     * it.
     */
    private CountDownTimer countdowntimer;
    /**
     * Set by closeTask and cleared by init; checkRedRain checks it at the end of every run.
     */
    public static boolean isclosetask;
    public static boolean ischangefloat;
    public static boolean isshakefloat;
    /**
     * These keep the icon branch and the shake branch from each starting the countdown more than
     * once per activity; onFinish resets both.
     */
    private boolean firstchangefloat;
    private boolean firstshakefloat;




    /**
     * Only stores the context; nothing is requested or scheduled until init.
     */
    public RedRainTask(Context context) {
        super(context);
        mcontext = context;
        Log.d("liutest", "RedRainTask");



    }

    public void init() {

        isclosetask = false;
        task = this;
        // A context that is not an Activity makes this throw ClassCastException before any request
        // is sent.
        activity = (Activity) mcontext;
        RequestHelper.getRedRainConf(mcontext, new IResponseCallback() {
            @Override
            public void success(JSONObject response) {
                // Returning here leaves every timer unscheduled, so no rain runs for this
                // instance.
                if (!QdSdkConfig.isOpenFloatWindow())
                {
                    Log.d("zzh007", "后台隐藏了悬浮球,不开启红包雨活动");
                    return;
                }
                // Closed before the config came: its timers are cancelled and start nothing.
                if (task != RedRainTask.this) {
                    return;
                }
                // get_interval is in seconds, so 30 gives a 30000 ms period.
                timereq.schedule(config, 0,
                        RedConfig.getInstance().getRedEnvelopeBean().getGet_interval() * 1000);



                // Hiding and then showing rebuilds the float window with the new config.
                QdSdkManager.getInstance().hideFloatWindow();

                QdSdkManager.getInstance().showFloatWindow(mcontext);

                //根据活动时间减去间隔，提前启动定时器
                long activitytime = Long.parseLong(RedConfig.getInstance().getCurrentActivityTime());
                    long raininterval =RedConfig.getInstance().getRaininterval();
                // Times are in seconds, so with activity 1000 and interval 300 this gives 700000
                // ms: the check starts 300 s before the activity.
                long startTime = (activitytime - raininterval) * 1000;
                Date date = new Date(startTime);

                Log.d("zzh007", "红包雨活动启动定时器准备, 开启时间 " + startTime / 1000   );

                // If date is already past, fixed-rate scheduling runs the missed executions back
                // to back. A schedule of one time has no interval: its check starts at once.
                if (raininterval > 0) {
                    timerStartRain.scheduleAtFixedRate(startRainConfig, date, raininterval*1000);
                } else {
                    timerStartRain.schedule(startRainConfig, 0);
                }


            }


            @Override
            public void fail(JSONObject response) {

            }

            @Override
            public void body(String source) {

            }


        });

    }

    public static void closeTask() {
        isclosetask = true;
        // The timers end now, also where the check below is not running yet.
        if (task != null) {
            ischangefloat = false;
            task.logoutTaskRed();
            task = null;
        }
    }

    /**
     * Runs on the timeredrain thread about once a second. Everything that touches views is posted
     * to the activity's UI thread.
     */
    private void checkRedRain() {
        if (getIconTime()) {
            // When the user hid the float window, it is shown once per countdown. onFinish clears
            // isCounting, so the next activity can show it again.
            if (RedConfig.getInstance().isFloatHideByUser()) {
                if(!RedConfig.getInstance().isCounting()){
                    QdSdkManager.getInstance().showFloatWindow(mcontext);
                    RedConfig.getInstance().setCounting(true);
                }
            }
            // The flag is set only inside the posted runnable. If another check posts before it
            // runs, startCountDown's null check keeps a second timer from starting.
            if (!firstchangefloat) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("zzh007",  "计时任务开启");
                        if (MyWindowManager.floatWindow != null && !MyWindowManager.floatWindow.isOnlyDown){
                            restartFloat();
                        }
                        // Stores the activity time this countdown is counting down to.
                        RedConfig.getInstance().setActivityTime(activityTime);
                        startCountDown();
                        firstchangefloat = true;
                    }
                });
            }
        } else {
            Log.d("zzh008", "getIcon false");
        }
        // getShakeTime reads activityTime, which getIconTime sets just above, so that call
        // must come first.
        if (getShakeTime()&&!firstshakefloat) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MyWindowManager.floatWindow != null && !MyWindowManager.floatWindow.isOnlyDown){
                        restartFloat();
                    }
                    startCountDown();
                    firstshakefloat = true;
                }
            });
        }
        // closeTask has ended the timers; a check already under way ends them here as well.
        if (isclosetask) {
            ischangefloat = false;
            logoutTaskRed();//关闭计时
        }

    }

    /**
     * 重启悬浮窗
     */
    private void restartFloat() {
        // Sets the red-rain flag on FloatWindowService, then rebuilds the window by hiding and
        // showing it. Each caller skips this when the window exists with isOnlyDown set.
        FloatWindowService.setIsRedRain(true);
        QdSdkManager.getInstance().hideFloatWindow();
        QdSdkManager.getInstance().showFloatWindow(mcontext);

    }

    /**
     * True while 0 < remaining ≤ icon_change_before seconds. Example: activity 1000, now 940,
     * before 60 gives remaining 60, true and countDownMillis 60000 ms. At 0 or below it is false.
     */
    private boolean getIconTime() {
        // Read fresh on each check, so the next check sees the time that onFinish moved forward.
        activityTime = RedConfig.getInstance().getCurrentActivityTime();
        Long currentTime = System.currentTimeMillis()/1000;
        Long remaining = (Long.parseLong(activityTime) -currentTime);
        if (remaining <= RedConfig.getInstance().getRedEnvelopeBean().getIcon_change_before() && remaining > 0) {
            ischangefloat = true;
            countDownMillis = new Long(remaining).intValue()*1000;
            return true;
        } else {
            ischangefloat = false;
            return false;
        }
    }

    /**
     * Same window as getIconTime, measured against icon_vibrate_before. It sets countDownMillis too, as
     * this window can open first.
     */
    private boolean getShakeTime() {
        // Uses activityTime as getIconTime left it on this same check. Example: vibrate_before 10,
        // activity 1000 and now 992 give remaining 8, true, and 8000 ms.
        Long currentTime = System.currentTimeMillis()/1000;
        Long remaining = (Long.parseLong(activityTime) - currentTime);
        if (remaining <= Long.valueOf(RedConfig.getInstance().getRedEnvelopeBean().getIcon_vibrate_before()) && remaining > 0) {
            isshakefloat = true;
            countDownMillis = new Long(remaining).intValue()*1000;
            return true;
        } else {
            isshakefloat = false;
            return false;
        }
    }


    /**
     *倒计时
     */
    private void startCountDown() {
        // Only one countdown runs at a time. A call from the shake branch while one runs does
        // nothing. The length comes from the last countDownMillis.
        if (countdowntimer == null) {
            // Ticks every 1000 ms. startCountDown is only called from runnables posted to the UI
            // thread, so the timer's handler, and with it onTick and onFinish, runs on that thread
            // and can touch views.
            countdowntimer = new CountDownTimer(countDownMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //去掉天数后剩余的毫秒数
                    long last = millisUntilFinished - millisUntilFinished/(86400000)*(86400000);
                    //去掉小时数后剩余的毫秒数
                    long hour = last - last/(3600000)*(3600000);

                    //剩余的分钟数
                    long min=(hour)/(60000);
                    //剩余的秒数
                    long second=(hour-min*60000)/1000;

                    //保存倒计时时间
                    RedConfig.getInstance().setMin(min);
                    RedConfig.getInstance().setSecond(second);

                    // With join_total_time 10, the red view opens at 00:10 unless the user has
                    // closed the current view.
                    if (min == 0 && second == Long.valueOf(RedConfig.getInstance().getRedEnvelopeBean().getJoin_total_time()) && !RedMainView.isclosecurrentview) {
                        ViewManager.getInstance().showRedView();
                    }

                    // min gets a leading zero only below 10, so it always shows two digits.
                    String smallmin = (min < 10 ? "0" : "") +  String.valueOf(min);
                    if (second < 10) {
                        sec = "0" +  String.valueOf(second);
                    } else {
                        sec =String.valueOf(second);
                    }
                    Log.d("zzh007", smallmin + ":" + sec);
                    // mTvCountdowntimer is static on FloatWindowView and must already exist when
                    // the first tick arrives.
                    FloatWindowView.mTvCountdowntimer.setText(smallmin + ":" + sec);
                    FloatWindowView.mTvCountdowntimer.setTextColor(Color.parseColor("#ffffff"));
                    FloatWindowView.mTvCountdowntimer.setBackground(getDrawable(mcontext, R.drawable.obvifen_timeground));

                }

                @Override
                public void onFinish() {

                    // Clearing the timer and both flags lets a later check start the countdown for
                    // the next activity.
                    countdowntimer = null;
                    firstchangefloat = false;
                    firstshakefloat = false;
                    FloatWindowView.mTvCountdowntimer.setText("");
                    FloatWindowView.mTvCountdowntimer.setBackgroundColor(Color.parseColor("#00000000"));
                    if (MyWindowManager.floatWindow != null && !MyWindowManager.floatWindow.isOnlyDown){
                        restartFloat();
                    }
                    // Which rain view follows depends on whether the user closed the current red
                    // view during the countdown; the flag is then reset for the next activity.
                    if (RedMainView.isclosecurrentview) {
                        ViewManager.getInstance().showRainView();
                    } else {
                        ViewManager.getInstance().showSetRainView();
                    }
                    RedMainView.isclosecurrentview = false;
                    if(RedConfig.getInstance().isFloatHideByUser()){
                        RedConfig.getInstance().setCounting(false);
                    }


                    //下一次时间显示
                    List<Integer> currentlist = RedConfig.getInstance().getTimelist();
                    // The next time is the current time plus raininterval. Example: current 1000
                    // and interval 300 look for 1300 in timelist.
                    Integer next = Integer.parseInt(RedConfig.getInstance().getCurrentActivityTime()) + Integer.parseInt(String.valueOf(RedConfig.getInstance().getRaininterval()));;
                    Integer current = Integer.parseInt(RedConfig.getInstance().getCurrentActivityTime());
                    boolean isActivityExist = false;

                    for (int i = 0; i < currentlist.size(); i++) {
                        if (currentlist.get(i).equals(next)) {
                            RedConfig.getInstance().setCurrentActivityTime(String.valueOf(currentlist.get(i)));
                            Log.d("zzh007", "下次开启时间(isActivityExist = true) " + RedConfig.getInstance().getCurrentActivityTime());
                            isActivityExist = true;
                        }

                    }
                    // If 1300 is not in the list, the entry right after the current one is used.
                    // If the current time is the last entry or is missing, it stays unchanged.
                    if (!isActivityExist) {
                        for (int i = 0; i < currentlist.size(); i++) {
                            if (currentlist.get(i).equals(current)) {
                                if (i + 1 < currentlist.size()) {
                                    RedConfig.getInstance().setCurrentActivityTime(String.valueOf(currentlist.get(i + 1)));
                                    Log.d("zzh007", "下次开启时间(isActivityExist = false) " + RedConfig.getInstance().getCurrentActivityTime());
                                }

                            }

                        }
                    }
                }


            };
            countdowntimer.start();
        }
    }


    //去除定时器
    public void logoutTaskRed() {
        // A cancelled Timer cannot be scheduled again, so once this has run, this instance cannot
        // start the rain again; a new RedRainTask and a call to init are needed.
        if (checkRedRainTask != null) {
            checkRedRainTask.cancel();
        }
        if (timeredrain != null) {
            timeredrain.cancel();
        }
        timereq.cancel();
        timerStartRain.cancel();
        // Cancelling the countdown stops onTick and onFinish, so the label keeps its last text.
        if (countdowntimer != null) {
            countdowntimer.cancel();
            countdowntimer = null;

        }

    }

    /**
     * Uses Context.getDrawable on API 21 and above, and the Resources method on older versions.
     */
    public Drawable getDrawable(Context context, int id) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(id);
        } else {
            drawable = context.getResources().getDrawable(id);
        }
        return drawable;
    }

    /**
     * 时间戳转日期
     *
     * @param timestamp 时间戳
     * @return 日期
     */
    public static String timeStampToStr(Long timestamp) {
        // timestamp is in epoch seconds and is multiplied by 1000 for milliseconds. The result
        // uses the device's default time zone, and a null timestamp throws on unboxing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(timestamp * 1000);
    }

}
