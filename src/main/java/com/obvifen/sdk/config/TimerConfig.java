/*
 * Runs two independent one-shot countdown timers held in static fields. Each start method does
 * nothing while its timer exists. On finish, a timer calls its stop method, which cancels it and
 * clears the field so a later start can run. Only the report timer acts on finish, sending an
 * "online" report.
 */
package com.obvifen.sdk.config;

import android.os.CountDownTimer;
import android.util.Log;

import com.obvifen.sdk.net.RequestHelper;

/**
 * 定时器的统一管理入口
 */
public class TimerConfig {

    private static CountDownTimer mTimer;
    private static CountDownTimer mReportTimer;
    //开启一个红点检测的定时器
    public static void timerCheckRedPointStart(int defaultSec){
        if (mTimer == null){
            Log.i("wutest","设置红点检测时间："+defaultSec);
            // defaultSec * 1000 is int arithmetic, so values above 2147483 overflow. For example,
            // 30 gives a 30000 ms countdown with ticks every second that do nothing.
            mTimer = new CountDownTimer(defaultSec * 1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    timerCheckRedPointStop();
                }
            };
            mTimer.start();
        }
    }

    //关闭红点检测计时器
    public static void timerCheckRedPointStop(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    //开启一个在线时长统计的定时器
    public static void timerOnlineReportStart(int defaultSec){
        if (mReportTimer == null){
            Log.i("wutest","在线时长上报时间"+defaultSec);
            mReportTimer = new CountDownTimer( defaultSec * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Stopping first clears mReportTimer, so timerOnlineReportStart can create a
                    // fresh timer once this one has finished.
                    timerOnlineReportStop();
                    //上报在线时长
                    RequestHelper.onlineReportStatistics("online");
                }
            };
            mReportTimer.start();
        }
    }

    //关闭在线时长统计计时器
    public static void timerOnlineReportStop(){
        if (mReportTimer != null){
            mReportTimer.cancel();
            mReportTimer = null;
        }
    }

}
