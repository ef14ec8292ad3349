/*
 * Base for POST requests made through Retrofit. A subclass supplies the action path and body
 * parameters, and getObservable creates the IRequest proxy and posts them. The same object then
 * acts as the RxJava observer of the JSON result, logging each stage. It also acts as a
 * pass-through mapper between response body types. On the first failure it resends itself through
 * RequestUtils to the backup domain with holdBeanClass.
 */
package com.obvifen.sdk.core.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.protocol.IRequest;
import com.obvifen.sdk.core.protocol.IResponseCallback;
import com.obvifen.sdk.core.utils.RequestUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

/**
 * 请求基类，
 */
public abstract class BaseRequest<J extends ResponseBody, T extends ResponseBody>
        implements Observer<JSONObject> , Function<J,T> {
    private String TAG = BaseRequest.class.getSimpleName();
    protected IResponseCallback listener;
    protected Map<String, String> extraParams = new HashMap<>();
    /**
     * Passed unchanged to RequestUtils.sendRequest when a failure triggers the backup-domain
     * resend.
     */
    public Class  holdBeanClass;

    /**
     * Resend attempts left for this instance; onError uses them up.
     */
    private int retryCount = 1; //如果请求异常的重试次数


    /**
     * 写好每个请求的参数
     *
     * @param retrofit
     * @return
     */
    public Observable  getObservable(Retrofit retrofit) {
        IRequest request = retrofit.create(IRequest.class);

        Map<String, String>data = getURLParam(); // 每个请求自定义的地方

        //验证body里面的参数
        if(data == null || data.isEmpty()){
            // Null or empty parameters are only logged; the request is still posted with them.
            Logger.e("request params is empty !!!!!!!! url = " + getURLAction());
            QdJvLog.error(TAG,"request params is empty !!!!!!!! url = " + getURLAction());
        }

        Logger.d("url = " + getURLAction() + ",requestdata = " + data);
        QdJvLog.debug(TAG,"url = " + getURLAction() + ",requestdata = " + data);
        return request.postJSONResult(getURLAction(), data);
    }

    protected abstract String getURLAction();

    /**
     * The default returns null, which getObservable logs as an error before posting anyway;
     * subclasses override it to supply the body.
     */
    public Map<String, String> getURLParam(){
        return null;
    }

    protected void addExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    protected void setListener(IResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(JSONObject result) {
        Logger.d("gson解析后的数据 url = " + getURLAction() + ",result = " + result.toString());
        QdJvLog.debug(TAG,"gson解析后的数据 url = " + getURLAction() + ",result = " + result.toString());
    }

    @Override
    public void onError(Throwable e) {
        Logger.e("请求失败 url = " + getURLAction() + ",reason = " + e.getMessage());
        QdJvLog.error(TAG,"请求失败 url = " + getURLAction() + ",reason = " + e.getMessage());
        //如果当前请求失败，使用备域名重试，最多重试一次

        if (retryCount-- > 0) {
            // The post-decrement check sees 1 on the first failure and 0 after it, so at most one
            // backup resend happens per instance.
            Logger.e("备域名开始重试");
            RequestUtils.sendRequest(this, holdBeanClass, HttpConfig.CONSTANT_DOMAIN_BACKUP);//使用备用域名重试
        } else {
            Logger.e("备域名重试失败");
        }
    }

    @Override
    public void onComplete() {
        Logger.d("请求成功 url = " + getURLAction());
        QdJvLog.error(TAG,"请求成功 url = " + getURLAction());
    }


    @Override
    public T apply(J j) throws Exception {
        // Unchecked cast: the body object is returned as is, only retyped from J to T.
        return (T) j;
    }
}
