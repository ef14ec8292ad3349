/*
 * Requests runtime permissions through this activity and reports the outcome by updating a shared
 * status map. request stores the callback and map in static fields and starts the activity.
 * onCreate then either asks for all ungranted permissions in one system dialog or, when screen
 * mode is configured, asks group by group with explanatory text. The groups are SMS, storage and
 * phone-state. Each system result sets map entries to GRANTED, REJECT or REJECT_NO_ASK, and the
 * callback receives that same map before the activity finishes.
 */
package com.obvifen.sdk.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.obvifen.sdk.core.R;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求权限的 Activity，用这个 Activity 进行权限申请的请求和结果接收
 */
public class PermissionActivity extends Activity {
    private static final String TAG = PermissionActivity.class.getName();
    public static final String KEY_PERMISSIONS = "permissions";
    /**
     * Request code for every dialog started here; results carrying any other code are ignored.
     */
    private static final int RC_REQUEST_PERMISSION = 100;
    //回调接口
    private static PermissionCallback mCallback;
    //存放需要申请权限的信息
    private static Map<String, PermissionStatus> mPermissionMap;
    //存放自定义提示框布局中的视图
    private TextView msgTextView, msgTipView;
    //序列化申请时当前申请的权限分组下标
    private static int currentIndex = 0;
    /**
     * Copied from QdSdkConfig on each request; true selects the grouped, explained flow instead of
     * the single batch dialog.
     */
    private static boolean isPermissionScreen = false;
    /**
     * Groups still to ask in explained mode, indexed by currentIndex and built once by
     * requestPermissionWithMessage.
     */
    private ArrayList<ArrayList<String>> needPermissions;

    /**
     * 申请权限工具类入口
     *
     * @param context  上下文
     * @param map      需要申请权限的map
     * @param callback 申请结果的回调
     */
    public static void request(Context context, Map<String, PermissionStatus> map, PermissionCallback callback) {
        // These static fields are overwritten, so a new request replaces the callback and map of
        // any request still in progress.
        mCallback = callback;
        mPermissionMap = map;
        currentIndex = 0;
        isPermissionScreen = QdSdkConfig.isPermissionScreen();
        // Only the names travel in the intent; results are written back into the map object held
        // statically.
        String[] permissions = map.keySet().toArray(new String[0]);

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        // NEW_TASK lets a non-activity context, such as the application context, start this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and both text views exist only in explained mode, and setPermissionMessage
        // depends on them.
        if(isPermissionScreen){
            setContentView(R.layout.obvifen_permission_msg);
            msgTextView = this.findViewById(R.id.permisson_msg_view);
            msgTipView = this.findViewById(R.id.permission_tip);
        }

        // Without the extra there is nothing to ask, so the activity closes without calling back.
        if (!getIntent().hasExtra(KEY_PERMISSIONS)) {
            finish();
            return;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本大于等于6.0
            String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            if(isPermissionScreen){
                requestPermissionWithMessage(permissions);
            }else{
                requestAllPermissions(permissions);
            }

        } else {
            // Below Android 6.0 permissions are granted at install time, so the map is returned as
            // passed in.
            mCallback.getPermissionRes(mPermissionMap);
            finish();
        }

    }

    /**
     * 带提示文案的权限申请(序列化申请)
     *
     * @param permissions
     */
    private void requestPermissionWithMessage(String[] permissions) {

        needPermissions = getNotAllowedPermissions(permissions);
        Log.i("permissionLog", "可同屏申请权限长度="+needPermissions.size());

        // Nothing to ask: every permission is granted, permanently refused or outside the three
        // groups, so the result is reported at once.
        if (needPermissions.size() == 0) {
            mCallback.getPermissionRes(mPermissionMap);
            finish();
            return;
        }
        //序列集合
        startRequestPermission();
    }

    /**
     * 一次性申请权限
     *
     * @param permissions
     */
    private void requestAllPermissions(String[] permissions) {
        ArrayList<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        Log.i("permission==","p="+notGranted);
        // Everything is already granted, so the map is reported as passed in without checking each
        // entry.
        if(notGranted.size() == 0){
            mCallback.getPermissionRes(mPermissionMap);
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(notGranted.toArray(new String[notGranted.size()]), RC_REQUEST_PERMISSION);
        }
    }

    /**
     * 将没有权限的权限添加到 list 集合中返回
     */
    private ArrayList<ArrayList<String>> getNotAllowedPermissions(String[] permissions) {
        // Keyed by group name so that each group becomes one list; HashMap iteration leaves the
        // order in which groups are asked unfixed.
        Map<String, ArrayList<String>> groupPermissionMap = new HashMap<>();
        //查看是否请求过权限
        boolean hasRequestPermission = (boolean) SharedPreferencesUtils.get(this, "qd_permission_has_requested", false);

        //循环进行检测
        for (String permission : permissions) {
            //检查是否拥有权限
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                //如果没有申请过这个权限，就不再检查是否已经否决过权限申请
                if (hasRequestPermission) {
                    // Once the flag saved after an explained-mode result is set, a denied
                    // permission without a rationale counts as permanently refused and is skipped.
                    boolean shouldShowRequestRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    if (!shouldShowRequestRationale) {//已拒绝且不再提示
                        continue;
                    }
                }
                //将相同权限归为一组
                if (permission.toUpperCase().contains("SMS")) {
                    // Grouping uses a substring of the upper-cased name, e.g. READ_SMS and
                    // RECEIVE_SMS both land in the SMS group; names matching none of the three
                    // tests are never asked in this mode.
                    addGroupPermissions(permission, groupPermissionMap, "SMS");
                } else if (permission.toUpperCase().contains("EXTERNAL_STORAGE")) {
                    addGroupPermissions(permission, groupPermissionMap, "EXTERNAL_STORAGE");
                } else if (permission.toUpperCase().contains("READ_PHONE_STATE")) {
                    addGroupPermissions(permission, groupPermissionMap, "READ_PHONE_STATE");
                }

            }
        }

        return new ArrayList<>(groupPermissionMap.values());//需要申请的权限 list 集合，list 中存放的是权限类型（list）
    }

    /**
     * 向分组集合中添加相同分组的权限
     *
     * @param permission         权限
     * @param groupPermissionMap 分组集合
     * @param key                相同分组的key值
     */
    private void addGroupPermissions(String permission, Map<String, ArrayList<String>> groupPermissionMap, String key) {
        ArrayList<String> list;
        // An existing list is appended to and put back; otherwise a new one-element list is
        // stored.
        if (groupPermissionMap.containsKey(key)) {
            list = groupPermissionMap.get(key);
        } else {
            list = new ArrayList<>();
        }
        list.add(permission);
        groupPermissionMap.put(key, list);
    }

    /**
     * 开始申请权限
     */
    private void startRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // currentIndex is static; request() sets it back to 0 for each new request.
            ArrayList<String> list = needPermissions.get(currentIndex);
            // One system dialog per group; its answer arrives in onRequestPermissionsResult, which
            // moves on to the next group.
            requestPermissions(list.toArray(new String[list.size()]), RC_REQUEST_PERMISSION);
            //设置文案
            setPermissionMessage(needPermissions.get(currentIndex).get(0));
        }
    }

    /**
     * 自定义提示框中设置文案
     *
     * @param permission
     */
    private void setPermissionMessage(String permission) {
        // The text follows the group of the first permission in the current list, using the same
        // substring tests as the grouping.
        if (permission.toUpperCase().contains("SMS")) {
            msgTextView.setText(R.string.permission_SMS_desc);
            msgTipView.setText(R.string.permission_SMS_title);
        } else if (permission.toUpperCase().contains("EXTERNAL_STORAGE")) {
            msgTextView.setText(R.string.permission_EXTERNAL_STORAGE_desc);
            msgTipView.setText(R.string.permission_EXTERNAL_STORAGE_title);
        } else if (permission.toUpperCase().contains("READ_PHONE_STATE")) {
            msgTextView.setText(R.string.permission_READ_PHONE_STATE_desc);
            msgTipView.setText(R.string.permission_READ_PHONE_STATE_title);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty result arrays mean the request was interrupted; the activity then stays open
        // without calling back.
        if (requestCode != RC_REQUEST_PERMISSION || grantResults.length == 0) {
            Log.i("PermissionsResult","权限申请结果为空");
            return;
        }
        Log.i("PermissionsResult","code="+requestCode+" permissions="+permissions.length+" grants="+grantResults.length);
        // Rationale flags are read after the dialog, so a denied permission with a false flag is
        // treated as denied with don't-ask-again.
        boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }
        onRequestPermissionsResult(permissions, grantResults, shouldShowRequestPermissionRationale);
        //处理结果回调
        if(!isPermissionScreen){
            // Batch mode: one dialog covered everything, so report and close.
            mCallback.getPermissionRes(mPermissionMap);
            finish();
            return;
        }

        //记录已经申请过权限
        SharedPreferencesUtils.put(this, "qd_permission_has_requested", true);
        // The last group has just been answered when currentIndex equals size minus one; e.g. with
        // two groups, index 0 moves to 1, and the answer at index 1 finishes.
        if (currentIndex >= needPermissions.size()-1) {
            //全部权限申请完毕
            Log.i("permission**","全部权限申请结束："+mPermissionMap);
            mCallback.getPermissionRes(mPermissionMap);
            finish();
        } else {
            //还有权限需要申请
            currentIndex++;
            startRequestPermission();
        }
    }

    /**
     * Writes one status per answered permission into the shared map by name; entries not in this
     * dialog keep their earlier status.
     */
    void onRequestPermissionsResult(String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        //存放权限申请结果
        int permissionSize = permissions.length;
        for (int i = 0; i < permissionSize; i++) {

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                //每个权限申请的结果
                if (shouldShowRequestPermissionRationale[i]) {
                    //拒绝
                    mPermissionMap.put(permissions[i], PermissionStatus.REJECT);
                } else {
                    //拒绝并且不再提示
                    mPermissionMap.put(permissions[i], PermissionStatus.REJECT_NO_ASK);
                }
            } else {
                mPermissionMap.put(permissions[i], PermissionStatus.GRANTED);
            }
        }
    }

}
