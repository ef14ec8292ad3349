/*
 * Sends an online-time report and acts on the server's reply. getURLParam signs the common
 * parameters, the user name, the device id, the caller's extras and the current online token.
 * apply copies the request's report_type into the raw response as "reportType" before it is
 * parsed. This lets onNext tell a report sent at logout ("offline") from a scheduled one. Codes
 * 1000 and 1001 stop the report timer. Any other code stores the new token and schedules the next
 * report. An OnlineReportWrap event is posted in each case except for offline reports.
 */
package com.obvifen.sdk.net;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.TimerConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.eventbus.OnlineReportWrap;
import com.obvifen.sdk.entity.net.OnlineReportBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
    在线上报
 */
public class OnlineReport extends BaseRequest {
    @Override
    protected String getURLAction() {
        return "api/online_report.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        // Without a login key no signature can be built, so null is returned instead of
        // parameters.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }

        Map<String, String> mapParam = RequestParamsUtils.getBaseCommonParams();
        SdkAccount accountData = UserConfig.getInstance().getCurrentAccount();

        mapParam.put("ac", "online_report");
        // A missing current account is sent as an empty user name rather than ending the request.
        mapParam.put("plat_user_name", accountData == null ? "" : accountData.user_name);//用户名
        mapParam.put("device", InfoConfig.deviceId);

        // Extras are added after the fixed keys, so an extra with the same key, such as "ac",
        // replaces the fixed value.
        mapParam.putAll(extraParams);
        // The token returned by the previous report goes out with this one and is replaced in
        // onNext.
        mapParam.put("token", UserConfig.getInstance().getOnlineToken());
        mapParam.put("ticket", RequestUtils.buildSign(mapParam, QdSdkConfig.getgLoginKey()));
        // Added after signing, so imei is not part of the signed values.
        mapParam.put("imei", InfoConfig.IMEI);

        return mapParam;
    }

    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    public void onNext(JSONObject jsonObj) {
        super.onNext(jsonObj);

        OnlineReportBean bean = (OnlineReportBean) jsonObj;

        Log.e("wutest", bean.toString());

        // Code 1000 ends reporting; listeners get code 0 with an empty message and the flag false.
        if (bean.getCode() == 1000) {//停止上报
            Log.e("wutest", "停止上报");
            QdJvLog.info("OnlineReport", "停止上报");

            TimerConfig.timerOnlineReportStop();

            // 登出时的上报不通知
            if (!bean.getReportType().equals("offline")) {
                EventBus.getDefault().post(new OnlineReportWrap(0, "", false));
            }

        } else if (bean.getCode() == 1001) {//达到限制时间，需要退出游戏
            Log.e("wutest", "达到限制时间, 退出游戏");
            QdJvLog.info("OnlineReport", "达到限制时间, 退出游戏");

            // Code 1001 stops the timer as well, but forwards the server message to listeners with
            // code 1 and the flag true.
            String message = bean.getMessage();
            TimerConfig.timerOnlineReportStop();

            // 登出时的上报不通知
            if (!bean.getReportType().equals("offline")) {
                EventBus.getDefault().post(new OnlineReportWrap(1, message, true));
            }
        } else {//继续轮询
            // Any code other than 1000 and 1001 counts as "continue".
            Log.e("wutest", "继续上报");
            // 登出时的上报不启动下一轮上报
            if (!bean.getReportType().equals("offline")) {
                String newToken = bean.getData().getToken();

                UserConfig.getInstance().setOnlineToken(newToken);
                int nextReportTime = bean.getData().getNext_report();

                // A next_report of 0 leaves the timer unscheduled, yet the continue event below is
                // still posted.
                if (nextReportTime != 0)
                    TimerConfig.timerOnlineReportStart(nextReportTime);

                // 通知 SDK 继续上报
                EventBus.getDefault().post(new OnlineReportWrap(0, "", true));
            } else {
                QdJvLog.info("OnlineReport", "登出不继续上报");
            }
        }
    }


    /*
        把请求参数中的 report_type 写入返回数据的 reportType，
        用于区分 登出时的上报 和 定时的上报
     */
    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {

        // string() consumes the body, which is why a new ResponseBody with the same content type
        // is returned at the end.
        String strData = responseBody.string();
        Logger.d(getURLAction() + " 后台返回的原始数据 responseBody = " + strData);

        JSONObject jsonObject = new JSONObject(strData);

        // report_type comes from the extras given to this request; once it is written into the
        // JSON, the parsed bean exposes it through getReportType like any server field.
        jsonObject.put("reportType", extraParams.get("report_type"));

        strData = jsonObject.toString();

        return ResponseBody.create(responseBody.contentType(), strData);
    }
}
