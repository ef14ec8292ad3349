/*
 * Keeps one process-wide, borderless dialog pinned to the top-left corner that shows a logo image
 * and, when tapped, opens a stored address through ProtocolView. getInstance builds the dialog
 * once, with the first context it is given; show and dismiss then toggle it, setLogoImage loads a
 * local file into the logo, and setInfoUrl sets the address that is read at click time. The dialog
 * sits in a static field, so onDestroy clears only the instance, and a later getInstance builds a
 * new dialog that replaces the static reference.
 */
package com.obvifen.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.feature.protocol.ProtocolView;

//角落适龄标识，点击跳转设置的信息地址
public class AgeTipLogoDialog {

    private static AgeTipLogoDialog instance;

    /**
     * Static, so it is shared by whatever instance exists; onDestroy clears only instance and
     * leaves this field and its window as they are.
     */
    private static Dialog ageTipDialog;

    private ImageView logoImageView;

    /**
     * Read when the logo is tapped, so an address set after the dialog is built still takes
     * effect; an empty value makes a tap do nothing.
     */
    private String logoUrl = "";

    private AgeTipLogoDialog() {

    }

    /**
     * Only the first call's context is used; later calls return the same object whatever context
     * they pass, until onDestroy resets the instance.
     */
    public static AgeTipLogoDialog getInstance(Context context) {
        if (instance == null) {
            instance = new AgeTipLogoDialog();
            instance.initDialog(context);
        }
        return instance;
    }

    private void initDialog(Context context) {
        ageTipDialog = new Dialog(context);
        // The layout and the image id are looked up by name at run time; if the layout name is not
        // found, getLayoutId returns 0 and inflate throws.
        View view = getResApkLayoutView(context, "obvifen_age_tip_layout");
        logoImageView = view.findViewById(ResUtil.getId(context, "obvifen_age_tip_im"));
        ImageViewOnClickListener onClickListener = new ImageViewOnClickListener(context);
        logoImageView.setOnClickListener(onClickListener);
        // requestWindowFeature has to be called before setContentView, which is why the content is
        // set only after the window has been configured.
        ageTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ageTipDialog.setCanceledOnTouchOutside(false);
        ageTipDialog.setCancelable(false);//按下手机返回按钮不能取消显示

        Window window = ageTipDialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);//设置dialog弹出的位置为左上角

        // Assigning flags replaces every flag already on the window rather than adding one;
        // FLAG_NOT_FOCUSABLE lets the page beneath keep input focus and receive touches outside
        // the dialog.
        WindowManager.LayoutParams wmlp = window.getAttributes();
        //设置为不可获取焦点的悬浮窗口，不影响当前页面正常使用
        wmlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        window.setAttributes(wmlp);
        ageTipDialog.setContentView(view);
        // A background of color 0 is fully transparent, so only the logo shows, and clearing
        // FLAG_DIM_BEHIND keeps the page beneath undimmed.
        ageTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ageTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //隐藏Dialog状态栏
        ageTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Does nothing until getInstance has built the dialog, and a second call while it is showing
     * is skipped.
     */
    public void show() {
        if (ageTipDialog != null) {
            if (!ageTipDialog.isShowing()) {
                ageTipDialog.show();
            }
        }
    }

    public void dismiss() {
        try {
            if (ageTipDialog != null && ageTipDialog.isShowing()) {
                ageTipDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param path 本地路径
     */
    public void setLogoImage(String path) {
        try {
            if (logoImageView != null) {
                // createFromPath returns null for a missing or undecodable file, and passing null
                // to setImageDrawable clears the logo.
                Drawable drawable = Drawable.createFromPath(path);
                logoImageView.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
    }

    public void setInfoUrl(String url) {
        this.logoUrl = url;
    }

    private View getResApkLayoutView(Context context, String resLayoutName) {
        return LayoutInflater.from(context).inflate(getLayoutId(context, resLayoutName), null, false);
    }

    private int getLayoutId(Context context, String resLayoutName) {
        return context.getResources().getIdentifier(resLayoutName, "layout", context.getPackageName());
    }

    /**
     * An inner, non-static class, so onClick reads the outer logoUrl at tap time; it keeps the
     * context from when the dialog was built and passes it to ProtocolView.start.
     */
    private class ImageViewOnClickListener implements View.OnClickListener {

        private final Context context;

        public ImageViewOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            Logger.d("适龄logo信息跳转地址：" + logoUrl);
            if (!TextUtils.isEmpty(logoUrl)) {
                ProtocolView.start(context, logoUrl, "");
            }
        }
    }

    /**
     * Drops only the singleton reference; the static dialog is neither dismissed nor cleared here.
     */
    public void onDestroy() {
        instance = null;
    }
}
