/*
 * Creates a payment order on the server and starts tracking it. The caller's extraParams, with ac
 * naming the pay channel and money the amount, choose the endpoint and are signed together with
 * the account identity. apply cuts any text before the JSON, reshapes a successful answer into the
 * layout ChargeBean reads, and may switch ac to no_money_pay. onNext then either reports a free
 * payment to the plugin, or starts a thread polling the order and passes the result to PayActivity
 * or the EventBus.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.Plugins;
import com.obvifen.sdk.check.CheckOrderRunnable;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.AcquirePayOrderSuccessWrap;
import com.obvifen.sdk.entity.net.ChargeBean;
import com.obvifen.sdk.feature.pay.PayActivity;
import com.obvifen.sdk.utils.LoadingDialogUtil;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 关于充值的接口，都到这，然后根据不同的渠道确定action传参
 */
public class Charge extends BaseRequest<ResponseBody, ResponseBody> {


    @Override
    protected String getURLAction() {
        String action;
        // ac must be present in extraParams. qysdk_charge has its own endpoint, and every other
        // channel shares charge.php.
        if (extraParams.get("ac").equals("qysdk_charge")) {
            action = "api/qysdk_charge.php";
        } else {
            action = "api/charge.php";
        }
        return action;
    }

    @Override
    public Map<String, String> getURLParam() {
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }

        SdkAccount firstAccount = AccountService.getInstance().getFirstAccountData();
        Map<String, String> urlParm = new HashMap<>();
        urlParm.putAll(RequestParamsUtils.getBaseCommonParams());


        urlParm.putAll(extraParams);
        // plat_user_name and uid come from the current account, or else from the first stored
        // account. With neither, a toast is shown and null is returned instead of a map.
        if (StringUtils.isStringValid(UserConfig.getInstance().getCurrentAccount().user_name)) {
            urlParm.put("plat_user_name", UserConfig.getInstance().getCurrentAccount().user_name);
            urlParm.put("uid", AccountService.getInstance().getAccountByName(UserConfig.getInstance().getCurrentAccount().user_name).user_id);
        } else if (firstAccount != null) {
            urlParm.put("plat_user_name", firstAccount.user_name);
            urlParm.put("uid", firstAccount.user_id);
        } else {
            ToastUtils.show("account an uid is null");
            return null;
        }
        String muid = UserConfig.getInstance().getmUid();
        // A non-empty uid kept in UserConfig overrides the one chosen above.
        if (!muid.equals("")) {
            urlParm.put("uid", muid);
        }

        if (StringUtils.isStringValid(UserConfig.getInstance().getmAuid())) {
            urlParm.put("auid", UserConfig.getInstance().getmAuid());
        }
        // Signed before imei is added, so imei is not part of the ticket.
        String ticket = RequestUtils.buildSign(urlParm, QdSdkConfig.getgLoginKey());
        urlParm.put("ticket", ticket);
        urlParm.put("imei", InfoConfig.IMEI);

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

        ChargeBean bean = (ChargeBean) t;
        int status = bean.getStatus();
        // Status 2 means no money is due. The plugin gets the requested money with code 0 and
        // status 1, and PayActivity gets a no_money_pay result; no polling thread is started.
        if (status == 2) {
            //免费支付
            String payMoney = extraParams.get("money").toString();
            Map<String, String> checkInfo = new HashMap<>();
            checkInfo.put("money", payMoney);
            checkInfo.put("code", "0");
            checkInfo.put("status", "1");
            checkInfo.put("auid", UserConfig.getInstance().getmAuid());
            Plugins.getInstance().getPlugin().checkOrderStatus(checkInfo);
            PayActivity.onPayStatic(new AcquirePayOrderSuccessWrap("no_money_pay", null));
        } else {

            String order =  bean.getOrder();
            String orderMoney = "0";
            String orderId = "";
            // Without an order number, the money stays "0" and the order id stays empty, so
            // polling still starts with price 0.
            if (order != null) {
                orderMoney = extraParams.get("money").toString();
            }

            if (order != null) {
                orderId = order;
            }
            // Integer division by 100 drops the remainder: for example, money "650" gives price 6.
            // A non-numeric money value throws here.
            int price = Integer.parseInt(orderMoney);
            price /= 100;
            //开启轮询订单状态
            Map<String, String> checkInfo = new HashMap<>();
            checkInfo.put("gameId", QdSdkConfig.getgGameId());
            checkInfo.put("channelId", QdSdkConfig.getgChannelId());
            checkInfo.put("loginKey", QdSdkConfig.getgLoginKey());
            checkInfo.put("userId", UserConfig.getInstance().getmUid());
            checkInfo.put("price", String.valueOf(price));
            //订单号
            checkInfo.put("order", orderId);
            checkInfo.put("auid", UserConfig.getInstance().getmAuid());
            // A new plain thread is started for every response that reaches this branch, each
            // running its own CheckOrderRunnable.
            Runnable checkOrderRunnable = new CheckOrderRunnable(checkInfo);
            Thread checkOrderThread = new Thread(checkOrderRunnable);
            checkOrderThread.start();

            LoadingDialogUtil.getInstance().closeLoadingDialog();
            // Only code 0 passes the bean on: qysdk_charge goes out on the EventBus, and other
            // channels go straight to PayActivity. Any other code shows respMsg as a toast.
            if (bean.getCode() == 0) {
                if (extraParams.get("ac").equals("qysdk_charge")) {
                    EventBus.getDefault().post(new AcquirePayOrderSuccessWrap(extraParams.get("ac"), bean));
                } else {
                    PayActivity.onPayStatic(new AcquirePayOrderSuccessWrap(extraParams.get("ac"), bean));
                }
            } else {
                ToastUtils.show(bean.getMessage().getRespMsg());
            }
        }


    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        LoadingDialogUtil.getInstance().closeLoadingDialog();
    }

    @Override
    public void onComplete() {
        super.onComplete();


    }

    private String subJsonStr(String str) {
        // Drops everything before the first '{': for example, "ok{...}" becomes "{...}". A body
        // with no '{' makes substring throw.
        String subStr = str.substring(str.indexOf("{"));
        return subStr;
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {

        String responseResult = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseResult);
        //做个容错处理
        JSONObject jsonObject ;
        responseResult = subJsonStr(responseResult);
        jsonObject = new JSONObject(responseResult);

        //重新组装json
        int code = (int) jsonObject.get("code");
        String payType = (String) extraParams.get("ac");
        // Only a code-0 answer is rebuilt; any other answer passes on unchanged.
        if (code == 0) {
            if (!"upmp_charge".equals(payType)) {
                // The rebuilt object keeps code and the optional order, status, pay_type and
                // external fields. It wraps the plain message as {respMsg: message}, which onNext
                // reads through getMessage().getRespMsg().
                JSONObject chargeJson = new JSONObject();

                //code
                chargeJson.put("code", jsonObject.get("code"));
                //order
                if (jsonObject.has("order")) {
                    chargeJson.put("order", jsonObject.get("order"));
                }
                //message
                JSONObject messageJson = new JSONObject();
                messageJson.put("respMsg", jsonObject.get("message"));
                chargeJson.put("message", messageJson);
                //status
                if (jsonObject.has("status")) {
                    // Writing no_money_pay into extraParams changes ac for every later read in
                    // this request, including the checks in onNext.
                    chargeJson.put("status", jsonObject.get("status"));

                    //返回了status时，改用no_money_pay渠道号
                    extraParams.put("ac", "no_money_pay");
                }

                if (jsonObject.has("pay_type")) {
                    chargeJson.put("pay_type", jsonObject.get("pay_type"));
                }

                if (jsonObject.has("external")) {
                    chargeJson.put("external", jsonObject.get("external"));
                }

                jsonObject = chargeJson;
            } else {
                // For upmp_charge, the answer is replaced only when it has a status, and then by
                // an object holding that status alone; otherwise it passes on unchanged.
                if (jsonObject.has("status")) {
                    JSONObject chargeJson = new JSONObject();
                    chargeJson.put("status", jsonObject.get("status"));
                    //返回了status时，改用no_money_pay渠道号
                    extraParams.put("ac", "no_money_pay");
                    jsonObject = chargeJson;
                }

            }
        }

        responseBody = ResponseBody.create(responseBody.contentType(), jsonObject.toString());
        return responseBody;
    }
}
