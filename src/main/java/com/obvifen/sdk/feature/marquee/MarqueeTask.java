/*
 * Drives the marquee with two java.util.Timers held by one shared instance. After getInstance,
 * init schedules a config fetch at once and then every five minutes. It also schedules a display
 * task that starts after the given delay in seconds. Each display run checks the server switch and
 * the date and time-of-day windows from MarqueeConfig; when they pass, it refreshes and shows
 * MarqueeView on the Activity's UI thread. destroyTask cancels both timers and clears the shared
 * instance.
 */
package com.obvifen.sdk.feature.marquee;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.obvifen.sdk.config.MarqueeConfig;
import com.obvifen.sdk.net.RequestHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MarqueeTask {
    private static MarqueeTask sInstance;

    private final String TAG = "MarqueeTask.java";

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private final long REQUEST_CONFIG_INTERVAL_MILLIS = 5 * 60 * 1000;

    private long delay = 0;

    private Context mContext;
    private Activity mActivity;

    private MarqueeTask(Context context){
        this.mContext = context;
    }
    /**
     * Keeps the first context. Later callers get that instance until destroyTask clears it.
     */
    public static MarqueeTask getInstance(Context context){
        if (sInstance == null){
            sInstance = new MarqueeTask(context);
        }
        return sInstance;
    }
    /**
     * The context must be an Activity. Do not call this after destroyTask on the same instance,
     * because both timers are then null.
     */
    public void init(long delayed){
        // Throws ClassCastException if the first getInstance caller passed a context that is not
        // an Activity.
        this.mActivity = (Activity) mContext;
        this.delay = delayed;

        reqTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG,"定时请求跑马灯配置");
                RequestHelper.getMarqueeConf(MarqueeConfig.getInstance().getRequestAction());
            }
        }, 0, REQUEST_CONFIG_INTERVAL_MILLIS);

        // The config interval is in seconds and is converted to milliseconds here. It is read once
        // at init, so later config changes do not alter the period.
        final long interval = MarqueeConfig.getInstance().getInterval() * 1000;

        // The period is the gap plus the animation duration, which MarqueeView also uses as
        // milliseconds. For example, an interval of 10 and a duration of 8000 give a run every
        // 18000 ms, with the first run delayed*1000 ms after init.
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG,"开启跑马灯Task");
                // The task keeps running while the switch is off and each run just returns early,
                // so switching it back on takes effect at the next run.
                if (!MarqueeConfig.getInstance().getConfigStatus()){
                    Log.d(TAG,"后台关闭跑马灯");
                    return;
                }
                // Catching here stops an exception in one run, such as null dates from config
                // reaching Calendar.setTime, from ending the Timer thread and all later runs.
                try {
                    Date sd = MarqueeConfig.getInstance().getShowDateStart();
                    Date ed = MarqueeConfig.getInstance().getShowDateEnd();
                    Date sTime = MarqueeConfig.getInstance().getShowTimeStart();
                    Date eTime = MarqueeConfig.getInstance().getShowTimeEnd();

                    if (checkDate(sd,ed) && checkTime(sTime,eTime)) {
                        // The timer thread cannot touch views, so the refresh and show are posted
                        // to the Activity.
                        mActivity.runOnUiThread(() -> {
                            MarqueeView.getInstance(mContext).resetMarqueeContent();
                            MarqueeView.getInstance(mContext).setMarqueeVisible(true);
                        });
                    } else {
                        Log.d(TAG,"当前不在跑马灯时段内");
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, delayed * 1000,interval + MarqueeConfig.getInstance().getDuration());
    }

    /**
     * The end date is pushed one day later so the whole end day counts; with an end of day 10 at
     * 00:00, any moment up to day 11 at 00:00 passes. Both bounds are inclusive.
     */
    private boolean checkDate(Date startDate, Date endDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.add(Calendar.DAY_OF_MONTH,1);
        Date endDatePlus = calendar.getTime();

        Date now = new Date();
        return now.compareTo(startDate) >= 0 && now.compareTo(endDatePlus) <= 0;
    }
    /**
     * All three calendars get the same year, month and day, so only hours, minutes, seconds and
     * milliseconds decide the result; both bounds are inclusive.
     */
    private boolean checkTime(Date startTime, Date endTime) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startTime);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endTime);

        Calendar currentCal = Calendar.getInstance();
        Date now = new Date();
        currentCal.setTime(now);

        //统一年月日，仅保留时分秒对比
        startCal.set(2000, Calendar.FEBRUARY,1);
        endCal.set(2000, Calendar.FEBRUARY,1);
        currentCal.set(2000, Calendar.FEBRUARY,1);

        return currentCal.compareTo(startCal) >= 0 && currentCal.compareTo(endCal) <= 0;
    }

    /**
     * Field initializers run during construction, so both timers exist before init; each Timer
     * owns its own background thread.
     */
    Timer startTimer = new Timer();
    Timer reqTimer = new Timer();
    /**
     * Timer.cancel lets a running task finish. The next getInstance call creates a new instance.
     */
    public void destroyTask(){
        reqTimer.cancel();
        reqTimer = null;
        startTimer.cancel();
        startTimer = null;
        sInstance = null;
    }

}
