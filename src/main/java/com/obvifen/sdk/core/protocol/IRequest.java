package com.obvifen.sdk.core.protocol;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 功能：API的接口定义
 */

public interface IRequest {
    /**
     * 以表单方式向服务端发起POST请求
     *
     * @return result
     */
    @FormUrlEncoded
    @POST("{url}")
    Observable<ResponseBody> postJSONResult(
            @Path(value = "url", encoded = true) String url,
            @FieldMap Map<String, String> paramsMap
    );
}
