/*
 * Adds four invisible 120-pixel touch squares at the corners of an activity's window and watches
 * them for a set tap order that starts WebServer. Each touch appends a corner name to the shared
 * buttonList. The first entry arms a 5-second clear on a background HandlerThread, and the fourth
 * is checked against conditions. A match starts the server, shows a full-screen dialog for 200 ms
 * and removes the corners 500 ms later through release. addView needs a thread with a Looper, and
 * releaseServer also stops the server.
 */
package com.obvifen.sdk.extend.filesync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvifen.obvifen_sdk_lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleServer {
    /**
     * Runs timeRunnable on the thread started in addView; release quits that Looper and nulls this
     * field, so each addView brings a fresh thread.
     */
    private Handler threadHandler;
    /**
     * Bound to the Looper of the thread that called addView; the delayed dismiss and release run
     * there.
     */
    private Handler UIHandler;
    private FrameLayout leftUpView;
    private FrameLayout leftBottomView;
    private FrameLayout rightTopView;
    private FrameLayout rightBottomView;

    /**
     * Static and shared by all callers; it holds the corner names tapped so far in the current
     * attempt. The UI thread and the timer thread both change it, each holding its lock.
     */
    private static List<String> buttonList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Indexed by the corner number each touch listener passes to Click; the array order is also
     * the required tap order.
     */
    private String[] conditions = {"leftUp", "leftBottom", "rightTop", "rightBottom"};

    /**
     * Keeps repeated addView calls from stacking a second set of corner views and timer threads.
     */
    private boolean added = false;

    private SingleServer() {

    }

    /**
     * The JVM initializes this nested class once, on the first getInstance call, so every caller
     * shares one instance.
     */
    private static class holder {
        private static final SingleServer server = new SingleServer();
    }


    public static SingleServer getInstance() {
        return holder.server;
    }

    public void addView(final Activity activity) {
        // release resets the flag, so the corner views come back after the gesture or releaseServer.
        if (added) {
            return;
        }
        Window window = activity.getWindow();
        leftUpView = new FrameLayout(activity);
        leftUpView.setBackground(new ColorDrawable(0));
        leftBottomView = new FrameLayout(activity);
        leftBottomView.setBackground(new ColorDrawable(0));
        rightTopView = new FrameLayout(activity);
        rightTopView.setBackground(new ColorDrawable(0));
        rightBottomView = new FrameLayout(activity);
        rightBottomView.setBackground(new ColorDrawable(0));

        FrameLayout.LayoutParams leftUplayoutParams = new FrameLayout.LayoutParams(120, 120);
        FrameLayout.LayoutParams leftBottomlayoutParams = new FrameLayout.LayoutParams(120, 120);
        FrameLayout.LayoutParams rightToplayoutParams = new FrameLayout.LayoutParams(120, 120);
        FrameLayout.LayoutParams rightBottomlayoutParams = new FrameLayout.LayoutParams(120, 120);
        // TOP alone leaves horizontal placement at FrameLayout's default left edge.
        leftUplayoutParams.gravity = Gravity.TOP;
        leftBottomlayoutParams.gravity = Gravity.BOTTOM;
        rightToplayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        rightBottomlayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        window.addContentView(leftUpView, leftUplayoutParams);
        window.addContentView(leftBottomView, leftBottomlayoutParams);
        window.addContentView(rightTopView, rightToplayoutParams);
        window.addContentView(rightBottomView, rightBottomlayoutParams);
        // Looper.myLooper is null on a thread without a Looper, so this must run on one, normally
        // the UI thread that owns these views.
        UIHandler = new Handler(Looper.myLooper());
        HandlerThread timeThread = new HandlerThread("time-Thread");
        timeThread.start();
        threadHandler = new Handler(timeThread.getLooper());
        leftUpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Click(activity, 0, threadHandler);
                return false;
            }
        });

        leftBottomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Click(activity, 1, threadHandler);
                return false;
            }
        });

        rightTopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Click(activity, 2, threadHandler);
                return false;
            }
        });

        rightBottomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Click(activity, 3, threadHandler);
                return false;
            }
        });
        added = true;
    }

    /**
     * Runs for each touch event on a corner, and only sizes 1 and 4 act. A first entry re-arms the
     * 5000 ms clear, and a fourth is compared with the target order. Entries past four wait for
     * the timer or release to clear them. E.g. leftUp, rightTop, leftBottom, rightBottom within 5
     * s mismatches at index 1, so the list is emptied at once.
     */
    private void Click(Context context, int index, Handler threadHandler) {
        synchronized (buttonList) {
            buttonList.add(conditions[index]);
            Log.i(SingleServer.class.getName(), "Click: " + buttonList);
            if (buttonList.size() == 1) {
                // A timer left from an earlier attempt would clear this one midway.
                threadHandler.removeCallbacksAndMessages(null);
                threadHandler.postDelayed(new timeRunnable(), 5000);
            } else if (buttonList.size() == 4) {
                conditionStartServer(context);
            }
        }
    }

    /**
     * Posted 5000 ms after the first tap of an attempt; clearing the list ends that attempt
     * whatever it held.
     */
    private static final class timeRunnable implements Runnable {
        @Override
        public void run() {
            if (buttonList != null) {
                buttonList.clear();
            }
        }
    }

    /**
     * Called with the list lock held and exactly four entries. Only leftUp, leftBottom, rightTop,
     * rightBottom in that order starts the server; any other order empties the list for a new
     * attempt.
     */
    private void conditionStartServer(Context context) {
        if (buttonList.get(0).equals(conditions[0])
                && buttonList.get(1).equals(conditions[1])
                && buttonList.get(2).equals(conditions[2])
                && buttonList.get(3).equals(conditions[3])) {
            WebServer.startServer(context);
            showTipDialog(context);
            // Removes the corners 500 ms later on UIHandler's thread; release also resets added so
            // a later addView can install them again.
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            }, 500);
        } else {
            buttonList.clear();
        }
    }

    /**
     * Shows an empty dialog sized to the whole display and dismisses it after 200 ms on UIHandler.
     */
    private void showTipDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.obvifen_waiting_dialog);
        FrameLayout dialogView = new FrameLayout(context);
        int screenWidth = getRealScreenWidth(context);
        int screenHeight = getRealScreenHeight(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        dialog.setContentView(dialogView, layoutParams);
        dialog.show();
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 200);
    }

    /**
     * Removes the views and timer thread, then stops WebServer; it works whether or not addView
     * ran, since release checks each field for null.
     */
    public void releaseServer() {
        release();
        stop();
    }

    /**
     * Detaches each corner view from its parent, empties the tap list and quits the timer Looper,
     * which drops any pending clear.
     */
    private void release() {
        if (leftUpView != null) {
            if (leftUpView.getParent() != null) {
                ViewGroup parent = (ViewGroup) leftUpView.getParent();
                parent.removeView(leftUpView);
            }
            leftUpView = null;
        }
        if (leftBottomView != null) {
            if (leftBottomView.getParent() != null) {
                ViewGroup parent = (ViewGroup) leftBottomView.getParent();
                parent.removeView(leftBottomView);
            }
            leftBottomView = null;
        }
        if (rightTopView != null) {
            if (rightTopView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rightTopView.getParent();
                parent.removeView(rightTopView);
            }
            rightTopView = null;
        }
        if (rightBottomView != null) {
            if (rightBottomView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rightBottomView.getParent();
                parent.removeView(rightBottomView);
            }
            rightBottomView = null;
        }
        if (buttonList != null) {
            buttonList.clear();
        }
        if (threadHandler != null) {
            threadHandler.getLooper().quit();
            threadHandler = null;
        }
        added = false;
    }

    private void stop() {
        WebServer.stopServer();
    }

    /**
     * getRealMetrics measures the full display from API 17; older versions fall back to
     * getMetrics, which may leave out system bars.
     */
    private int getRealScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }

    /**
     * Same lookup as getRealScreenWidth, returning the height.
     */
    private int getRealScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

}
