/*
 * Runs a floating red-envelope panel through a countdown, a join step and server polling. The
 * constructor inflates the layout and reads the countdown and join window from RedConfig. It then
 * starts an icon download, the static join timer if none is running, and the per-second countdown
 * timer redtimer. Once the countdown reaches the join window, tapping the shake image asks the
 * server to join. A successful join schedules checkRedRainTask once; its reply either closes the
 * panel or starts redRainTask polling until the server reports an interval of -1. Timer and
 * network threads pass view work to the UI thread through runOnUiThread or handler, and the static
 * counters and flags are shared by every panel instance.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.core.permission.PermissionHelper;
import com.obvifen.sdk.core.protocol.IResponseCallback;
import com.obvifen.sdk.core.utils.DrawableBitUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class RedMainView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView timedown;//时间
    private TextView keqiang;//可抢
    private TextView crashdesc;//抢现金
    private TextView activitydesc;//点击参与
    private long jointime;//参与总时长
    /**
     * Static and created only when null, so a panel built while an earlier join timer still runs
     * reuses it. That timer then counts down the clickjoinTime the new panel reset.
     */
    private static Timer jointimer;//点击参与的倒计时计时器
    private TextView header_tip1;//头部提醒1 利用换行参数格式上输出
    private TextView header_tip2;//头部提醒2 利用换行参数格式上输出
    private Activity activity;
    private ApplicationInfo applicationInfo;
    public static boolean isclosecurrentview = false;
    public static boolean isclickjoin = false;
    private int interval;//获取hongbaodoing的间隔
    private Timer redtimer;
    private long min;
    private long second;
    private ImageView gameicon;//游戏引擎icon
    private ImageView obvifen_countdown;//倒计时结束后展示的右侧摇一摇按钮
    private int gainawardtime;
    private String gaininterval;
    /**
     * Static countdown in seconds, reset by initView for each new panel and decremented once a
     * second by redtimer.
     */
    private static long midTime;//自己计时的 红包开始时间
    private static long clickjoinTime;//点击参与后发出的红包
    Animation shake;
    private CountDownProgressBar cpb_countdown;//进度条动画信号
    private String isjoinred = "";//判断是否参与红包初始化
    /**
     * Static, shared by panels: true after a successful join or after the no-award view was shown,
     * which keeps the progress bar's finish from opening that view again. countTimer sets it back
     * to false when clickjoinTime reaches zero.
     */
    private static boolean isshowview = false;//判断是否弹框
    private static final int LOAD_ICON_SUCCESS = 1;
    private static final int LOAD_ICON_FAIL = 2;
    /**
     * Keeps checkRedRainTask from being scheduled twice, since a Timer rejects a task that was
     * already scheduled.
     */
    private volatile boolean isShowAward = false;

    /**
     * Built with the no-argument constructor, it is bound to the looper of the thread that
     * constructs the view. The OkHttp callbacks, which run on OkHttp's own threads, post the icon
     * result here so gameicon is changed on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_ICON_SUCCESS:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    gameicon.setImageBitmap(bitmap);
                    break;
                case LOAD_ICON_FAIL:
                    gameicon.setImageDrawable(getDrawableIcon());
                    break;
                default:
                    break;
            }
        }
    };

    Timer checkRedRainTimer = new Timer();

    /**
     * One-shot award check run after the join delay. On a successful reply, an interval of -1
     * closes the panel and opens the check view on the UI thread, and any other interval starts
     * the repeating redRainTask. In both cases this timer is then cancelled.
     */
    TimerTask checkRedRainTask = new TimerTask() {
        @Override
        public void run() {
            RequestHelper.checkRedRain(new IResponseCallback() {

                @Override
                public void success(JSONObject res) {
                    interval = RedConfig.getInstance().getInterval();
                    if (interval == -1) {//未开启情况间隔为-1
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mShakeUtils.onPause();
                                ViewManager.getInstance().closeRedView();//关闭红包弹框
                                ViewManager.getInstance().showCheckRedView();
                            }
                        });
                    } else if (isShown()) {
                        // The repeat period is fixed at the interval returned by this first reply,
                        // for example 30 gives a poll every 30000 ms. Later values read in
                        // redRainTask do not change it. Timer rejects a period of zero. A panel
                        // closed meanwhile has cancelled redRainTimer and starts no polling.
                        redRainTimer.schedule(redRainTask, interval * 1000, interval * 1000);
                    }
                    // Cancelling here ends only this one-shot timer. redRainTask runs on its own
                    // redRainTimer, so polling continues.
                    if (checkRedRainTimer != null) {
                        checkRedRainTimer.cancel();
                    }
                    if (checkRedRainTask != null) {
                        checkRedRainTask.cancel();
                    }
                }

                @Override
                public void fail(JSONObject res) {

                }

                @Override
                public void body(String str) {

                }
            });
        }
    };

    Timer redRainTimer = new Timer();
    /**
     * Repeating poll that acts only on an interval of -1: it closes the panel, shows the check
     * view and cancels its own timer and task. Any other reply leaves the period and the panel
     * unchanged.
     */
    TimerTask redRainTask = new TimerTask() {
        @Override
        public void run() {
            RequestHelper.checkRedRain(new IResponseCallback() {

                @Override
                public void success(JSONObject res) {
                    interval = RedConfig.getInstance().getInterval();
                    Log.d("liutest","timerinterval2:"+interval);
                    if (interval == -1) {//未开启情况间隔为-1
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mShakeUtils.onPause();
                                ViewManager.getInstance().closeRedView();//关闭红包弹框
                                ViewManager.getInstance().showCheckRedView();
                            }
                        });
                        if (redRainTimer != null) {
                            redRainTimer.cancel();
                        }
                        if (redRainTask != null) {
                            redRainTask.cancel();
                        }
                    }
                }

                @Override
                public void body(String str) {

                }

                @Override
                public void fail(JSONObject res) {

                }
            });
        }
    };

    public RedMainView(Context context) {
        super(context);
        mContext = context;
        // Order matters: initView needs the inflated children, and countTimer and timeView rely on
        // the midTime, clickjoinTime and jointime it sets.
        LayoutInflater.from(context).inflate(R.layout.obvifen_red_float, this);
        initView();
        countTimer();
        timeView();
    }

    private void initView() {
        isjoinred = "";
        activity = (Activity) mContext;
        gameicon = findViewById(R.id.gameview);//游戏引擎图标
        obvifen_countdown = findViewById(R.id.obvifen_countdown);//倒计时结束摇一摇的图
        timedown = findViewById(R.id.time);//时间
        crashdesc = findViewById(R.id.crashdesc);//抢现金
        keqiang = findViewById(R.id.keqiang);//可抢
        activitydesc = findViewById(R.id.activitydesc);//系统提醒文字
        header_tip1 = findViewById(R.id.header_tip1);//头部提醒1
        header_tip2 = findViewById(R.id.header_tip2);//头部提醒2
        //头部提醒，用换行符展示
        try {
            // A header_tip list with fewer than two entries throws here. The catch leaves the
            // remaining tip at its layout text, and construction continues.
            List<String> header_tip = RedConfig.getInstance().getRedEnvelopeBean().getHeader_tip();
            Log.d("zzh007", header_tip.toString());
            header_tip1.setText(header_tip.get(0));
            header_tip2.setText(header_tip.get(1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button button = findViewById(R.id.closebutton);
        RelativeLayout dragview = findViewById(R.id.redview);
        min = RedConfig.getInstance().getMin();//倒计时分
        second = RedConfig.getInstance().getSecond();//倒计时秒
        // Example: min 1 and second 30 give midTime 90 and clickjoinTime 95, so the join timer
        // runs five seconds past the countdown.
        midTime = min * 60 + second;
        clickjoinTime = (min * 60) + second + 5;
        isclosecurrentview = true;
        button.setOnClickListener(this);
        dragview.setOnClickListener(this);
        obvifen_countdown.setOnClickListener(this);
        setRedIcon();
        cpb_countdown = findViewById(R.id.cpb_countdown);
        // The join window is compared directly with midTime in seconds. When midTime falls to this
        // value, timeView switches to the join state.
        jointime = Long.valueOf(RedConfig.getInstance().getRedEnvelopeBean().getJoin_total_time());//发红包时间
        RedConfig.getInstance().setActivityToken("");  //每次拉起红包面板清空活动token
        // Each closing path in this view calls mShakeUtils.onPause before closeRedView, ending
        // what this onResume started.
        mShakeUtils = new ShakeUtils(mContext);
        mShakeUtils.onResume();
    }

    private void setRedIcon() {

        String icon_url = RedConfig.getInstance().getRedEnvelopeBean().getIcon_url();
        Log.d("zzh007", "icon路径 = " + icon_url);
        // A null or blank URL skips the network and shows the host app's own icon at once.
        if (icon_url == null || icon_url.trim().equals("")) {
            gameicon.setImageDrawable(getDrawableIcon());
        } else {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(icon_url)
                    .get()
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = LOAD_ICON_FAIL;
                    handler.sendMessage(message);
                    Log.d("zzh007", "load icon failed");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Decoding runs on OkHttp's callback thread. Only the finished Bitmap crosses
                    // to the handler, which applies it to gameicon.
                    Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    response.close();

                    Message message = handler.obtainMessage();
                    message.what = LOAD_ICON_SUCCESS;
                    message.obj = bitmap;
                    handler.sendMessage(message);
                    Log.d("zzh007", "load icon success");
                }
            });
        }
    }


    private void countTimer() {
        if (jointimer == null) {
            jointimer = new Timer();
            // Ticks at once and then every second. At zero it re-enables the no-award view and
            // clears isclickjoin, then cancels and nulls itself so the next panel creates a fresh
            // timer.
            jointimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (clickjoinTime > 0) {
                        clickjoinTime--;
                        if (clickjoinTime == 0) {
                            isshowview = false;//参与五秒后请求红包决定是否抢到，如果没抢到需要再次弹框所以这个地方改为false
                            isclickjoin = false;
                            if (jointimer != null) {
                                jointimer.cancel();
                                jointimer = null;
                            }
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    private void timeView() {
        redtimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (midTime > 0) {
                    midTime--;
                    // Example: after the decrement, midTime 3725 gives hh 1, mm 2 and ss 5. The
                    // display uses only mm and ss.
                    final long hh = midTime / 60 / 60 % 60;//秒转换时分秒
                    final long mm = midTime / 60 % 60;
                    final long ss = midTime % 60;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The UI runnable picks the state from the static midTime as it is
                            // when the runnable runs. With midTime 90 and jointime 10, the panel
                            // counts down from 89 to 11 and switches to the join state at 10.
                            if (midTime > jointime) {//未到参与时间，继续倒计时
                                if (midTime < 60) {
                                    timedown.setText(ss + "秒后");
                                    keqiang.setText("可抢");
                                    timedown.setTextColor(Color.parseColor("#ffffcc"));
                                    textViewEdit(crashdesc, RedConfig.getInstance().getRedEnvelopeBean().getFoot_tip(), 18);
                                } else {
                                    timedown.setText(mm + "分" + ss + "秒后");
                                    keqiang.setText("可抢");
                                    timedown.setTextColor(Color.parseColor("#ffffcc"));
                                    crashdesc.setText(RedConfig.getInstance().getRedEnvelopeBean().getFoot_tip());
                                    crashdesc.setTextSize(18);
                                }
                            } else {
                                //倒计时到了，切换为摇动图标，并提供摇动
                                if (redtimer != null) {
                                    // Cancelling redtimer stops further countdown ticks. The
                                    // progress bar below is sized from the remaining midTime,
                                    // which is 10000 ms in that example.
                                    redtimer.cancel();
                                }
                                obvifen_countdown.setImageDrawable(DrawableBitUtils.getDrawableBitmap(mContext, R.drawable.obvifen_jaoinred));
                                timedown.setText("");
                                keqiang.setText("");
                                textViewEdit(crashdesc, "点击参与按钮", 13);
                                textViewEdit(activitydesc, "摇动手机即可抢现金红包", 13);
                                // This marker is the only thing that lets a tap on
                                // obvifen_countdown send the join request.
                                isjoinred = "shakeview";//参与红包
                                //进度条动画
                                cpb_countdown.setDuration((int) (midTime) * 1000, new CountDownProgressBar.OnFinishListener() {
                                    @Override
                                    public void onFinish() {//进度条结束走这个
                                        if (!isshowview) {//防止重复弹框
                                            //跳转到没抢到的页面
                                            Log.d("liutest","showDontAwardView");
                                            mShakeUtils.onPause();
                                            ViewManager.getInstance().closeRedView();//关闭红包弹框
                                            ViewManager.getInstance().showDontAwardView();
                                            isshowview = true;
                                        }

                                    }
                                });
                            }
                        }
                    });
                }
            }
        };
        //立即执行，每秒1次执行
        redtimer.schedule(timerTask, 0, 1000);
    }

    public void textViewEdit(TextView textview, CharSequence text, float textsize) {
        textview.setText(text);
        textview.setTextSize(textsize);
    }

    /**
     * Looks up the host package's ApplicationInfo and loads its application icon. The view uses
     * this when no icon URL is set or the download fails.
     */
    private Drawable getDrawableIcon() {
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        try {
            applicationInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationInfo.loadIcon(pm);

    }

    ShakeUtils mShakeUtils;

    public void shake(Context context, ImageView imageView) {//提示摇动
        shake = AnimationUtils.loadAnimation(context, R.anim.obvifen_red_shake_image);
        imageView.startAnimation(shake);
    }

    private void showAward() {
        // A panel closed before the join was answered has cancelled checkRedRainTimer.
        if (!isShowAward && isShown()) {
            // Math.abs turns a negative gain interval into the same delay, so "-3" waits 3000 ms
            // just like "3".
            checkRedRainTimer.schedule(checkRedRainTask, Math.abs(gainawardtime) * 1000);
            isShowAward = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closebutton) {

            if (redtimer != null)
                redtimer.cancel();
            // The award check and its polling belong to this panel and end with it.
            checkRedRainTimer.cancel();
            redRainTimer.cancel();
            mShakeUtils.onPause();
            isclosecurrentview = false;
            ViewManager.getInstance().closeRedView();//关闭红包弹框
        } else if (v.getId() == R.id.obvifen_countdown ) {//未抢去问服务器可不可以抢去发红包放线程执行
            // Taps before the countdown reaches the join window do nothing, and so do taps after a
            // successful join clears the marker.
            if(isjoinred.equals("shakeview")) {
                RequestHelper.joinRedRain(new IResponseCallback() {

                    @Override
                    public void success(JSONObject res) {
                        gaininterval = RedConfig.getInstance().getUserGainInterval();
                        // With a gain interval of "0", only the server's join message is shown.
                        // isjoinred stays "shakeview", so another tap retries the join.
                        if (gaininterval.equals("0")) {
                            Toast.makeText(mContext, RedConfig.getInstance().getJoinMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isshowview = true;
                        isclickjoin = true;
                        obvifen_countdown.setImageDrawable(DrawableBitUtils.getDrawableBitmap(mContext, R.drawable.obvifen_shake_red));
                        textViewEdit(crashdesc, "请摇动您的手机", 13);
                        textViewEdit(activitydesc, "参与抢红包啦!", 13);

                        // The gain interval in seconds becomes the delay before the single award
                        // check; for example, "5" checks after 5000 ms.
                        gainawardtime = Integer.parseInt(gaininterval);
                        showAward();

                        // A duration of 1 ends the bar almost at once, so the prompt toast and the
                        // shake animation follow the join right away.
                        cpb_countdown.setDuration(1, new CountDownProgressBar.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                Toast.makeText(mContext, "请摇动您的手机，参与活动", Toast.LENGTH_SHORT).show();
                                //结束后该图片持续响应抖动
                                shake(mContext, obvifen_countdown);
                            }
                        });
                        // Without vibrate permission, no shake listener is set. With it, the first
                        // shake vibrates for one second and then pauses ShakeUtils.
                        if (PermissionHelper.checkVibrate(mContext)) {
                            mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
                                @Override
                                public void onShake() {
                                    Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(1000);
                                    mShakeUtils.onPause();
                                }
                            });
                        }
                        if (redtimer != null)
                            redtimer.cancel();
                        // Clearing the marker makes the join branch ignore any further taps on the
                        // image.
                        isjoinred = "";

                    }

                    @Override
                    public void fail(JSONObject res) {

                    }

                    @Override
                    public void body(String str) {

                    }
                });
            }
        }
    }
}
