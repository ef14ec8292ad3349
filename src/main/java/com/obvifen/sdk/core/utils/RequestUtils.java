/*
 * Sends a BaseRequest through Retrofit and RxJava on a shared OkHttp client and hands the parsed
 * response back to the request on the main thread. The request plays several parts: it builds the
 * Observable, maps the raw body first, and subscribes to the final result. The body is parsed
 * twice, once by Gson into beanClass and once as a JSONObject whose pairs are copied onto the
 * bean.
 */
package com.obvifen.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.net.BaseRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 发送请求：在 io 线程以表单 POST 到域名 + 请求的路径，返回内容经请求自身的 apply 处理后
 * 用 gson 解析成 beanClass（JSONObject 的子类，也存有返回的键值），在主线程交给请求的 onNext / onError
 */
public class RequestUtils {

    /**
     * One shared client means one connection pool, with 15-second connect and read timeouts for
     * every request.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();
    /**
     * This scheduler posts each task to the main looper, so subscriber callbacks run on the UI
     * thread.
     */
    private static final Scheduler mainThread = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    public static void sendRequest(BaseRequest request, Class beanClass) {
        sendRequest(request, beanClass, HttpConfig.CONSTANT_DOMAIN);
    }

    /**
     * @param domain 以 / 结尾的域名，BaseRequest 出错时以备用域名重试
     */
    @SuppressWarnings("unchecked")
    public static void sendRequest(BaseRequest request, final Class beanClass, String domain) {
        // The bean type is stored on the request before it runs, so the request can read it later.
        request.holdBeanClass = beanClass;
        // A new Retrofit is built per call because the base URL can differ; Retrofit's baseUrl
        // requires a trailing "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(domain)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Order matters here: the request's own map sees the body before it is parsed. subscribeOn
        // runs the network call and parsing on io threads, and observeOn delivers onNext and
        // onError on the main thread.
        request.getObservable(retrofit)
                .map(request)
                .map(new Function<ResponseBody, JSONObject>() {
                    @Override
                    public JSONObject apply(ResponseBody body) throws Exception {
                        String text = body.string();
                        // beanClass must be a JSONObject subtype, or the cast throws
                        // ClassCastException, which RxJava passes to onError.
                        JSONObject bean = (JSONObject) gson.fromJson(text, beanClass);
                        // the bean also holds the answer's pairs, for the requests' opt... reads
                        JSONObject answer = new JSONObject(text);
                        // Only top-level keys are copied; nested values go in as JSONObject or
                        // JSONArray.
                        for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            bean.put(key, answer.get(key));
                        }
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe(request);
    }

    /**
     * 请求参数的签名 ticket
     */
    public static String buildSign(Map<String, String> params, String loginKey) {
        return Md5Utils.buildSign(params, loginKey);
    }
}
