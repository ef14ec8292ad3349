/*
 * Shows the marquee strip in a Dialog overlay built once per shared instance, using the first
 * Activity it receives. showMarqueeDialog opens the window with the strip hidden. MarqueeTask
 * later calls resetMarqueeContent and setMarqueeVisible(true), which shows the strip and scrolls
 * the text across once. When the scroll ends, the strip hides itself until the next call. destroy
 * dismisses the dialog and clears the instance, so a later getInstance builds a new dialog.
 */
package com.obvifen.sdk.feature.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.sdk.config.MarqueeConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.utils.FormatUtils;

public class MarqueeView {
    private static MarqueeView sInstance;

    private Context mContext;
    private Activity mActivity;

    private Dialog mqDialog;
    /**
     * Display width plus 300 px; used both as the window width and as the animation's starting
     * offset.
     */
    private float screenWidth = 0;
    private TextView mqtv;
    private RelativeLayout mqrl;

    /**
     * Only the first context is used; later callers' contexts are ignored until destroy clears the
     * instance.
     */
    public static MarqueeView getInstance(Context context){
        if (sInstance == null){
            sInstance = new MarqueeView();
            sInstance.init(context);
        }
        return sInstance;
    }
    private MarqueeView(){

    }
    private void init(Context context){
        this.mContext = context;
        this.mActivity = (Activity) mContext;

        // The style id is looked up by name at runtime through ResUtil.
        mqDialog = new Dialog(mContext,ResUtil.getStyleId(mContext, "dialogMarqueeAnim"));
        mqDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor an outside touch can close it, so only dismissMarquee does.
        mqDialog.setCanceledOnTouchOutside(false);
        mqDialog.setCancelable(false);
        Window window = mqDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Whenever the system bars reappear, the immersive full-screen flags are applied again so
        // the overlay keeps them hidden.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |

                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // For example, a 1080 px wide display gives a 1380 px window width.
        screenWidth = metrics.widthPixels + 300;
        WindowManager.LayoutParams lp = window.getAttributes();
        // Not focusable and not touchable, so the overlay takes no key focus and touches pass to
        // the window beneath.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        lp.width = (int) screenWidth;
        lp.gravity = Gravity.TOP | Gravity.CENTER;
        // For example, a 2340 px tall portrait display gives 390 px, and a 1080 px tall landscape
        // display gives 216 px.
        lp.height = QdSdkConfig.isPortrait(context)?metrics.heightPixels/6:metrics.heightPixels/5;
        // From API 28 the window may extend into a display cutout on the short edges.
        if(Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);

        // Inflated without a parent; setContentView attaches it to the dialog.
        View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "obvifen_marquee"), null, false);
        mqrl = view.findViewById(ResUtil.getId(context, "rl_marquee"));
        mqtv = view.findViewById(ResUtil.getId(context, "tv_marquee"));

        mqDialog.setContentView(view);
    }

    /**
     * The dialog opens with the strip invisible. Text only appears through
     * setMarqueeVisible(true).
     */
    public void showMarqueeDialog(){
        if (mqDialog == null || mqDialog.isShowing()){
            return;
        }
        Log.d("zzh008","登录后常驻跑马灯");
        mqrl.setVisibility(View.INVISIBLE);
        mqDialog.show();

    }
    public void dismissMarquee(){
        if (mqDialog != null && mqDialog.isShowing()){
            mqDialog.dismiss();
        }
    }

    public void resetMarqueeContent(){
        // Returns quietly if init did not find the views.
        if (mqtv == null || mqrl ==null){
            return;
        }
        mqtv.setText(MarqueeConfig.getInstance().getContent());
        String textColor = MarqueeConfig.getInstance().getColor();
        String bgColor = MarqueeConfig.getInstance().getBgColor();
        // Each colour is applied only when FormatUtils accepts the string, so an unaccepted value
        // keeps the previous colour and never reaches Color.parseColor.
        if (FormatUtils.isColorCode(textColor)){
            mqtv.setTextColor(Color.parseColor(textColor));
        }
        if (FormatUtils.isColorCode(bgColor)){
            mqrl.setBackgroundColor(Color.parseColor(bgColor));
        }
    }

    /**
     * The Dialog is dismissed and then dropped along with the instance.
     */
    public void destroy(){
        dismissMarquee();
        sInstance = null;
    }

    private void animTextview() {
        // Width is estimated as characters × text size + 100 px; 20 characters at 40 px give 900
        // px. The text then moves from screenWidth + 100 to −900, which clears the left edge for
        // that estimate.
        final float textWidth = mqtv.getText().length() * mqtv.getTextSize() + 100;
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mqtv, "translationX", screenWidth + 100, -textWidth);
        objectAnimator.setDuration(MarqueeConfig.getInstance().getDuration());
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setMarqueeVisible(false);
                objectAnimator.cancel();
                mqtv.setTranslationX(0);
            }
        });
        objectAnimator.start();
    }
    public void setMarqueeVisible(boolean visible){
        // Does nothing unless showMarqueeDialog has opened the dialog, so calls from MarqueeTask
        // before then are ignored.
        if (mqDialog == null || !mqDialog.isShowing() || mqrl == null){
            return;
        }

        if (visible){
            // The animation starts and the strip becomes visible in the same UI-thread pass, so
            // the first frame is drawn already moving.
            animTextview();
            mqrl.setVisibility(View.VISIBLE);
        } else {
            mqrl.setVisibility(View.INVISIBLE);
        }
    }
}
