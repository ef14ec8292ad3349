/*
 * Draws a draggable floating icon inside a window managed by WindowManager, together with an ad
 * strip, a VIP tip banner, a red point and a countdown label, and moves that window by rewriting
 * the WindowManager.LayoutParams handed in through setParams. Touch events drive it: a drag moves
 * the params within FloatViewLimit's bounds, a release after a drag calls autoMove, and a tap with
 * no movement calls openWebEdit, which removes the icon window and shows the FloatWebView page.
 * Snapping to an edge runs from autoMove through a two-second wait to runnableUi and then
 * AutoEdgeTask, which steps the params 10 pixels at a time on a background thread and pushes each
 * step to the WindowManager on the UI thread. setParams must be called before any touch or snap,
 * because each of those reads mParams. Several views and sizes are static, so each new instance
 * overwrites them and the static helpers act on the newest instance's views.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.config.VIPConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.DrawableBitUtils;
import com.obvifen.sdk.core.utils.NetworkUtils;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.customer.FloatVIPTipView;
import com.obvifen.sdk.feature.customer.ScrollView;
import com.obvifen.sdk.feature.floatwindow.notch.NotchScreenManager;
import com.obvifen.sdk.feature.floatwindow.orientation.FloatViewLimit;
import com.obvifen.sdk.feature.floatwindow.orientation.SensorCallback;
import com.obvifen.sdk.feature.redrainfloatwindow.RedMainView;
import com.obvifen.sdk.feature.redrainfloatwindow.RedRainTask;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.Map;
import java.util.Set;

/**
 * The touch listener handles taps itself and never calls performClick, which is what this lint
 * rule flags.
 */
@SuppressLint("ClickableViewAccessibility")
public class FloatWindowView extends LinearLayout implements SensorCallback {

    private static final String TAG = FloatWindowView.class.getSimpleName();

    /**
     * Volatile because AutoEdgeTask clears it on a background thread, while runnableUi and
     * ACTION_MOVE read it on the UI thread.
     */
    volatile boolean isAutoMoving=false;
    /**
     * Always this view; it is the view passed to updateViewLayout in updateFloatView and
     * onProgressUpdate.
     */
    View floatWindowView = this;
    /**
     * Set by ACTION_DOWN and cleared by the first ACTION_MOVE with a non-zero delta, so ACTION_UP
     * can tell a tap from a drag.
     */
    public boolean isOnlyDown = false;
    private WindowManager windowManager;
    /**
     * Null until setParams; the touch handler and AutoEdgeTask change x, y and alpha in place,
     * then pass this same object to updateViewLayout.
     */
    private WindowManager.LayoutParams mParams;
    private View mFloatView;
    /**
     * Taken from float_layout's layout params, not from a measured size; each new instance
     * overwrites both values.
     */
    public static int mViewWidth;
    public static int mViewHeight;

    /**
     * Static and overwritten by each constructor; initMove and its delayed runnable cast it to
     * Activity.
     */
    private static Context mcontext=null;
    //倒计时
    public static TextView mTvCountdowntimer;
    //浮标上面的红点
    public static ImageView mRedpoint;
    //浮标图片
    private ImageView mfloatBg;
    //浮标广告窗口
    private ScrollView mScrollView;
    //广告窗口webView
    FloatWebView mFloatWebView = null;
    //vip提示界面
    private FloatVIPTipView vipTipView;
    //vip提示是否正在显示
    private boolean isShowingVIPTip = false;
    //手机重力判断方向
    private FloatViewLimit mFloatViewLimit;
    /**
     * While false, the next changeOrientation call only sets it; resetFirstChangeOrientationState
     * puts it back to false.
     */
    private boolean isFirstChangeOrientation = false;

    /**
     * Created without a Looper, so it posts to the thread that ran the constructor; autoMove's
     * worker thread uses it to return runnableUi to that thread.
     */
    private Handler handler;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int TOP = 3;
    private static final int BOTTOM = 4;
    public static int moveaction;
    /**
     * Message code that showAd sends with a 6000 ms delay to collapse the ad strip.
     */
    private static final int TIMER = 999;
    //手指拖动过浮标后不再执行初始贴边
    private boolean isInitMoving = false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //倒计时结束关闭弹出窗口
                case TIMER:
                    // Closes and hides the ad strip, then rotates the icon from 180 back to 0,
                    // reversing the turn made by showAd.
                    mScrollView.closeAd();
                    mScrollView.setVisibility(GONE);
                    //浮标转回动画
                    floatAnimation(180, 0);
                    return true;
            }
            return false;
        }
    });

    /**
     * Holds the last animation loaded by shake().
     */
    Animation shake;

    /**
     * 将小悬浮窗的参数传入,用于更新小悬浮窗的位置。
     *
     * @param params 小悬浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params) {
        // The reference is stored, so every later change to x, y and alpha is made on the caller's
        // params object.
        mParams = params;
    }

    /**
     * 关闭浮标红点用的
     */
    public static void setRedpointClose(){
        // Static, so it can be called before any instance exists; it does nothing until a
        // constructor has set mRedpoint.
        if(mRedpoint==null){
            return;
        }
        mRedpoint.setVisibility(INVISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so hiding the red point keeps its place in the layout.
     */
    public static void changeRedPointStatus(boolean isShow){
        if(null != mRedpoint){
            if(isShow)
                mRedpoint.setVisibility(VISIBLE);
            else
                mRedpoint.setVisibility(INVISIBLE);
        }
    }


    /**
     * FloatWindowView的构造函数
     *
     * @param context 上下文，需为Activity
     * @param needInitMove 是否执行初始贴边
     */
    public FloatWindowView(Context context,boolean needInitMove) {
        super(context);
        mcontext = context;
        handler = new Handler();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        moveaction = LEFT;
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // findViewById on view and on this search the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.obvifen_float_win_ad, this);
        //广告区
        mScrollView = view.findViewById(R.id.float_ad_view);
        //浮标区
        mFloatView = view.findViewById(R.id.float_layout);

        //倒计时区
        mTvCountdowntimer = findViewById(R.id.count);

        //vip提示区
        vipTipView= view.findViewById(R.id.float_vip_tip);

        mfloatBg  = findViewById(R.id.float_bg);

        // Icon choices below run in order and each later one overrides the earlier: default, this
        // switch, the custom file, VIP, then red rain.
        if(HttpConfig.isZb()){
            mfloatBg.setImageResource(R.drawable.obvifen_bg_small1);
        }

	    mViewWidth = mFloatView.getLayoutParams().width;
	    mViewHeight = mFloatView.getLayoutParams().height;
	    // Measuring with UNSPECIFIED gives the icon's natural size before any layout pass;
	    // AutoEdgeTask and updateFloatView read it to work out half-hidden edge offsets.
	    mfloatBg.measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED),
			    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Looked up by name through ResUtil instead of R.id; starts hidden until
        // changeRedPointStatus(true).
        mRedpoint  = findViewById(ResUtil.getId(context,"badgeview"));


        mRedpoint.setVisibility(INVISIBLE);
        //默认是隐藏的

        mFloatViewLimit = new FloatViewLimit(context, windowManager, this);


        //自定义浮标图片===通过接口配置
        if(QdSdkConfig.getgFloatImgSwitch() == 1){
            // When the switch is 1 the icon comes from a file path; any exception while loading is
            // logged and the current icon stays.
            String imgPath = QdSdkConfig.getgFloatReplaceImgPath();
            try{
                Drawable drawable = Drawable.createFromPath(imgPath);

                // A missing or unreadable file gives null: the default icon stays.
                if (drawable != null) {
                    mfloatBg.setImageDrawable(drawable);
                }
            }catch (Exception e){
                QdJvLog.error(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        //初始化vip浮标
        if (VIPConfig.getInstance().isgFloatIsVIP()) {
            //vip提示只显示一次， 此处判断：如果vip提示没有显示， 并且需要显示提示，显示vip提示
            if (!VIPConfig.getInstance().isShowedVIPTip() && VIPConfig.getInstance().isShowTip()) {
                // showFloatVipTip records the tip as shown in VIPConfig, so only the first
                // instance that qualifies plays it and later ones just get the V icon.
                showFloatVipTip(VIPConfig.getInstance().getTipHeader(), VIPConfig.getInstance().getTipFooter(), VIPConfig.getInstance().getTipShowTime());
            } else {
                showVIPIcon();
            }
        }

        //初始化红包浮标
        if(RedRainTask.ischangefloat){
            // Set after the custom and VIP icons, so the red rain icon takes priority; the
            // countdown is shown and the VIP tip hidden.
            mfloatBg.setImageDrawable(DrawableBitUtils.getDrawableBitmap(mcontext, R.drawable.obvifen_redicon));
            if(RedRainTask.isshakefloat) {
                shake(mcontext,mfloatBg);
            }
            mTvCountdowntimer.setVisibility(VISIBLE);
            vipTipView.setVisibility(GONE);
        }

        // The preload params are joined into a query string by getMapToUrlR and passed with the
        // page URL; both orientation branches build the same URL, and only isBackupDomain picks
        // the main or backup domain.
        Map redParams = RequestParamsUtils.getFloatWindowParams4Preload();
        String redParam = getMapToUrlR(redParams);
        Log.e("wutest", "加载参数为: "+redParams.toString());
        if (QdSdkConfig.isPortrait(mcontext)) {
            if (HttpConfig.getInstance().isBackupDomain()) {
                mFloatWebView = FloatWebView.getInstance(mcontext, HttpConfig.CONSTANT_DOMAIN_BACKUP + "floats/app/index.html#/", redParam);
            } else {
                mFloatWebView = FloatWebView.getInstance(mcontext, HttpConfig.CONSTANT_DOMAIN + "floats/app/index.html#/", redParam);
            }

        }else {
            if (HttpConfig.getInstance().isBackupDomain()) {
                mFloatWebView = FloatWebView.getInstance(mcontext, HttpConfig.CONSTANT_DOMAIN_BACKUP + "floats/app/index.html#/", redParam);
            } else {
                mFloatWebView = FloatWebView.getInstance(mcontext, HttpConfig.CONSTANT_DOMAIN + "floats/app/index.html#/", redParam);
            }
        }

        // Attached to the whole view, so touches on the ad strip and VIP tip also drag or tap the
        // icon.
        this.setOnTouchListener(new FloatingOnTouchListener());

        if (needInitMove) {
            // 2秒后使得浮标自动贴边
            initMove();
        }

    }

    /**
     * 销毁广告
     */
    public void destroyAd(){
        // Hidden before destroy is called on the strip.
        mScrollView.setVisibility(GONE);
        mScrollView.destroy();
    }
    /**
     * 播放动画并且展开广告
     */
    public void showAd(String adUrl) {
        // Each call queues its own TIMER message, which rotates the icon back and closes the strip
        // 6 s later.
        floatAnimation(0, 180);
        mScrollView.setVisibility(VISIBLE);
        mScrollView.showAd(adUrl);
        Message msg = mHandler.obtainMessage(TIMER);
        mHandler.sendMessageDelayed(msg, 6000);
    }

    /**
     * 显示V
     */
    public void showVIPIcon(){
        mfloatBg.setImageResource(R.drawable.obvifen_bg_small_vip);
    }

    /**
     * 显示vip浮标
     */
    public void showFloatVipTip(String tipTitle, String tipContent, int showTime){
        // The tip's scroll sets isShowingVIPTip, which makes autoMove return early; when the
        // scroll finishes, the icon snaps to an edge.
        mfloatBg.setImageResource(R.drawable.obvifen_bg_small_vip);
        vipTipView.setVisibility(VISIBLE);
        vipTipView.setTipContent(tipTitle,tipContent);
        vipTipView.show(mcontext, showTime, new FloatVIPTipView.AnimationListener() {
            @Override
            public void onScrollStart() {
                isShowingVIPTip = true;
            }
            @Override
            public void onScrollFinish() {
                isShowingVIPTip = false;
                autoMove();
            }
        });
        // Marked as shown as soon as the tip starts, not when its animation ends.
        VIPConfig.getInstance().setShowedVIPTip(true);
    }

    public void destroyVipTip(){
        vipTipView.cancelViewAnimator();
        vipTipView.setVisibility(GONE);
    }

    /**
     * 根据贴边位置获取浮标贴边图片
     *
     * @param position 贴边位置
     * @return 图片资源id
     */
    private int getFloatImageBg4Indent(String position) {
        // The VIP flag is read on every call. Example: "top" with VIP on gives
        // obvifen_float_vip_top; an unknown position falls back to the right-edge image.
        boolean isVIP = VIPConfig.getInstance().isgFloatIsVIP();
        switch (position) {
            case "left":
                return isVIP ? R.drawable.obvifen_float_vip_left : R.drawable.obvifen_float_left;
            case "right":
                return isVIP ? R.drawable.obvifen_float_vip_right : R.drawable.obvifen_float_right;
            case "top":
                return isVIP ? R.drawable.obvifen_float_vip_top : R.drawable.obvifen_float_top;
            case "bottom":
                return isVIP ? R.drawable.obvifen_float_vip_bottom : R.drawable.obvifen_float_bottom;
            default:
                return isVIP ? R.drawable.obvifen_float_vip_right : R.drawable.obvifen_float_right;
        }
    }
    /**
     * 浮标入场退场动画
     */
    public void floatAnimation(int start, int end) {
        // Rotates about the icon's centre for 500 ms; fillAfter keeps the end angle, so after
        // showAd the icon stays turned 180 degrees until TIMER turns it back.
        RotateAnimation ra = new RotateAnimation(start, end, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        ra.setDuration(500);
        ra.setFillAfter(true);
        mfloatBg.startAnimation(ra);
    }

    /**
     * 打开web编辑
     */
    private void openWebEdit(){
	    //无网络时提示
	    if (!NetworkUtils.isNetworkConnected()) {
		    // With no network only a toast is shown, and the icon window is left in place.
		    ToastUtils.show(TipMessConfig.CONSTANT_TEN_NETWORKERR);
		    return;
	    }
	    isShowingVIPTip = false;
	    // The current params are handed to MyWindowManager before the float window is removed.
	    MyWindowManager.turnWindowParams = mParams;
	    MyWindowManager.removeFloatWindow(mcontext.getApplicationContext());
	    FloatWindowService.setFloatShow(false);

	    // The open-time params replace the preload ones before show and loadWebView run.
	    String refParam = getMapToUrlR(RequestParamsUtils.getFloatWindowParams4OpenWebEdit());
	    mFloatWebView.updateRequestParams(refParam);
	    mFloatWebView.show();
	    mFloatWebView.loadWebView();

	    //Window组装Dialog展示的一些布局参数
	    Window window = mFloatWebView.getWindow();
	    // Applied after show(): bottom gravity, no decor padding and MATCH_PARENT in both
	    // directions make the dialog fill the screen.
	    window.setGravity(Gravity.BOTTOM);
	    window.getDecorView().setPadding(0, 0, 0, 0);
	    WindowManager.LayoutParams lp = window.getAttributes();
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	    window.setAttributes(lp);

    }

    // 一键拼成url字符串
    private String getMapToUrlR(Map<String, String> paramMap) {
       // Returns "" for an empty map and also when any exception occurs, since url is assigned
       // only after the loop finishes.
       String url = "";
       try {
           StringBuffer sb = new StringBuffer();
           Set<Map.Entry<String, String>> set = paramMap.entrySet();
           for (Map.Entry<String, String> entry : set) {
               // Entries with a null key or value are skipped and logged. Example: {a=1, b=null,
               // c=2} gives "a=1&c=2", in the map's iteration order.
               if (entry.getValue() != null && entry.getKey() != null) {
                   sb.append(entry.getKey().toString()).append("=").append(entry.getValue().toString()).append("&");

               }
               else {
                   Logger.e("tag","elenment is null");
               }
           }
           // Drops the trailing '&' left by the last appended pair; an empty buffer is left as it
           // is.
           sb = sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1) : sb;
           url = sb.toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return url;
   }

    public void stopOrientationListener() {
        if (mFloatViewLimit != null) {
            mFloatViewLimit.stopOrientationListener();
        }
    }

    /**
     * 重置第一次横屏还是竖屏的状态
     */
    public void resetFirstChangeOrientationState() {
        isFirstChangeOrientation = false;
    }

    /**
     * 改变浮标orientation的回调
     * 第一次触发时只记录状态，之后触发时自动贴边
     */
    @Override
    public void changeOrientation() {
        // The web view is told about every orientation change, including the first one, which does
        // not move the icon.
        mFloatWebView.setChangeOrientationState();
        // The first callback after construction or a reset only flips the flag; each later one
        // snaps the icon to an edge.
        if (!isFirstChangeOrientation) {
            isFirstChangeOrientation = true;
            return;
        }
        autoMove();
    }

    /**浮标自动贴边**/
    private void autoMove() {
        // Skipped while the VIP tip scrolls; the tip's finish callback calls autoMove again.
        if(isShowingVIPTip){
            return;
        }

        // Each call starts its own thread, which sleeps 20 × 100 ms (about 2 s) before posting
        // runnableUi; an interrupt only cuts one 100 ms step short.
        new Thread(){
            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.post(runnableUi);
            }
        }.start();


    }

    Runnable runnableUi=new  Runnable(){
        @Override
        public void run() {
            // A slide already running makes this post do nothing, so several quick releases start
            // at most one AutoEdgeTask at a time.
            if(isAutoMoving){
                return;
            }
            // The edge is chosen from the window's current position, and the task runs with the
            // default 5 ms step.
            FloatViewLimit.Direction viewDirection = mFloatViewLimit.getViewDirection(mParams.x, mParams.y);
            new AutoEdgeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, viewDirection);
        }
    };

    /**
     * 开始时显示浮标或更新位置时使用
     */
    private void initMove() {
        if (floatWindowView == null && !floatWindowView.isShown()) {
            return;
        }
        // The initial snap happens only in landscape; in portrait this returns at once.
        if (isPortrait(mcontext)) {
            return;
        }
        //手指已拖动过浮标时不再初始贴边
        if(isInitMoving){
            return;
        }
        FloatViewLimit.Direction direction;
        // per is the configured position fraction that selects the edge.
        float per = QdSdkConfig.getgFloatLocationPer();

        if (NotchScreenManager.getInstance().hasNotch((Activity) mcontext)) {
            //如果设置的per<=0.5，则自动设置为顶部，否则自动设置为底部
            if(per <= 0.5){
                direction = FloatViewLimit.Direction.TOP;
            }else {
                direction = FloatViewLimit.Direction.BOTTOM;
            }
        }else {
            // Without a notch, only exactly 0 and exactly 1 pick TOP or BOTTOM; any other value,
            // such as 0.4, keeps LEFT.
            direction = FloatViewLimit.Direction.LEFT;
            //判断设置的浮标贴边位置
            //左上角
            if(per == 0f){
                direction = FloatViewLimit.Direction.TOP;
            }else if(per == 1f){
                //左下角
                direction = FloatViewLimit.Direction.BOTTOM;
            }
        }


        final FloatViewLimit.Direction finalDirection = direction;
        // After 2000 ms the runnable moves to the UI thread and starts a task with a 1 ms step,
        // which slides faster than the default 5 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AutoEdgeTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, finalDirection);

                    }
                });
            }
        },2000);

    }

    private boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Jumps to the edge in one update with no animation. Example: an icon 100 px tall sent to TOP
     * gets y = -50, half above the edge; any direction other than TOP, BOTTOM or LEFT leaves the
     * window unchanged.
     */
    private void updateFloatView(Context context, FloatViewLimit.Direction direction) {
        int mFloatWidth = mfloatBg.getMeasuredWidth();
        int mFloatHeight = mfloatBg.getMeasuredHeight();
        switch (direction) {
            case TOP:
                mParams.y = -(mFloatHeight/2);
                windowManager.updateViewLayout(floatWindowView, mParams);
                mfloatBg.setImageResource(getFloatImageBg4Indent("top"));
                break;
            case BOTTOM:
                mParams.y = mFloatViewLimit.maxY- mFloatHeight/2;
                windowManager.updateViewLayout(floatWindowView, mParams);
                mfloatBg.setImageResource(getFloatImageBg4Indent("bottom"));
                break;
            case LEFT:
                mParams.x = -(mFloatWidth/2) + mFloatViewLimit.x;
                windowManager.updateViewLayout(floatWindowView, mParams);
                // When the notch is on the left, the current image is kept and the left-edge image
                // is not set.
                if(mFloatViewLimit.screenNotch != FloatViewLimit.ScreenNotch.NotchLEFT){
                    mfloatBg.setImageResource(getFloatImageBg4Indent("left"));
                }
                break;
        }

    }



    /**
     * 打印log
     */
    private void printMsg(String msg){
       Log.d(TAG,msg);
    }

    class AutoEdgeTask extends AsyncTask<FloatViewLimit.Direction, Void, FloatViewLimit.Direction> {
        /**
         * Milliseconds slept between 10-pixel steps; 5 unless set by the int constructor.
         */
        private int interval = 5;
        public AutoEdgeTask() {
        }

        public AutoEdgeTask(int millisecond) {
            this.interval = millisecond;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread, where runnableUi checks it, before the slide starts.
            isAutoMoving=true;
        }

        @Override
        protected FloatViewLimit.Direction doInBackground(FloatViewLimit.Direction... direction) {
            // These are the measured sizes from the constructor's UNSPECIFIED measure.
            int mFloatWidth = mfloatBg.getMeasuredWidth();
            int mFloatHeight = mfloatBg.getMeasuredHeight();
            int destinationY = 0;
            int speedY = 0;
            int destinationX = 0;
            int speedX = 0;
            int distY = 0;
            int distX = 0;
            // Set in onPreExecute and cleared only when both loops finish. While it is true,
            // runnableUi skips starting another task and ACTION_MOVE ignores dragging.

            switch (direction[0]) {
                case TOP:
                    // Half the icon ends up past the limit. Example: height 80 and limit y 0 give
                    // -40; with the custom-image switch at 1 and the red rain icon on, the icon
                    // sits flush at the limit instead.
                    destinationY = -(mFloatHeight/2) + mFloatViewLimit.y;
                    if(QdSdkConfig.getgFloatImgSwitch() == 1 && RedRainTask.ischangefloat){
                        destinationY = mFloatViewLimit.y;
                    }
                    distY = mParams.y - destinationY;
                    break;
                case LEFT:
                    destinationX = -(mFloatWidth/2) + mFloatViewLimit.x;
                    if(QdSdkConfig.getgFloatImgSwitch() == 1 && RedRainTask.ischangefloat){
                        destinationX = mFloatViewLimit.x;
                    }
                    distX = mParams.x - destinationX;
                    break;
                case RIGHT:
                    // Example: maxX 1080 and width 100 give 1030, half the icon off screen; in the
                    // red rain case it is 980, fully on screen.
                    destinationX = mFloatViewLimit.maxX - mFloatWidth/2;
                    if(QdSdkConfig.getgFloatImgSwitch() == 1 && RedRainTask.ischangefloat){
                        destinationX = mFloatViewLimit.maxX - mFloatWidth;
                    }
                    distX = destinationX - mParams.x;
                    break;
                case BOTTOM:
                    destinationY = mFloatViewLimit.maxY - mFloatHeight/2;
                    if(QdSdkConfig.getgFloatImgSwitch() == 1 && RedRainTask.ischangefloat){
                        // In the red rain case, room is also left for half the countdown label's
                        // height.
                        destinationY = mFloatViewLimit.maxY - mFloatHeight - mTvCountdowntimer.getHeight()/2;
                    }
                    distY = destinationY - mParams.y;
                    break;
            }
            // Only the axis set in the switch moves, because the other axis keeps a distance of 0
            // and its loop never runs.
            speedX = (mParams.x < destinationX) ? 10 : -10;
            speedY = (mParams.y < destinationY) ? 10 : -10;

            // The distance is made positive and covered in whole 10-pixel steps. Example: 25 px
            // takes 3 steps, 30 px in all, so the move can end up to 9 px past the computed
            // destination.
            if(distX < 0){
                distX = -distX;
            }

            while (distX > 0) {
                distX -= 10;
                mParams.x += speedX;
                // Each step changes mParams here on the background thread; onProgressUpdate then
                // pushes it to the WindowManager on the UI thread.
                publishProgress();
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(distY<0){
                distY=-distY;
            }
            while (distY > 0) {
                distY -= 10;
                mParams.y += speedY;
                publishProgress();
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isAutoMoving=false;
            return direction[0];
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // No update is made while the view is not shown, and any exception from
            // updateViewLayout is logged instead of thrown.
            if (mParams != null) {
                //更新浮动窗口位置
                try {
                    if(floatWindowView != null){
                        if(floatWindowView.isShown()){
                            windowManager.updateViewLayout(floatWindowView, mParams);  //刷新显示
                        }
                    }else {
                        QdJvLog.error(TAG,"floatWindowView == null");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    QdJvLog.error(TAG,"onProgressUpdate error: " + e.getMessage());
                }
            }
        }

        @Override
        protected void onPostExecute(FloatViewLimit.Direction direction) {
            super.onPostExecute(direction);
            // Edge images are applied only when the custom-image switch is 1 and the red rain icon
            // is off; each case keeps the current image when the notch is on that same side.
            if(QdSdkConfig.getgFloatImgSwitch() != 1 || RedRainTask.ischangefloat){
                return;
            }

            switch (direction) {
                case TOP:
                    if(mFloatViewLimit.screenNotch == FloatViewLimit.ScreenNotch.NotchTOP){
                        return;
                    }
                    mfloatBg.setImageResource(getFloatImageBg4Indent("top"));
                    break;
                case BOTTOM:
                    if(mFloatViewLimit.screenNotch == FloatViewLimit.ScreenNotch.NotchBOTTOM){
                        return;
                    }
                    mfloatBg.setImageResource(getFloatImageBg4Indent("bottom"));
                    break;
                case LEFT:
                    if(mFloatViewLimit.screenNotch == FloatViewLimit.ScreenNotch.NotchLEFT){
                        return;
                    }
                    mfloatBg.setImageResource(getFloatImageBg4Indent("left"));
                    break;
                case RIGHT:
                    if(mFloatViewLimit.screenNotch == FloatViewLimit.ScreenNotch.NotchRIGHT){
                        return;
                    }
                    mfloatBg.setImageResource(getFloatImageBg4Indent("right"));
                    break;
            }
        }
    }

    private class FloatingOnTouchListener implements OnTouchListener {
        /**
         * Last raw pointer position; each MOVE turns it into a delta and then replaces it.
         */
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Set on every event; it reaches the window with the next updateViewLayout call.
            mParams.alpha = 1;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录手指按下时的坐标
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    isOnlyDown = true;

                    break;
                case MotionEvent.ACTION_MOVE:
                    // 记录手指移动时的坐标
                    isInitMoving = true;

                    // isInitMoving is set before this check, so even a drag attempted during a
                    // slide cancels any later initial snap; during the slide the window does not
                    // follow the finger.
                    if(isAutoMoving){
                        return true;
                    }
                    // Restores the full icon in place of a half-hidden edge image; the VIP check
                    // comes second, so VIP wins, and the red rain icon is left unchanged.
                    if(QdSdkConfig.getgFloatImgSwitch() == 1 && !RedRainTask.ischangefloat)
                        mfloatBg.setImageResource(R.drawable.obvifen_bg_small1);
                    if(VIPConfig.getInstance().isgFloatIsVIP() && !RedRainTask.ischangefloat){
	                    //需要V标时，设置
	                    mfloatBg.setImageResource(R.drawable.obvifen_bg_small_vip);
                    }
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Delta from the previous event. Example: 500 then 512 gives movedX = 12.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;

                    if(movedX != 0 || movedY != 0){
                        isOnlyDown = false;
                    }

                    // 更新悬浮窗控件布局
                    mParams.x = mFloatViewLimit.getRealX(mParams.x + movedX,mFloatView.getWidth());
                    mParams.y = mFloatViewLimit.getRealY(mParams.y + movedY,mFloatView.getHeight());
                    windowManager.updateViewLayout(v, mParams);
                        break;
                case MotionEvent.ACTION_UP:
                    windowManager.updateViewLayout(v, mParams);
                    // A tap opens the web page, and also the red packet view when the red rain
                    // icon is on and the user has not joined; a drag snaps the icon to an edge
                    // instead.
                    if (isOnlyDown) {
                        isOnlyDown = false;
                        openWebEdit();
                        //红包浮标且未参与时显示红包界面
                        if(RedRainTask.ischangefloat && !RedMainView.isclickjoin){
                            ViewManager.getInstance().showRedView();
                        }
                    }
                    else {
                        autoMove();
                    }
                    break;
            }
            // Returns false except for the skipped MOVE, leaving the event to the view's own
            // onTouchEvent.
            return false;
        }
    }

    public void shake(Context context, ImageView imageView ) {
        // The loaded animation is kept in the shake field and started on the given image.
        shake = AnimationUtils.loadAnimation(context, R.anim.obvifen_red_shake_image);
        imageView.startAnimation(shake);
    }


}
