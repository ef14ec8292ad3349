/*
 * Handles the phone-related account calls: phone login or registration, one-key login, looking up
 * the accounts bound to a number, binding an account and resetting a password. The "ac" extra
 * selects the call. getURLParam merges the common parameters with the caller's extras, signs them
 * and then appends device identifiers. apply reshapes the raw response into a {code,
 * message:{...}} object before it is parsed into PhoneApiBean. onNext branches on the code and on
 * "ac". A failure cancels the timer and shows the message. A login rebuilds a UserCenterBean and
 * updates UserConfig and the stored accounts. The other calls set their own UserConfig state and
 * post events.
 */
package com.obvifen.sdk.net;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.net.BaseRequest;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.core.utils.ToastUtils;
import com.obvifen.sdk.entity.eventbus.CancelTimerWrap;
import com.obvifen.sdk.entity.eventbus.CheckRealNameAuthWrap;
import com.obvifen.sdk.entity.eventbus.FindPasswordShowAccountWrap;
import com.obvifen.sdk.entity.eventbus.LoginCompleteWrap;
import com.obvifen.sdk.entity.eventbus.LoginSuccessWrap;
import com.obvifen.sdk.entity.eventbus.PluginReportWrap;
import com.obvifen.sdk.entity.eventbus.RegisterSuccessWrap;
import com.obvifen.sdk.entity.eventbus.ResetPasswordSuccessWrap;
import com.obvifen.sdk.entity.net.PhoneApiBean;
import com.obvifen.sdk.entity.net.UserCenterBean;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.utils.FormatUtils;
import com.obvifen.sdk.utils.LoadingDialogUtil;
import com.obvifen.sdk.utils.RequestParamsUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
    调用 手机 相关接口
    1、手机登录/注册、一键登录
    2、查询手机号码绑定的账号
    3、绑定账号
    4、手机找回密码
 */
public class PhoneApi extends BaseRequest<ResponseBody, ResponseBody> {
    @Override
    protected String getURLAction() {
        return "api/phone_api.php";
    }

    @Override
    public Map<String, String> getURLParam() {
        // Without a login key no signature can be built, so null is returned instead of
        // parameters.
        if (!StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            Logger.e("sdk params LoginKey is null");
            return null;
        }

        Map<String, String> mapParam = new HashMap<>();

        mapParam.putAll(RequestParamsUtils.getBaseCommonParams());  //请求一些基本固定的参数
        // Extras are added after the common parameters, so a shared key takes the caller's value.
        mapParam.putAll(extraParams);  //请求一些额外参数
        // auid is sent only when UserConfig holds a valid one, and it is included in the
        // signature.
        if(StringUtils.isStringValid(UserConfig.getInstance().getmAuid()))
            mapParam.put("auid", UserConfig.getInstance().getmAuid());
        mapParam.put("ticket", RequestUtils.buildSign(mapParam, QdSdkConfig.getgLoginKey()));

        // imei, client_uid and serialnumber are added after signing and so are not part of the
        // signed values. The check below expects an "ac" extra, and only the "phone" call gets the
        // two device identifiers.
        mapParam.put("imei", InfoConfig.IMEI);
        if (extraParams.get("ac").equals("phone")) {
            mapParam.put("client_uid", InfoConfig.deviceId);
            mapParam.put("serialnumber", InfoConfig.serialNumber);
        }
        return mapParam;
    }

    @Override
    protected void addExtraParams(Map extraParams) {
        super.addExtraParams(extraParams);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
    }

    @Override
    public void onNext(JSONObject jsonObj) {
        super.onNext(jsonObj);

        // The loading dialog is closed only for one-key login, whatever the outcome; onError
        // closes it too.
        if("onekey_login".equals(extraParams.get("ac"))) {
            LoadingDialogUtil.getInstance().closeLoadingDialog();
        }

        PhoneApiBean phoneApiBean = (PhoneApiBean) jsonObj;
        // Any non-zero code ends handling here. The timer-cancel event is posted and the message
        // is shown. For one-key login the phone login view is opened. None of the action branches
        // further down run.
        if (phoneApiBean.getCode() != 0) {
            EventBus.getDefault().post(new CancelTimerWrap());
            ToastUtils.show5008Toast(phoneApiBean.getMessage().getMsg_cn());
            Log.d(getClass().getSimpleName(), "code:" + phoneApiBean.getCode() + "msg_cn:" + phoneApiBean.getMessage().getMsg_cn());
            if ("onekey_login".equals(extraParams.get("ac"))) {
                // 点击一键登录失败后显示手机登录界面
                ViewManager.getInstance().showPhoneLoginView();
            }
            return;
        } else if (phoneApiBean.getCode() == 0 &&
                (extraParams.get("ac").equals("phone") ||
                        extraParams.get("ac").equals("onekey_login"))) {

            // Phone login and one-key login share this success path.
            String uid = phoneApiBean.getMessage().getUid();

            Map<String, String> reportParam = new HashMap<>();
            reportParam.put("uid", uid);

            // first_login == 1 marks a new registration, so a new user produces a register report
            // followed by a login report, both with the same uid.
            if (phoneApiBean.getMessage().getFirst_login() == 1) {
                // 注册成功
                EventBus.getDefault().post(new RegisterSuccessWrap(uid));
                EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.REGISTER, reportParam));
            }
            // 登录上报
            EventBus.getDefault().post(new PluginReportWrap(PluginReportWrap.Type.LOGIN, reportParam));

            // 更新实名认证状态
            UserConfig.getInstance().setmRealNameType("login");

            // Copies the phone response into the UserCenterBean that LoginCompleteWrap and
            // updateUserConfig take. The uid, user name and auid are copied only when they are
            // non-null, while the other fields are always copied.
            UserCenterBean userCenterBean = new UserCenterBean();
            userCenterBean.setCode(phoneApiBean.getCode());
            userCenterBean.setMessage(new UserCenterBean.MessageBean());
            if (phoneApiBean.getMessage().getUid() != null) {
                userCenterBean.getMessage().setUid(phoneApiBean.getMessage().getUid());}
            if (phoneApiBean.getMessage().getPlat_user_name() != null) {
                userCenterBean.getMessage().setPlat_user_name(phoneApiBean.getMessage().getPlat_user_name());}
            if (phoneApiBean.getMessage().getAuid() != null) {
                userCenterBean.getMessage().setAuid(phoneApiBean.getMessage().getAuid());}
            userCenterBean.getMessage().setFirst_login(phoneApiBean.getMessage().getFirst_login());
            userCenterBean.getMessage().setNeed_bind(phoneApiBean.getMessage().getNeed_bind());
            userCenterBean.getMessage().setAuthenticate(phoneApiBean.getMessage().getAuthenticate());
            userCenterBean.getMessage().setPass_authenticate(phoneApiBean.getMessage().getPass_authenticate());
            // cm is turned into a string by concatenating it with "".
            userCenterBean.getMessage().setCm("" + phoneApiBean.getMessage().getCm());
            userCenterBean.getMessage().setBind_cellphone(phoneApiBean.getMessage().getBind_cellphone());
            userCenterBean.getMessage().setTime(phoneApiBean.getMessage().getTime());
            userCenterBean.getMessage().setTicket(phoneApiBean.getMessage().getTicket());
            userCenterBean.getMessage().setFloatwin_tip_switch(phoneApiBean.getMessage().getFloatwin_tip_switch());
            userCenterBean.getMessage().setFloatwin_tip_url(phoneApiBean.getMessage().getFloatwin_tip_url());

            // 通知登录完成
            EventBus.getDefault().post(new LoginCompleteWrap(userCenterBean));

            // 更新 userconfig
            UserConfig.getInstance().updateUserConfig(userCenterBean);

            /*
                更新 UserConfig 和本地账号中当前账号的信息
             */
            String password = phoneApiBean.getMessage().getPassword();
            // A missing password is stored as an empty string, both here and in the two account
            // updates below.
            UserConfig.getInstance().setmPasswordInRemoteDB(password == null ? "" : password);

            String phoneNumber = phoneApiBean.getMessage().getPlat_user_name();
            // login_type is 1 when the returned user name passes the phone-number check, and 0
            // otherwise. For example, a user name made of an 11-digit mobile number gives 1 if
            // FormatUtils accepts that format.
            int login_type = FormatUtils.checkPhoneNumber(phoneNumber) ? 1 : 0;
            SdkAccount curAccount = new SdkAccount(uid, phoneNumber, "", password == null ? "" : password, login_type, 1);
            UserConfig.getInstance().setCurrentAccount(curAccount);

            // The same account is written both to AccountService and to the AccountUtils local
            // list, so the two stores match after a login.
            AccountService.getInstance().doUpdateAccount(curAccount);
            AccountUtils.doUpdateLocalAccount(phoneNumber, "", password == null ? "" : password);

            // Posted last, after UserConfig and both account stores have been updated.
            EventBus.getDefault().post(new CheckRealNameAuthWrap());
        }

        // For the bound-account lookup, the returned accounts and the verification code from the
        // request's "code" extra are kept in UserConfig for the password-reset step that follows.
        if (extraParams.containsKey("ac") && "get_phone_bind_account".equals(extraParams.get("ac"))) {
            UserConfig.getInstance().setmFindPasswordAccounts(phoneApiBean.getMessage().getPhone());
            UserConfig.getInstance().setmResetPasswordVCode(extraParams.get("code"));
            EventBus.getDefault().post(new FindPasswordShowAccountWrap());
        }

        // A successful bind only posts LoginSuccessWrap.
        if (extraParams.containsKey("ac") && "bind_account".equals(extraParams.get("ac"))) {
            EventBus.getDefault().post(new LoginSuccessWrap());
        }
        // 手机找回密码 重置密码成功
        if (extraParams.containsKey("ac") && "reset_password_nocode".equals(extraParams.get("ac"))) {
            // The account name and new password are read from UserConfig, not from this response,
            // and are saved as a valid local account.
            UserConfig.getInstance().setResetPasswordSuccess(true);
            // 更新 account
            AccountUtils.Local_Account curr_login_account = new AccountUtils.Local_Account();
            // 账号
            curr_login_account.username = UserConfig.getInstance().getmResetPasswordAccount();
            // 新密码
            curr_login_account.password = UserConfig.getInstance().getmResetPasswordPassword();
            curr_login_account.isValid = AccountUtils.ACCOUNT_VALID;
            AccountUtils.updateLocalAccounts(curr_login_account);
            EventBus.getDefault().post(new ResetPasswordSuccessWrap());
        }

        // On success, any msg_cn left by apply is shown as a toast after the call-specific
        // handling.
        if (phoneApiBean.getMessage().getMsg_cn() != null && !phoneApiBean.getMessage().getMsg_cn().isEmpty())
            ToastUtils.show5008Toast(phoneApiBean.getMessage().getMsg_cn());
    }


    @Override
    public void onError(Throwable e) {
        // BaseRequest's error handling runs first, and then the one-key loading dialog is closed.
        super.onError(e);
        if("onekey_login".equals(extraParams.get("ac"))) {
            LoadingDialogUtil.getInstance().closeLoadingDialog();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // string() reads the whole body once; a new body is built from the rewritten JSON at the
        // end.
        String strData = responseBody.string();

        // 原始数据可能含有密码，只记录长度
        Logger.d("后台返回的原始数据 responseBody length = " + strData.length());

        JSONObject jsonObject = new JSONObject(strData);

        // The cast expects "code" to be a JSON integer. An error is reduced to {code,
        // message:{msg_cn}}, taking msg_cn from a top-level msg_cn if there is one and otherwise
        // from the top-level message. Example: {"code":5,"message":"bad"} becomes
        // {"code":5,"message":{"msg_cn":"bad"}}.
        if((int)jsonObject.get("code")!=0) {
            JSONObject newJson = new JSONObject();
            newJson.put("code", jsonObject.get("code"));
            JSONObject message = new JSONObject();
            message.put("msg_cn",jsonObject.opt("msg_cn")!=null?jsonObject.opt("msg_cn"):jsonObject.opt("message"));
            newJson.put("message", message);
            jsonObject=newJson;
        } else if((int)jsonObject.get("code")==0) {
            try{
                // Looks inside the message object for a key equal to the request's "phone" extra.
                // If it is found, the response becomes {code, message:{msg_cn, phone}} with that
                // value as a string. If message is not an object, the exception is caught and the
                // JSON is left as it was.
                Object phone = ((JSONObject)jsonObject.get("message")).opt(extraParams.get("phone"));
                if(phone!=null){
                    JSONObject newJson = new JSONObject();
                    newJson.put("code", jsonObject.get("code"));
                    JSONObject message = new JSONObject();
                    message.put("msg_cn",jsonObject.opt("msg_cn")!=null?jsonObject.opt("msg_cn"):jsonObject.opt("message"));
                    message.put("phone",phone.toString());
                    newJson.put("message", message);
                    jsonObject=newJson;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                // A plain string message on success is wrapped as {msg_cn: text}, which onNext
                // then shows as a toast.
                if(jsonObject.get("message") instanceof String){
                    JSONObject newJson = new JSONObject();
                    newJson.put("code", jsonObject.get("code"));
                    JSONObject message = new JSONObject();
                    message.put("msg_cn",jsonObject.opt("message"));
                    newJson.put("message", message);
                    jsonObject=newJson;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returned with the original content type, so the parsing step downstream sees the
        // rewritten JSON.
        return ResponseBody.create(responseBody.contentType(), jsonObject.toString());
    }
}
