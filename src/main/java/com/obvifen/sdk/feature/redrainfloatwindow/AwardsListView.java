/*
 * Shows a panel listing red-envelope winners, with each row giving the server, role name and
 * amount. Construction inflates the layout, wires the clicks, marks a red-rain view as open and
 * calls checkListRedRain. On success the rows are read from the RedConfig singleton, not from the
 * JSON passed to success. The back button raises the static isshowcheckview flag before switching
 * to the check view, and CheckResultview reads that flag to decide whether to query again.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.core.protocol.IResponseCallback;
import com.obvifen.sdk.entity.net.CheckListRedRainApiBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.net.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 这个view是玩家抽中红包的列表
 */
public class AwardsListView extends LinearLayout implements View.OnClickListener {
    private ImageView awardback;
    private Button closeButton;
    private Context  mContext;
    private List<HashMap<String,Object>> data;
    private List<CheckListRedRainApiBean.DataBean> list;
    /**
     * This static flag is shared with CheckResultview. It is set true here just before that view
     * opens, and CheckResultview clears it after its query succeeds.
     */
    public static boolean isshowcheckview=false;
    public AwardsListView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.obvifen_awards_list, this);
        initView();
    }

    private void initView() {
        closeButton = findViewById(R.id.closebutton);
         RelativeLayout awardView = findViewById(R.id.awardview);
         awardView.setOnClickListener(this);
         closeButton.setOnClickListener(this);
        awardback=findViewById(R.id.obvifen_redrain_back);
        awardback.setOnClickListener(this);
        // Set true while this panel is up. Only the close path sets it back to false; the back
        // path leaves it true.
        RedMainView.isclosecurrentview =true;
        RequestHelper.checkListRedRain(new IResponseCallback() {
            @Override
            public void fail(JSONObject fin) {

            }

            @Override
            public void body(String body) {

            }

            @Override
            public void success(JSONObject Success) {
                data = new ArrayList<>();
                list=RedConfig.getInstance().getRedRainList();
                // The adapter is rebuilt and re-set on the ListView on every pass, each time over
                // the growing data list. With 3 entries, three adapters are made and the last one
                // shows all 3 rows. With an empty list no adapter is set.
                for(final CheckListRedRainApiBean.DataBean dataBean: list){
                    HashMap<String,Object> map = new HashMap<String,Object>();
                    map.put("role_name", dataBean.getRole_name());
                    map.put("server_name", dataBean.getServer_name());
                    map.put("money", dataBean.getMoney());
                    data.add(map);
                    // The key and id arrays pair up by position: server_name goes to
                    // R.id.server_name, role_name to R.id.role_name and money to R.id.money.
                    SimpleAdapter adapter = new SimpleAdapter(mContext, data,
                            R.layout.obvifen_red_award_list,new String[] {"server_name","role_name","money"},
                            new int[] {R.id.server_name,R.id.role_name,R.id.money});
                    ListView listView = findViewById(R.id.list_view);
                    listView.setDivider(null);
                    listView.setAdapter(adapter);
                }
            }
        }) ;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.awardview) {
            // clicks on the panel body are consumed without action
        } else if (v.getId() == R.id.obvifen_redrain_back) {
            // The flag is raised before the check view is created so its constructor already sees
            // true.
            isshowcheckview=true;
            ViewManager.getInstance().closeRedView();
            ViewManager.getInstance().showCheckRedView();
        }else {
            // Reached for closeButton, the only other view registered with this listener.
            RedMainView.isclosecurrentview =false;
            ViewManager.getInstance().closeRedView();
        }
   }
}
