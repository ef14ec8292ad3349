/*
 * Hosts SDK screens in a non-cancelable, full-screen, undimmed dialog. addView sets a screen as
 * content, hides the customer-service entry when its switch is off, and on first display also
 * shows the shared publication-info and age-tip dialogs, which it dismisses and destroys when this
 * dialog is dismissed. A keyboard listener hides the publication info while the soft keyboard is
 * open. Taps that reach the dialog outside a focused EditText clear the focus and close the
 * keyboard.
 */
package com.obvifen.sdk.feature.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.MainViewConfig;
import com.obvifen.sdk.config.PublicationInfoConfig;
import com.obvifen.sdk.core.utils.ResUtil;
import com.obvifen.sdk.utils.AgeTipLogoDialog;
import com.obvifen.sdk.utils.KeyboardUtils;
import com.obvifen.sdk.utils.PublicationInfoDialog;

import java.util.List;

public class BaseDialogView extends Dialog {
    private PowerManager.WakeLock wakeLock = null;// 声明一个唤醒锁
    private Context mContext;

    public BaseDialogView(Context context, int theme) {
        super(context, theme);
        // Not cancelable, so the back key does not dismiss it; only code can close it.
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
        // Window attributes are changed after super.show, once the window is showing, so the
        // match-parent size, centre gravity, zero dim and full-screen flag apply to the displayed
        // window.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Point size = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(size);

        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setDimAmount(0);// 去除windows的变暗的效果
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void addView(View view) {
        this.setContentView(view);
        // Posted so the keyboard listener is attached after the view is laid out; each addView
        // call attaches a new listener for the new content.
        view.post(() -> setKeyboardListener(view));
        //客服入口
        setCustomServiceViewState(view);

        // Publication info and age tip are set up only on the first addView; later calls while
        // showing just swap the content. Publication info is shown before this dialog, the age tip
        // after it.
        if (!this.isShowing()) {
            //显示版号信息
            addPublicationInfo();
            this.show();
            //添加适龄管理弹窗
            addAgeTipLogoImg();

            // The helper dialogs come from getInstance per context, so dismissing this dialog also
            // dismisses and destroys them.
            this.setOnDismissListener((DialogInterface dialog) -> {
                PublicationInfoDialog.getInstance(mContext).dismissDialog();
                PublicationInfoDialog.getInstance(mContext).onDestroy();
                AgeTipLogoDialog.getInstance(mContext).dismiss();
                AgeTipLogoDialog.getInstance(mContext).onDestroy();
            });
        }
    }

    private void setCustomServiceViewState(View view){
        ImageView imageView = view.findViewById(ResUtil.getId(mContext, "obvifen_contact_service_icon"));
        TextView textView = view.findViewById(ResUtil.getId(mContext, "obvifen_contact_service"));
        // Both views are hidden only when the switch is off; layouts without these ids yield null
        // and are skipped.
        if(!MainViewConfig.IS_CUSTOMER_CENTER_SWITCH){
            if (imageView != null){
                imageView.setVisibility(View.GONE);
            }
            if (textView != null){
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加适龄管理提示弹窗
     */
    private void addAgeTipLogoImg() {
        if (MainViewConfig.isShowAgeTipLogo()) {
            Logger.d(String.format("添加适龄logo, imgUrl=%s", MainViewConfig.getAgeTipLogoUrl()));

            // Shown before the URL check, so with an empty URL the dialog stays up with its
            // default image and no info link is set.
            AgeTipLogoDialog.getInstance(mContext).show();

            String imgUrl = MainViewConfig.getAgeTipLogoUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                Logger.d("添加适龄logo, imgUrl为空，显示默认图片！");
                return;
            }
            AgeTipLogoDialog.getInstance(mContext).setLogoImage(imgUrl);
            AgeTipLogoDialog.getInstance(mContext).setInfoUrl(MainViewConfig.getAgeRightAgeLogoUrl());
        }
    }

    /**
     * 设置版号
     */
    private void addPublicationInfo() {
        // The publication dialog is shown even when the status is off; it only receives text when
        // the status is true.
        PublicationInfoDialog.getInstance(mContext).showDialog();
        if (PublicationInfoConfig.getInstance().getStatus()) {
            Logger.d("显示版号信息");
            List<String> content = PublicationInfoConfig.getInstance().getContent();
            String str = "";
            // Joins the lines with newlines and no trailing one, e.g. ["A","B","C"] becomes
            // "A\nB\nC"; an empty list gives "".
            for (int i = 0; i < content.size(); i++) {
                str = str + content.get(i);
                if (i != content.size() - 1) {
                    str = str + "\n";
                }
            }

            String color = PublicationInfoConfig.getInstance().getColor();
            String align = PublicationInfoConfig.getInstance().getAlign();
            float fontSize = PublicationInfoConfig.getInstance().getFontSize();
            PublicationInfoDialog.getInstance(mContext).setPublicationInfo(false, str, color, align, fontSize);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reached only for touches no child view consumed; on ACTION_DOWN outside the focused
     * EditText, focus is cleared and the keyboard hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isHideInput(v, event)) {
                v.clearFocus();
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its bounds in
     * window coordinates. Bounds are exclusive: with left 100 and width 200, x 150 keeps the
     * keyboard, while x 300 or 350 hides it. Null or non-EditText focus returns false.
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A detached view has no window token, so nothing is hidden in that case.
        if (token != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setKeyboardListener(View view) {
        KeyboardUtils keyboardUtils = new KeyboardUtils(view);
        keyboardUtils.addKeyboardListener(new KeyboardUtils.KeyboardListener() {

            @Override
            public void onOpen() {
                // 键盘弹出
                PublicationInfoDialog.getInstance(mContext).setPublicationInfoInvisible();
            }

            @Override
            public void onClose() {
                // 键盘关闭
                PublicationInfoDialog.getInstance(mContext).setPublicationInfoVisible();
            }
        });
    }
}
