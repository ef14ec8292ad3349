/*
 * Shows a privacy-agreement dialog as the first screen and acts on the user's answer. onCreate
 * reads the agreement URL from QdPlatInfo and passes it to showProtocolDialog, which picks either
 * the default dialog or the custom-URL dialog from ComLoginHelper. Both dialogs report back
 * through the shared protocolCallback. Confirming starts the activity named in the manifest
 * meta-data and closes this one, while cancelling ends the whole process.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.channel.utils.ComLoginHelper;
import com.obvifen.channel.utils.ProtocolDialog;
import com.obvifen.commonsdk.QdPlatInfo;

/**
 * 添加隐私协议页面
 * need: 放在主Activity之前
 * result: 同意就进主Activity，不同意就关闭App
 */
public class ProtocolSplashActivity extends Activity {

    private final String TAG = ProtocolSplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isUseQdProtocol = "0".equals(QdPlatInfo.getInstance(this).getPlatInfoValue("IsUseQdProtocol"));
        String protocolUrl = QdPlatInfo.getInstance(this).getPlatInfoValue("AgreeUrl");
        Log.d(TAG, "isUseQdProtocol " + isUseQdProtocol);
        Log.d(TAG, "protocolUrl " + protocolUrl);
        showProtocolDialog(this, protocolUrl);
    }

    public void showProtocolDialog(Activity activity, String url) {
        // A null or empty AgreeUrl falls back to the dialog built from the common app id and the
        // getDitchId value.
        if (TextUtils.isEmpty(url)) {
            String appid = QdPlatInfo.getCommAppid(activity);
            String ditchId = QdPlatInfo.getInstance(activity).getDitchId();
            //如果不传url就用这种方式加载协议
            ComLoginHelper.getInstance().showProtocolDialog(activity, appid, ditchId, protocolCallback);
        } else {
            //传了URL，加载该地址的协议内容
            ComLoginHelper.getInstance().showProtocolDialog4CustomUrl(activity, url, protocolCallback);
        }
    }

    private void openMainActivity() {
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // MAIN_ACTIVITY_NAME must be a fully qualified class name in the application
            // meta-data. If no class has that name, this screen only finishes and no main activity
            // is opened.
            String activityName = appInfo.metaData.getString("MAIN_ACTIVITY_NAME");
            Log.d(TAG, "mainActivityName " + activityName);
            Intent intent = new Intent(this, Class.forName(activityName));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            finish();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is created with the instance, so it already exists when onCreate passes it to
     * either dialog.
     */
    private final ProtocolDialog.IProtocolDialogCallback protocolCallback = new ProtocolDialog.IProtocolDialogCallback() {
        @Override
        public void onConfirm() {
            openMainActivity();
        }

        @Override
        public void onCancel() {
            finish();
            // The process is killed after finish, so declining the agreement leaves no part of the
            // app running.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };
}
