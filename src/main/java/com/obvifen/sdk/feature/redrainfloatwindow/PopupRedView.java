/*
 * Shows a promotional red-envelope popup with a styled title, a description, a close button and a
 * submit button. init() takes the texts from PopupRedConfig, gives the title an asset font and a
 * vertical gradient, and wires both buttons. The submit button dims while pressed. Both buttons
 * dismiss the popup through ViewManager. Submit then opens a FloatWebView on the float page,
 * passing the float-window parameters plus the configured jump page and current value as a query
 * string, and stretches its window to fill the screen.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.PopupRedConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.floatwindow.FloatWebView;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.Map;

public class PopupRedView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView btn_close, btn_submit;
    private TextView title, desc;

    /**
     * Assigned only in openFloatWebview.
     */
    FloatWebView mFloatWebView;

    public PopupRedView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_red_popup, this);
        init();
    }

    private void init() {
        title = findViewById(R.id.popup_red_tv1);
        desc = findViewById(R.id.popup_red_tv2);
        // Both strings must be non-empty to be used; if either is "", both views keep their layout
        // text.
        if (!"".equals(PopupRedConfig.getInstance().getContent()) && !"".equals(PopupRedConfig.getInstance().getFooter())) {
            title.setText(PopupRedConfig.getInstance().getContent());
            desc.setText(PopupRedConfig.getInstance().getFooter());
        }
        // The font and gradient are applied whichever branch ran above.
        setTitleText();
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // Alpha drops to 0.75 on down or move and returns to 1 on up or cancel. Returning false
        // leaves the event unconsumed, so the click listener still fires onClick.
        btn_submit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v1, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        btn_submit.setAlpha(0.75f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        btn_submit.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
    }


    private void setTitleText() {
        Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), "red_popup_text.ttf");
        title.setTypeface(mTypeface, Typeface.ITALIC);

        int[] colors = {Color.parseColor("#FDEE8F"), Color.parseColor("#FFF5C0")};
        float[] positions = {0, 1};
        // The gradient runs from y=0 to y=textSize in pixels, from #FDEE8F at the top to #FFF5C0.
        // CLAMP holds the end colours beyond that span.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, title.getPaint()
                .getTextSize(), colors, positions, Shader.TileMode.CLAMP);
        title.getPaint().setShader(linearGradient);
        title.invalidate();

    }


    @Override
    public void onClick(View v) {
        if (v == btn_close) {
            ViewManager.getInstance().dismissPopupRedView();
        }
        if (v == btn_submit) {
            // The popup is dismissed before the web view opens.
            ViewManager.getInstance().dismissPopupRedView();
            openFloatWebview();
        }
    }

    private void openFloatWebview() {

        // Two extra keys are written into the map returned for the float window, replacing any
        // existing values under those keys.
        Map<String, String> requestParams = RequestParamsUtils.getFloatWindowParams();
        requestParams.put("jump_page_new", PopupRedConfig.getInstance().getJumpPage());// 跳转页面
        requestParams.put("current", PopupRedConfig.getInstance().getCurrent());// 跳转参数

        // For example, entries a=1 and b=2 become "a=1&b=2", ordered as the map iterates.
        String realParam = getMapToUrlR(requestParams);

        Log.d("zzh009", "带参为::" + realParam);

        String realPath;

        // Portrait and landscape give the same path: the backup or main domain, depending on
        // isBackupDomain, followed by floats/app/index.html#/.
        if (QdSdkConfig.isPortrait(mContext)) {
            realPath = HttpConfig.getInstance().isBackupDomain() ? HttpConfig.CONSTANT_DOMAIN_BACKUP + "floats/app/index.html#/" : HttpConfig.CONSTANT_DOMAIN + "floats/app/index.html#/";
        } else {
            realPath = HttpConfig.getInstance().isBackupDomain() ? HttpConfig.CONSTANT_DOMAIN_BACKUP + "floats/app/index.html#/" : HttpConfig.CONSTANT_DOMAIN + "floats/app/index.html#/";
        }


        // realParam is handed to both getInstance and updateRequestParams. show() runs before
        // loadWebView and before the window is read and resized.
        mFloatWebView = FloatWebView.getInstance(mContext, realPath, realParam);
        mFloatWebView.updateRequestParams(realParam);
        mFloatWebView.show();
        mFloatWebView.loadWebView();

        Window win = mFloatWebView.getWindow();

        // Bottom gravity, zero decor padding and MATCH_PARENT width and height make the dialog
        // window cover the whole screen. Without zeroing the padding, the decor view's default
        // inset would leave a margin.
        win.setGravity(Gravity.BOTTOM);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);


    }

    /**
     * 组装url带参
     */
    private String getMapToUrlR(Map<?, ?> map) {
        // Stays "" if an exception is thrown before the final assignment.
        String resultStr = "";
        try {
            StringBuffer temp = new StringBuffer();
            for (Map.Entry<?, ?> element : map.entrySet()) {
                // Entries with a null key or value are logged and left out. Keys and values are
                // appended through toString with no URL encoding.
                if (element.getValue() != null && element.getKey() != null) {
                    temp.append(element.getKey().toString())
                            .append("=")
                            .append(element.getValue().toString())
                            .append("&");
                } else {
                    Logger.e("tag", "elenment is null");
                }
            }
            // Drops the trailing "&". An empty map yields "".
            if (temp.length() > 0) {
                temp.deleteCharAt(temp.length() - 1);
            }
            resultStr = temp.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }


}
