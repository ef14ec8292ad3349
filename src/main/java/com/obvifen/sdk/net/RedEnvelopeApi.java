/*
 * Requests the red envelope rain schedule and stores it in the RedConfig singleton. apply first
 * reshapes the raw body: a "data" array is replaced by its last element. getURLParam then builds
 * the common parameters plus any extra parameters and signs them, and it builds nothing without a
 * login key. onNext saves the activity times, the gap between the first two, the rain data and the
 * first time, then notifies the listener.
 */
package com.obvifen.sdk.net;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.RedConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.protocol.IResponseCallback;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.net.RedEnvelopeApiBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedEnvelopeApi extends BaseRequest {

    /**
     * Holds the first activity time of the latest response that had one. It stays null until such
     * a response arrives and keeps its value on this instance afterwards.
     */
    private Integer currenttime;

    @Override
    protected String getURLAction() {
        return "floatwin/red_envelope_api.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> param = new HashMap<String, String>();

        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            // login token 无效
            Logger.e("sdk params LoginKey is null");
            // Without a valid login key no parameters are built, because the ticket signature
            // needs that key.
            return null;
        }
        // 服务器需要的参数
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        // 附加的参数
        param.putAll(extraParams);
        // extraParams are merged before signing, so they are covered by the ticket, and an extra
        // key overrides a common parameter of the same name.
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        return param;
    }

    @Override
    protected void addExtraParams(Map requestParams) {
        super.addExtraParams(requestParams);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);
        RedEnvelopeApiBean redEnvelopeApiBean = (RedEnvelopeApiBean) jsonObject;
        int status = redEnvelopeApiBean.getCode();
        if (status == 0) {
            List<Integer> timeList = redEnvelopeApiBean.getData().getRain().getActivity_time();
            RedConfig.getInstance().setTimelist(timeList);
            // Each pass assigns the first entry. After the loop currenttime is timeList[0] when
            // the list has entries and keeps its earlier value when it is empty.
            int counttime = timeList.size();
            for (int i = 0; i < counttime; i++) {
                currenttime = timeList.get(0);
            }
            // The interval is the second activity time minus the first, e.g. 1800 and 3600 give
            // 1800. With fewer than two entries the interval set before is kept.
            if (counttime > 1) {
                long raininterval = timeList.get(1) - (timeList.get(0));
                RedConfig.getInstance().setRaininterval(raininterval);
            }
            // The rain data and current time are stored, and the listener is called, only when
            // some activity time has been seen. An empty list on a fresh instance stops after the
            // time list is saved.
            if (currenttime != null) {
                Log.d("zzh007", currenttime + "");
                RedConfig.getInstance().setRedEnvelopeBean(redEnvelopeApiBean.getData().getRain());
                // The time is stored as its decimal string, e.g. 1800 becomes "1800".
                RedConfig.getInstance().setCurrentActivityTime(Integer.toString(currenttime));

                if (listener != null) {
                    listener.success(jsonObject);
                }
            }
        }
    }

    @Override
    protected void setListener(IResponseCallback listener) {
        // Replaces the listener inherited from BaseRequest; onNext calls it only on the success
        // path above.
        this.listener = listener;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    /**
     * data字段为JSONArray时转换为JSONObject
     *
     * @throws Exception
     */
    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // 原始的后台返回的数据
        String source = responseBody.string();
        // string() consumes the body, so a new body has to be built from the text before
        // returning.
        Logger.d("url = " + getURLAction() + ",后台返回的原始数据 responseBody = " + source);
        JSONObject jobject = new JSONObject(source);
        //定义一个变量接收后台data中的字段类型:有的是JSONObject有的是JSOnArray
        Object object = jobject.get("data");
        Logger.d("类型" + object.getClass().toString());
        // Each pass overwrites dataObject, so only the last array element survives: [{a},{b}]
        // becomes {b}, and an empty array becomes an empty object.
        if (object instanceof JSONArray) {
            JSONArray jArray = (JSONArray) object;
            JSONObject dataObject = new JSONObject();
            for (int i = 0; i < jArray.length(); i++) {
                dataObject = jArray.getJSONObject(i);
            }
            //重置data字段中的值
            jobject.put("data", dataObject);
        }
        source = jobject.toString();
        // The rebuilt body keeps the original content type so later parsing treats it the same
        // way.
        return ResponseBody.create(responseBody.contentType(), source);
    }
}
