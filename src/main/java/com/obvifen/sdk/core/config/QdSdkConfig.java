/*
 * Process-wide store of SDK settings set at runtime: float-window switches and image paths, login
 * key, game id and name, registration flag, protocol URL and several channel-state booleans. Most
 * members are plain static accessors. Channel id resolution is the exception.
 * backupChannelID(Context) loads a persisted id from SharedPreferences, and getgChannelId prefers
 * that id over ReplaceConfig's. Both paths pass through getRealTouTiaoChannelID, which accepts
 * either a JSON object or a plain string and keeps only digits. backupChannelID must run before
 * getgChannelId, otherwise the backup is empty and ReplaceConfig's value is used.
 */
package com.obvifen.sdk.core.config;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.obvifen.sdk.core.utils.SharedPreferencesUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class QdSdkConfig {

    /**
     * sdk相关变量
     */
    private static final String TAG = QdSdkConfig.class.getName();
    public static final String CONSTANT_SVN_VERSION = "1";
    /**
     * Orientation as string flags; isPortrait returns a boolean, so callers map it to these
     * themselves.
     */
    public static final String CONSTANT_PORTRAIT = "1";
    public static final String CONSTANT_LANDSCAPE = "0";

    public static final String CONSTANT_SDK_VERSION = "6.0.0.10";
    public static final int CONSTANT_REGISTER_OPEN = 1;
    public static final int CONSTANT_REGISTER_CLOSE = 0;
    public static final int CONSTANT_FLOAT_WINDOW_OPEN = 1;

    /**
     * @note: 浮窗开关
     */
    private static float gFloatLocationPer;
    /**
     * These fields have no initializer, so ints start at 0 and strings at null. isOpenFloatWindow
     * therefore stays false until the switch is set to 1.
     */
    private static int gFloatWindowSwitch;
    private static int gFloatWindowAdSwitch;
    private static int gFloatWindowImgSwitch;
    private static String gFloatWindowAdStr;
    private static String gFloatWindowUrl;
    private static String gFloatWindowReplaceImgPath;
    private static String gFloatReplaceImgPath;
    private static int gFloatImgSwitch;
    private static String gFloatImgPath;

    /**
     * Defaults to 0.0f until setgFloatLocationPer is called.
     */
    public static float getgFloatLocationPer() {
        return gFloatLocationPer;
    }

    public static void setgFloatLocationPer(float gFloatLocationPer) {
        QdSdkConfig.gFloatLocationPer = gFloatLocationPer;
    }

    /**
     * @note: 判断是否显示红点
     */
    private static boolean isAlwaysCheckTips = false;

    public static boolean isIsAlwaysCheckTips() {
        return isAlwaysCheckTips;
    }

    /**
     * Only exactly "1" enables the flag; any other string gives false. A null argument throws
     * NullPointerException on equals.
     */
    public static void setIsAlwaysCheckTips(String isAlwaysCheckTips) {
        QdSdkConfig.isAlwaysCheckTips = isAlwaysCheckTips.equals("1") ? true : false;
    }


    private static String gLoginKey = "";

    public static String getgLoginKey() {
        return gLoginKey;
    }

    public static void setgLoginKey(String gLoginKey) {
        QdSdkConfig.gLoginKey = gLoginKey;
    }


    private static String gGameId = "";

    public static String getgGameId() {
        return gGameId;
    }

    public static void setgGameId(String gGameId) {
        QdSdkConfig.gGameId = gGameId;
    }

    private static String gGameName = "";

    public static String getgGameName() {
        return gGameName;
    }

    public static void setgGameName(String gGameName) {
        QdSdkConfig.gGameName = gGameName;
    }

    /**
     * Logs on every call. A non-empty backup id wins: with backup "200" and ReplaceConfig "14444",
     * the result is "200".
     */
    public static String getgChannelId() {
        Log.i("qdsdkconfig", "qdsdkconfig_enter");
        if (!TextUtils.isEmpty(getBackupChannelID())) {
            return getRealTouTiaoChannelID(getBackupChannelID());
        }
        return getRealTouTiaoChannelID(ReplaceConfig.getgChannelId());
    }

    /**
     * Example JSON input: '{"hume_channel_id":"ch_123","click_id":"x"}' gives "123". A plain id
     * such as "14444" makes the JSONObject constructor throw; the stack trace is printed and the
     * result is "14444". JSON without click_id also throws, so the whole text is digit-stripped:
     * '{"hume_channel_id":"77"}' gives "77".
     */
    public static String getRealTouTiaoChannelID(String mMappingId) {
        try {
            JSONObject jsonObject = new JSONObject(mMappingId);
            String str_id = jsonObject.getString("hume_channel_id");
            // a missing click_id makes the value count as a plain channel id
            jsonObject.getString("click_id");
            return getIntStr(str_id);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return getIntStr(mMappingId);
        }
    }

    /**
     * Removes every non-digit character, for example "ab12-3" gives "123". Input with no digits
     * gives "".
     */
    public static String getIntStr(String str) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("").trim();
    }

    /**
     * If the first argument resolves to at least one digit, it is stored raw, so a JSON form
     * survives for later resolution. Otherwise channelId is stored. ReplaceConfig ignores empty
     * input, so an empty fallback leaves the previous id in place.
     */
    public static void setgChannelId(String gChannelId, String channelId) {
        if (!getRealTouTiaoChannelID(gChannelId).equals("")) {
            ReplaceConfig.setgChannelId(gChannelId);
        } else {
            ReplaceConfig.setgChannelId(channelId);
        }
    }


    //查询一下实名认证游戏是否需要开启注册
    private static int gOpenRegister = 1;

    /**
     * Defaults to 1, which equals CONSTANT_REGISTER_OPEN.
     */
    public static int getgOpenRegister() {
        return gOpenRegister;
    }

    public static void setgOpenRegister(int gOpenRegister) {
        QdSdkConfig.gOpenRegister = gOpenRegister;
    }

    /**
     * @note: 是否开启浮窗功能
     */
    public static boolean isOpenFloatWindow() {
        // Only CONSTANT_FLOAT_WINDOW_OPEN (1) counts as open; 0 or any other value means closed.
        return gFloatWindowSwitch == CONSTANT_FLOAT_WINDOW_OPEN ? true : false;
    }

    public static void setgFloatWindowSwitch(int gFloatWindowSwitch) {
        QdSdkConfig.gFloatWindowSwitch = gFloatWindowSwitch;
    }

    public static int getgFloatWindowAdSwitch() {
        return gFloatWindowAdSwitch;
    }

    public static void setgFloatWindowAdSwitch(int gFloatWindowAdSwitch) {
        QdSdkConfig.gFloatWindowAdSwitch = gFloatWindowAdSwitch;
    }

    public static String getgFloatWindowAdStr() {
        return gFloatWindowAdStr;
    }

    public static int getgFloatWindowImgSwitch() {
        return gFloatWindowImgSwitch;
    }

    public static void setgFloatWindowImgSwitch(int gFloatWindowImgSwitch) {
        QdSdkConfig.gFloatWindowImgSwitch = gFloatWindowImgSwitch;
    }

    public static void setgFloatWindowAdStr(String gFloatWindowAdStr) {
        QdSdkConfig.gFloatWindowAdStr = gFloatWindowAdStr;
    }

    public static int getgFloatImgSwitch() {
        return gFloatImgSwitch;
    }

    public static void setgFloatImgSwitch(int gFloatImgSwitch) {
        QdSdkConfig.gFloatImgSwitch = gFloatImgSwitch;
    }

    public static String getgFloatImgPath() {
        return gFloatImgPath;
    }

    public static void setgFloatImgPath(String gFloatImgPath) {
        QdSdkConfig.gFloatImgPath = gFloatImgPath;
    }

    public static String getgFloatWindowUrl() {
        return gFloatWindowUrl;
    }

    public static void setgFloatWindowUrl(String gFloatWindowUrl) {
        QdSdkConfig.gFloatWindowUrl = gFloatWindowUrl;
    }

    public static String getgFloatWindowReplaceImgPath() {
        return gFloatWindowReplaceImgPath;
    }

    public static void setgFloatWindowReplaceImgPath(String gFloatWindowReplaceImgPath) {
        QdSdkConfig.gFloatWindowReplaceImgPath = gFloatWindowReplaceImgPath;
    }

    public static String getgFloatReplaceImgPath() {
        return gFloatReplaceImgPath;
    }

    public static void setgFloatReplaceImgPath(String gFloatReplaceImgPath) {
        QdSdkConfig.gFloatReplaceImgPath = gFloatReplaceImgPath;
    }

    /**
     * Reads the current configuration on each call. Landscape, square and undefined orientations
     * all return false.
     */
    public static boolean isPortrait(Context mContext) {
        int orientation = mContext.getResources().getConfiguration().orientation;
        return (orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * @note: 协议地址
     */
    private static String gProtocolUrl = "";

    public static String getgProtocolUrl() {
        return gProtocolUrl;
    }

    /**
     * Null or empty values are ignored, so once a URL is set it cannot be cleared through this
     * setter.
     */
    public static void setgProtocolUrl(String gProtocolUrl) {
        if (!TextUtils.isEmpty(gProtocolUrl)) {
            QdSdkConfig.gProtocolUrl = gProtocolUrl;
        }
    }

    /**
     * @note: 头条的计费验证同意还没签署状态
     */
    private static boolean ttfbAgreeSignState = true;

    /**
     * Defaults to true until setTtfbAgreeSignState changes it.
     */
    public static boolean isTtfbAgreeSignState() {
        return ttfbAgreeSignState;
    }

    public static void setTtfbAgreeSignState(boolean ttfbAgreeSignState) {
        QdSdkConfig.ttfbAgreeSignState = ttfbAgreeSignState;
    }

    private static boolean ksfbChannelState = false;

    public static boolean isKsfbChannelState() {
        return ksfbChannelState;
    }

    public static void setKsfbChannelState(boolean ksfbChannelState) {
        QdSdkConfig.ksfbChannelState = ksfbChannelState;
    }

    private static boolean permissionScreen = false;

    public static boolean isPermissionScreen() {
        return permissionScreen;
    }

    public static void setPermissionScreen(boolean permissionScreen) {
        QdSdkConfig.permissionScreen = permissionScreen;
    }

    public static final int CONSTANT_FLOAT_WINDOW_CLOSE = 0;


    /**
     * @note: 是否通过小程序上报注册
     */
    private static boolean wxSAppState = false;

    public static boolean isWxSAppState() {
        return wxSAppState;
    }

    public static void setWxSAppState(boolean wxSAppState) {
        QdSdkConfig.wxSAppState = wxSAppState;
    }


    /**
     * @note: 备份渠道 sp中为空时，以replace为准
     */
    private static String backupChannelID = "";

    /**
     * If the stored value is empty, ReplaceConfig's current id is written to preferences.
     * backupChannelID still receives the empty value read before that write, so during this run
     * getgChannelId falls back to ReplaceConfig. On first launch the stored id is picked up by the
     * next call, and later ReplaceConfig changes do not override it.
     */
    public static void backupChannelID(Context mContext) {
        String backupChannelIDSP = String.valueOf(SharedPreferencesUtils.get(mContext, "sdk_backup_channel_id", ""));
        Log.i("backupChannelID_enter","备份渠道："+backupChannelIDSP);
        if (TextUtils.isEmpty(backupChannelIDSP)) {
            String channelId = ReplaceConfig.getgChannelId();

            Log.i("backupChannelID_enter","替换渠道："+channelId);

            SharedPreferencesUtils.put(mContext, "sdk_backup_channel_id", channelId);
        }
        backupChannelID = backupChannelIDSP;
    }

    public static String getBackupChannelID() {
        return backupChannelID;
    }


    /**
     * @note: 浮窗 viewInit动画是否已经过了
     */
    private static boolean floatViewInitAni = false;

    /**
     * Starts false, and only setFloatViewInitAni changes it.
     */
    public static boolean isFloatViewInitAni() {
        return floatViewInitAni;
    }

    public static void setFloatViewInitAni(boolean _floatViewInitAni) {
        floatViewInitAni = _floatViewInitAni;
    }
}
