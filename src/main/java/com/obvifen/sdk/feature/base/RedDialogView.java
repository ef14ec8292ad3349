/*
 * A non-cancelable dialog that fills the screen with a transparent, padding-free window and
 * immersive system bars. addView replaces the content, while addContentView layers a full-size
 * view over the existing content; both show the dialog if it is not already showing.
 */
package com.obvifen.sdk.feature.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class RedDialogView extends Dialog {
    private PowerManager.WakeLock wakeLock=null;// 声明一个唤醒锁
    private Context mContext;

    public RedDialogView(Context context, int theme) {
        super(context, theme);
        this.setCancelable(false);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    @SuppressWarnings("static-access")
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The immersive flags are re-applied whenever the system UI visibility changes, so bars
        // the user reveals are hidden again; the listener runs only on a change, not when show
        // runs.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
        // With no decor padding and no window background, the content reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;

        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public void addView(View view) {
        this.setContentView(view);
        if (!this.isShowing()) {
            this.show();
        }
    }

    public void addContentView(View view){
        // Calls Dialog's two-argument addContentView rather than this method, stacking the view
        // above any content already set.
        this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!this.isShowing()) {
            this.show();
        }
    }
}
