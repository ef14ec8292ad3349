/*
 * Shows a full-screen, title-less dialog over a half-transparent black backdrop, holding one text
 * view for publication info, and keeps it as a single shared instance. getInstance builds the
 * dialog once, and initDialog inflates the layout and stores the text view. The setters then
 * change that view's text, size, color, alignment and visibility. showDialog and dismissDialog
 * skip calls that would show or dismiss twice, and onDestroy drops the shared instance so the next
 * getInstance builds a new dialog with a new context.
 */
package com.obvifen.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.utils.ResUtil;

public class PublicationInfoDialog extends Dialog {

    /**
     * Shared instance, set by getInstance and cleared only by onDestroy.
     */
    private static PublicationInfoDialog sInstance;

    private final String LAYOUT_PUBLICATION_INFO = "obvifen_publication_info";

    private TextView tv_info;
    private Context context;

    private PublicationInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.initDialog(context);
    }

    /**
     * The context is used only on the first call; later calls return the same dialog, still bound
     * to the first context, until onDestroy clears it.
     */
    public static PublicationInfoDialog getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PublicationInfoDialog(context, R.style.publication_info_dialog);
        }
        return sInstance;
    }

    private void initDialog(Context context) {
        this.context = context;

        // Must run before setContentView below, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        // 隐藏顶部的状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 完全空
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 背景
        int bg = Color.parseColor("#7F000000");
        window.setBackgroundDrawable(new ColorDrawable(bg));

        // 布局的宽高及位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, LAYOUT_PUBLICATION_INFO), null, false);
        tv_info = view.findViewById(ResUtil.getId(context, "tv_publication_info"));
        setContentView(view);
    }

    public void showDialog() {
        Activity activity = (Activity) context;
        // Shows only while the context activity is still running and the dialog is not already up,
        // so nothing is shown for a finishing activity.
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setPublicationInfo(boolean state, String info, String info_color, String info_align, float info_size) {
        if (tv_info != null) {
            tv_info.setText(info);

            // A size of zero or less leaves the text at its previous size.
            if (info_size > 0) {
                tv_info.setTextSize(info_size);
            }

            // An invalid code is logged and the text falls back to white, so Color.parseColor only
            // receives a checked value.
            if (FormatUtils.isColorCode(info_color)) {
                tv_info.setTextColor(Color.parseColor(info_color));
            } else {
                Logger.d("十六进制颜色代码格式错误，请检查后台设置 " + info_color);
                tv_info.setTextColor(Color.WHITE);
            }

            // info_align must not be null, because switching on a null String throws; any unknown
            // value centers the text, the same as "center".
            switch (info_align) {
                case "left":
                    tv_info.setGravity(Gravity.LEFT);
                    break;
                case "center":
                    tv_info.setGravity(Gravity.CENTER);
                    break;
                case "right":
                    tv_info.setGravity(Gravity.RIGHT);
                    break;
                default:
                    tv_info.setGravity(Gravity.CENTER);
                    break;
            }
        }
    }

    public void onDestroy() {
        sInstance = null;
    }

    public void setPublicationInfoVisible() {
        if (tv_info != null) {
            tv_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE hides the text but keeps its space in the layout.
     */
    public void setPublicationInfoInvisible() {
        if (tv_info != null) {
            tv_info.setVisibility(View.INVISIBLE);
        }
    }

}
