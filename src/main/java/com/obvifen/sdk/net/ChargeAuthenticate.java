/*
 * Asks the server, before payment opens, whether the user passes the real-name and anti-addiction
 * checks, and routes the user according to the answer. getURLParam signs the common parameters,
 * the caller's extraParams, the current user name and the optional auid, then adds device
 * identifiers outside the signature. onNext stores the statuses in PayConfig and switches on the
 * code to open payment, show the real-name view or show the server message.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.PayConfig;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.OpenPaymentWrap;
import com.obvifen.sdk.entity.net.ChargeAuthenticateBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.realname.RealNameAuthView;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 充值前的实名及防沉迷校验
 */
public class ChargeAuthenticate extends BaseRequest {


    @Override
    protected String getURLAction() {
        return "api/charge_authenticate.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }

        Map<String, String> urlParm = new HashMap<>();
        urlParm.putAll(RequestParamsUtils.getBaseCommonParams());
        urlParm.putAll(extraParams);
        urlParm.put("plat_user_name", UserConfig.getInstance().getCurrentAccount().user_name);
        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            urlParm.put("auid", UserConfig.getInstance().getmAuid());
        }
        // imei, serialnumber and client_uid are added after this, so they are sent but not signed.
        String ticket = RequestUtils.buildSign(urlParm, QdSdkConfig.getgLoginKey());

        urlParm.put("ticket", ticket);
        urlParm.put("imei", InfoConfig.IMEI);
        urlParm.put("serialnumber", InfoConfig.serialNumber);
        urlParm.put("client_uid", InfoConfig.deviceId);
        return urlParm;
    }

    @Override
    protected void addExtraParams(Map params) {
        super.addExtraParams(params);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject t) {
        super.onNext(t);
        ChargeAuthenticateBean bean = (ChargeAuthenticateBean) t;
        // Both statuses and the code, which is the pay status, are stored before the switch, so they
        // are kept whatever the code is.
        PayConfig.getInstance().setmRealNameStatus(bean.getAuthenticate());
        PayConfig.getInstance().setmAntiAddictionStatus(bean.getAnti_addiction());
        PayConfig.getInstance().setmPayStatus(bean.getCode());
        String messge = bean.getMessage();
        // Code 0 opens payment. Code 2 marks the real-name flow as coming from charge and shows
        // the auth view. Code 3 opens payment with the message only when anti_addiction is 1, and
        // code 4 shows the auth view for visitors. Code -2 only logs, and any other code shows the
        // message as a toast.
        switch (bean.getCode()) {
            case 0:
                //可以直接打开支付
                EventBus.getDefault().post(new OpenPaymentWrap());
                break;
            case 2:
                ///////如果传回来的是2的话，跳转到实名认证
                UserConfig.getInstance().setmRealNameType("charge");
                // The first argument is true only when authenticate is 2: for example,
                // authenticate 1 gives false.
                ViewManager.getInstance().showRealNameAuthView(bean.getAuthenticate() == 2 ? true : false, RealNameAuthView.NextStep.PAY,messge);
                break;
            case 3:
                ///////如果传回来的是3的话，就要判断防沉迷状态是否关闭并且提示
                if (bean.getAnti_addiction() == 1) {
                    EventBus.getDefault().post(new OpenPaymentWrap(messge));
                } else if(messge!=null&&!messge.equals("")){
                    ToastUtils.show(messge);
                }
                break;
            case 4:
                //如果非实名用户提示
                if(bean.getVisitor()==1){
                    ViewManager.getInstance().showRealNameAuthView(true, RealNameAuthView.NextStep.PAY,messge);
                }
                if(messge!=null && !messge.equals("")){
                    ToastUtils.show(messge);
                }
                break;
            case -2:
                ///////缺少参数
                Logger.e("缺少参数 " + bean.getMessage());
                break;
            default:
                ToastUtils.show(bean.getMessage());
                break;
        }

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {

        // The body is read once, logged and rebuilt, so later stages can read it again.
        String responseResult = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseResult);
        responseBody = ResponseBody.create(responseBody.contentType(), responseResult);
        return responseBody;
    }
}
