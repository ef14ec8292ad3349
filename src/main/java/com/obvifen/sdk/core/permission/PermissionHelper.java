/*
 * Keeps a static map of permissions to request and offers helpers that check single permissions.
 * request takes the map from getRequestPermissionMap, which fills in the default set when the map
 * is empty, and passes it to PermissionActivity. PermissionActivity writes results into that same
 * map object. The preset methods add entries to the current map instead of replacing it, while
 * setRequestPermissionMap swaps in the caller's map.
 */
package com.obvifen.sdk.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.obvifen.sdk.core.log.QdJvLog;

import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {
    private static final String TAG = PermissionHelper.class.getName();
    private static boolean isShow = false;
    //带权限申请结果回调的申请方法
    public static void request(Context context,PermissionCallback callback) {

    //配置申请权限的Map
        Map<String, PermissionStatus>permissionMap = getRequestPermissionMap();
        QdJvLog.debug("PermissionHelper","permissionMap: "+permissionMap.toString());
        PermissionActivity.request(context, permissionMap,callback);
    }
    //检查是否已授予读取手机状态权限
    public static boolean checkReadPhoneState(Context mContext) {

        // Only checks, never requests.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }
    //检查是否已授予振动权限
    public static boolean checkVibrate(Context mContext) {

        if (ContextCompat.checkSelfPermission(mContext, "android.permission.VIBRATE")
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    // 自定义Map来表示权限相关信息
    private static Map<String, PermissionStatus> permissionMap = new HashMap<>();

    /**
     * Checks through PermissionChecker with this process's pid and uid; any exception counts as
     * not granted, so true means the check itself returned granted.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        boolean hasPermissionStatus = false;
        try {
            if (PermissionChecker.checkPermission(context, permission, Process.myPid(),
                    Process.myUid(), context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED) {

                hasPermissionStatus = true;
            }
        } catch (Exception e) {
            hasPermissionStatus = false;
        }
        return hasPermissionStatus;
    }



    public static void setDefaultRequestPermissionMap() {
        // Default set: phone state, external storage and both SMS permissions, each marked GRANTED
        // until PermissionActivity records an answer for it.
        permissionMap.put(Manifest.permission.READ_PHONE_STATE, PermissionStatus.GRANTED);
        permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStatus.GRANTED);
        permissionMap.put(Manifest.permission.READ_SMS, PermissionStatus.GRANTED);
        permissionMap.put(Manifest.permission.RECEIVE_SMS, PermissionStatus.GRANTED);
    }

    /**
     * Adds only phone state and storage; on a non-empty map, earlier entries stay in place.
     */
    public static void setTtfbRequestPermissionMap() {
        permissionMap.put(Manifest.permission.READ_PHONE_STATE, PermissionStatus.GRANTED);
        permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStatus.GRANTED);
    }

    /**
     * Same two entries as setTtfbRequestPermissionMap.
     */
    public static void setKSRequestPermissionMap() {
        permissionMap.put(Manifest.permission.READ_PHONE_STATE, PermissionStatus.GRANTED);
        permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionStatus.GRANTED);
    }

    public static void setRequestPermissionMap(Map<String, PermissionStatus> permission) {
        // Stores the reference itself; an empty map given here is filled with the defaults on the
        // next getRequestPermissionMap.
        permissionMap = permission;
    }

    public static Map<String, PermissionStatus> getRequestPermissionMap() {
        // An empty map means no preset was chosen, so the four defaults are added; the same
        // instance is returned, not a copy.
        if (permissionMap.size() == 0) {
            setDefaultRequestPermissionMap();
        }

        return permissionMap;
    }

}
