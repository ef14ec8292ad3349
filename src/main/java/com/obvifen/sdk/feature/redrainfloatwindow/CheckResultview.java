/*
 * Shows the result of a red-envelope draw, either the amount won or a near-miss message. The
 * constructor needs an Activity context, inflates the layout, wires the clicks and then fills the
 * text from RedConfig's price. If AwardsListView.isshowcheckview is set, meaning the user came
 * back from the winners list, it first calls checkRedRain and fills the text only on success, then
 * clears the flag. Tapping the result image switches to the winners list, and the close button
 * marks the red view closed.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.core.protocol.IResponseCallback;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;

import org.json.JSONObject;

/**
 * 这个view是抽完红包之后的弹窗（提示复用）
 * */
public class CheckResultview extends LinearLayout implements  View.OnClickListener {
    private Context mContext;
    private TextView pricetextview;
    private TextView pridesc;
    private ImageView checkresult;
    private Button closeButton;
    private String price;
    private int interval;
    private Activity activity;
    public CheckResultview(Context context) {
        super(context);
        mContext=context;
        // The cast throws ClassCastException unless the view is built with an Activity.
        activity = (Activity) mContext;
        LayoutInflater.from(context).inflate(R.layout.obvifen_query_red, this);
        initView();
        checkResultView();
    }

    private void initView() {
        closeButton = findViewById(R.id.closebut);
        checkresult =findViewById(R.id.obvifen_checkresult);
        pricetextview =findViewById(R.id.price);
        pridesc=findViewById(R.id.pridesc);
        closeButton.setOnClickListener(this);
        RelativeLayout queryRedView = findViewById(R.id.queryred);
        queryRedView.setOnClickListener(this);
        checkresult.setOnClickListener(this);
        RedMainView.isclosecurrentview=true;
    }

    /**
     * A null price or exactly "0" gives the miss texts in red at 20sp and 14sp. Anything else, for
     * example "5.00", sets the win title and shows the price string as-is. The win branch leaves
     * size and colour at the layout's values.
     */
    private void setTextView() {
        price= RedConfig.getInstance().getPrice();
        if(price!=null){
            // The match is an exact string compare, so "0.00" takes the win branch.
            if(price.equals("0")){
                textViewEditColor(pridesc,"与红包擦肩而过",20f,Color.parseColor("#EB4A30"));
                textViewEditColor(pricetextview,"下次抓住咯，别让它溜掉。",14f,Color.parseColor("#EB4A30"));
            }
            else{
                pridesc.setText("恭喜您抢到现金红包");
                pricetextview.setText(price);
            }
        }
        else{
            textViewEditColor(pridesc,"与红包擦肩而过",20f,Color.parseColor("#EB4A30"));
            textViewEditColor(pricetextview,"下次抓住咯，别让它溜掉。",14f,Color.parseColor("#EB4A30"));
        }
    }

    private void checkResultView() {
        if(AwardsListView.isshowcheckview==true){
            RequestHelper.checkRedRain(new IResponseCallback() {
                // On failure the flag stays true and the text keeps the layout defaults, so the
                // next construction queries again.
                @Override
                public void fail(JSONObject fin) {

                }

                @Override
                public void body(String body) {

                }


                @Override
                public void success(JSONObject Success) {
                    setTextView();
                    // The flag is cleared only after a successful query, so later opens without
                    // the winners list skip the request.
                    AwardsListView.isshowcheckview=false;
                }
            });
        }
        else{
            setTextView();
        }
    }
    public void textViewEditColor(TextView tv, CharSequence text, float size, int color) {
        tv.setText(text);
        tv.setTextSize(size);
        tv.setTextColor(color);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.queryred) {
            // clicks on the panel body are consumed without action
        } else if (v.getId() == R.id.obvifen_checkresult) {
           // The current red view is closed before the winners list is shown.
           ViewManager.getInstance().closeRedView();
            ViewManager.getInstance().showAwardListView();
        } else{
            RedMainView.isclosecurrentview =false;
            ViewManager.getInstance().closeRedView();
        }
    }
}
