/*
 * Fetches the SDK's announcement settings from the server and stores them in the
 * PublicationInfoConfig singleton. getURLParam builds the common parameters plus the module,
 * action and device identifier, then signs them with the login key. onNext copies the display
 * fields from sdk_version_info on success and logs the server message otherwise.
 */
package com.obvifen.sdk.net;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.PublicationInfoConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.entity.net.PublicationBean;
import com.obvifen.sdk.utils.RequestParamsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublicationInfoRequest extends BaseRequest {

    @Override
    protected String getURLAction() {
        return "api/sdk.php";
    }

    @Override
    protected void addExtraParams(Map requestParams) {
        super.addExtraParams(requestParams);
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> param = new HashMap<>();
        // 服务器需要的参数
        param.putAll(RequestParamsUtils.getBaseCommonParams());
        // 公告
        param.put("module", "sdk_config");
        param.put("ac", "config_init");
        param.put("imti", InfoConfig.IMEI);

        // The ticket signs every parameter put so far with the login key, so a parameter added
        // after this line would not be covered by it.
        param.put("ticket", RequestUtils.buildSign(param, QdSdkConfig.getgLoginKey()));
        return param;
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        super.onNext(jsonObject);
        // optInt gives 0 when "code" is missing, so a response without a code takes the success
        // branch.
        int status = jsonObject.optInt("code");
        if (status == 0) {
            PublicationBean publicationBean = (PublicationBean) jsonObject;
            // The six setters below read status, content, color, alignment, font size (narrowed to
            // float) and HTML content from data.sdk_version_info.
            PublicationInfoConfig.getInstance().setStatus(publicationBean.getData().getSdk_version_info().getStatus());
            PublicationInfoConfig.getInstance().setContent(publicationBean.getData().getSdk_version_info().getContent());
            PublicationInfoConfig.getInstance().setColor(publicationBean.getData().getSdk_version_info().getColor());
            PublicationInfoConfig.getInstance().setAlign(publicationBean.getData().getSdk_version_info().getAlign_type());
            PublicationInfoConfig.getInstance().setFontSize((float) publicationBean.getData().getSdk_version_info().getFont_size());
            PublicationInfoConfig.getInstance().setHtml_content(publicationBean.getData().getSdk_version_info().getHtml_content());

        } else {
            // optString gives an empty string when "message" is absent.
            String message = jsonObject.optString("message");
            Logger.e("PublicationInfoRequest failed, msg: " + message);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only passed to the base class; the stored announcement keeps its previous
        // values.
        super.onError(e);

    }
}
