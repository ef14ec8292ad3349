/*
 * Starts the SDK. The OAID is fetched first and the account service is started, then the
 * permissionConfig mode decides whether runtime permissions are requested never, only once ever
 * (remembered in shared preferences), or on every call. In the permission paths, an optional
 * explanation dialogue runs before the system request. Each path ends in
 * onPermissionRequestFinish, which starts the utility modules in a fixed order and then reports
 * success to the caller's callback. Two shared-preference keys hold the once-only flag and the
 * number of times the go-to-settings dialog has been shown, and a static flag limits that dialog
 * to one showing per process.
 */
package com.obvifen.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.SimulatorConfig;
import com.obvifen.sdk.core.log.LogUtils;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.msa.MiitHelper;
import com.obvifen.sdk.core.permission.PermissionCallback;
import com.obvifen.sdk.core.permission.PermissionHelper;
import com.obvifen.sdk.core.permission.PermissionSettingDialog;
import com.obvifen.sdk.core.permission.PermissionStatus;
import com.obvifen.sdk.core.permission.PermissionsDialogue;
import com.obvifen.sdk.core.permission.PermissionsDialogueCallback;
import com.obvifen.sdk.core.protocol.IQdInitCallback;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.service.SharedPreferencesService;
import com.obvifen.sdk.core.service.SqliteService;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.NetworkUtils;
import com.obvifen.sdk.core.utils.SharedPreferencesUtils;
import com.obvifen.sdk.core.utils.StorageUtils;
import com.obvifen.sdk.core.utils.ToastUtils;

import java.util.Map;

/**
 * 初始化模块
 */

public class CoreManager {
    private static final String TAG = CoreManager.class.getName();

    /**
     * Set once the go-to-settings dialog has been shown and never reset, so it appears at most
     * once per process whatever the stored count says.
     */
    private static boolean isShow = false;
    private static int settingDialogTimes = 2; // 跳转权限页面的弹窗显示次数

    /**
     * 初始化
     *
     * @param context
     * @param permissionConfig 权限配置 0：无权限申请，1：申请一次，其余每次申请（默认）
     * @param isShowWarn
     * @param initListener
     */
    public static void init(final Context context, int permissionConfig, boolean isShowWarn, IQdInitCallback initListener) {
        // 初始化OAID
        try {
            // Only Error is caught here, so an Exception thrown from this call still stops init.
            MiitHelper.getObvifenOaid(context);
        } catch (Error e) {
            Log.e(TAG, "oaid catch error: " + e.getMessage());
        }
        AccountService.getInstance().init(context);

        // 0：无权限申请
        if (permissionConfig == 0) {
            QdJvLog.debug(TAG, "无需进行权限申请，这里直接回调权限申请完成！");
            onPermissionRequestFinish(context, initListener);
            return;
        }

        // 1：申请一次
        if (permissionConfig == 1) {
            boolean state = (boolean) SharedPreferencesUtils.get(context, "qd_permission_once_state", false);
            // The flag is written before the request starts, so the once-only request is not
            // repeated on a later launch even if this run never finishes.
            if (!state) { // 首先记录已申请标识
                SharedPreferencesUtils.put(context, "qd_permission_once_state", true);
                if (isShowWarn) {
                    permissionRequestWithDialogue(context, initListener);
                } else {
                    permissionRequest(context, initListener);
                }
            } else {
                QdJvLog.debug(TAG, "只进行一次权限申请，这里直接回调权限申请完成！");
                onPermissionRequestFinish(context, initListener);
            }
        } else { // 其余：每次申请
            if (isShowWarn) {
                permissionRequestWithDialogue(context, initListener);
            } else {
                permissionRequest(context, initListener);
            }
        }
    }

    /**
     * 设置引导权限设置页面的弹窗最大显示次数
     * @param showConfigDialogueMaxTimes
     */
    public static void settingDialogShowMaxTimes(int showConfigDialogueMaxTimes) {
        // Compared against the stored count each time a permission is permanently refused. For
        // example, 0 or a negative value means the dialog is never shown, because a count of 0
        // already meets the limit.
        settingDialogTimes = showConfigDialogueMaxTimes;
    }

    /**
     * 判断是否需要进行权限请求
     * @param context
     * @return
     */
    private static boolean needRequestPermission(Context context) {

        for (String permission : PermissionHelper.getRequestPermissionMap().keySet()) {
            // Casting the context to Activity means any context that is not an Activity throws
            // ClassCastException here. One denied or rationale-worthy permission is enough to
            // return true.
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, permission)) {
                return true;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 权限申请带弹窗
     *
     * @param context
     * @param initListener
     */
    private static void permissionRequestWithDialogue(final Context context, final IQdInitCallback initListener) {
        // 需要进行权限申请
        if (needRequestPermission(context)) {
            // The system request starts only from the dialogue's callback. If nothing needs
            // asking, the dialogue is skipped and the request runs straight away.
            PermissionsDialogue.start(context, PermissionHelper.getRequestPermissionMap(), new PermissionsDialogueCallback() {
                @Override
                public void doPermissionRequest() {
                    permissionRequest(context, initListener);
                }
            });
        } else {
            permissionRequest(context, initListener);
        }
    }

    /**
     * 权限申请不带弹窗
     *
     * @param context
     * @param initListener
     */
    private static void permissionRequest(final Context context, final IQdInitCallback initListener) {

            // The callback completes init whether or not permissions were granted, so success is
            // reported even when every permission was refused.
            PermissionHelper.request(context, new PermissionCallback() {
                @Override
                public void getPermissionRes(Map<String, PermissionStatus> requestResult) {

                    for (String permission : requestResult.keySet()) {
                        if (requestResult.get(permission) == PermissionStatus.REJECT_NO_ASK) {
                            if (!isShow) {
                                int settingsDialogShowTimes = getSettingsDialogShowTimes(context);
                                // With the default limit of 2 and a stored count of 0, the first
                                // launch shows the dialog and stores 1, the second stores 2, and
                                // the third breaks here. The break also ends the scan of the
                                // remaining permissions.
                                if(settingsDialogShowTimes >= settingDialogTimes){
                                    break;
                                }

                                settingsDialogShowTimes++;
                                // The count is saved before the dialog appears, so a showing is
                                // counted even if the user closes the app from the dialog.
                                setSettingsDialogShowTimes(context, settingsDialogShowTimes);
                                QdJvLog.debug(TAG, "跳转设置页面的弹窗显示次数：" + settingsDialogShowTimes);

                                isShow = true;
                                QdJvLog.debug(TAG, "跳转手动权限申请页面");
                                PermissionSettingDialog.showWarningDialog(context);
                            }
                        }
                    }

                    onPermissionRequestFinish(context, initListener);
                }
            });
    }

    /**
     * 获取跳转权限页面的弹窗显示次数
     * @param context
     * @return
     */
    private static int getSettingsDialogShowTimes(Context context){
        return (int) SharedPreferencesUtils.get(context, "qd_per_settings_dialog_times", 0);
    }

    /**
     * 记录跳转权限页面的弹窗显示次数
     * @param context
     * @param times
     */
    private static void setSettingsDialogShowTimes(Context context, int times){
        SharedPreferencesUtils.put(context, "qd_per_settings_dialog_times", times);
    }

    /**
     * 申请权限完成事件
     *
     * @param context
     * @param initListener
     */
    private static void onPermissionRequestFinish(Context context, IQdInitCallback initListener) {
        Log.e("wutest", "申请权限完成");
        // 各个模块的初始化通知
        unitInit(context);
        //初始化成功
        initListener.success();

        QdJvLog.info(TAG, "Succeed to initialize QdJvLog.");
    }

    /**
     * 各个模块的初始化工作放到这里，这里做了安全保护
     * @param context
     */
    private static void unitInit(final Context context) {
        // 各个模块的初始化通知，这里做一下安全保护
        try {

            // Order matters inside one try block: an Exception from any step skips every step
            // after it. For example, a failure in StorageUtils leaves networking, SQLite, info
            // config and the account file uninitialised.
            ToastUtils.init(context);
            SharedPreferencesService.init(context);
            SimulatorConfig.init(context);
            StorageUtils.init(context);
            NetworkUtils.init(context);
            SqliteService.getInstance().init(context);
            InfoConfig.init(context);
            AccountUtils.copyOrUpdateConstantAccountFile();
        } catch (Exception e) {
            QdJvLog.error(TAG, "unitInit error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Not called by init; callers invoke this and initLog themselves when they need them.
     */
    public static void initDomain(Context context) {
        // 校验一下debug状态
        HttpConfig.checkDomainIsDebug(context);
    }

    public static void initLog(Context context) {
        LogUtils.init(context);

        // 日志抓取类的初始化
        QdJvLog.Init(context);
    }

}
