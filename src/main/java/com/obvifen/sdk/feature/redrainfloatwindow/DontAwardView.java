/*
 * Red-packet popup shown when no packet was won. It reuses the query-result layout, replaces its
 * texts and colours, and hides its check-result button. While it is shown it keeps
 * RedMainView.isclosecurrentview true; the close button clears the flag before asking ViewManager
 * to close the red view.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.feature.ViewManager;

/**
 * 这个view是倒计时结束仍未参与、没有抢到红包时的弹窗（复用查询结果的布局）
 */
public class DontAwardView extends LinearLayout implements View.OnClickListener {

    public DontAwardView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.obvifen_query_red, this);
        TextView pridesc = findViewById(R.id.pridesc);
        TextView price = findViewById(R.id.price);
        pridesc.setText("与红包擦肩而过");
        pridesc.setTextColor(Color.parseColor("#EB4A30"));
        price.setText("下次抓住咯，别让它溜掉。");
        price.setTextColor(Color.parseColor("#EB4A30"));
        // The query-result layout's check-result button has no meaning for a missed packet, so it
        // is hidden.
        findViewById(R.id.obvifen_checkresult).setVisibility(GONE);
        findViewById(R.id.closebut).setOnClickListener(this);
        // The flag is set when the view is constructed, not when it is attached.
        RedMainView.isclosecurrentview = true;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared before closeRedView runs, so it is already false by the time the
        // close is carried out.
        RedMainView.isclosecurrentview = false;
        ViewManager.getInstance().closeRedView();
    }
}
