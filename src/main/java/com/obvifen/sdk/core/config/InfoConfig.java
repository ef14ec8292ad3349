/*
 * Caches app and device identifiers in public static strings that other SDK code reads. Every
 * field starts empty, except isEmulator, which starts as "0", until init fills them. init takes
 * values from the package, from device utilities, from copies previously stored on external
 * storage and from the SQLite store. OAID is not set by init; it arrives separately through
 * setOaid.
 */
package com.obvifen.sdk.core.config;

import android.content.Context;
import android.util.Log;

import com.obvifen.sdk.core.service.SqliteService;
import com.obvifen.sdk.core.utils.DeviceUtils;
import com.obvifen.sdk.core.utils.PackageUtils;
import com.obvifen.sdk.core.utils.StorageUtils;

public class InfoConfig {

    /**
     * Defaults are "" so readers get an empty string rather than null before init runs.
     */
    public static String packageName = "";
    public static String appVer = "";
    public static String systemVersion = "";
    public static String deviceType = "";
    public static String IMEI = "";
    public static String androidId = "";
    public static String networkType = "";
    public static String serialNumber = "";
    public static String deviceId = "";
    public static String logImeiFile = "";
    public static String logImeiFileCTime = "";
    public static String sqliteImei = "";
    public static String sqliteImeiTime = "";
    public static String logMacFile = "";
    public static String logMacCTime = "";
    public static String sqliteMac = "";
    public static String macAddress = "";
    /**
     * volatile so that a value written by setOaid is visible to threads that read OAID without
     * taking the lock.
     */
    public static volatile String OAID = "";
    public static String isEmulator = "0";

    public static void init(Context context) {
        packageName = PackageUtils.getPackageName(context);
        // Combines version name and code, for example name "2.1" and code 15 give "2.1.15".
        appVer = PackageUtils.getVersionName(context) + "." + PackageUtils.getVersionCode(context);
        IMEI = DeviceUtils.getIMEI(context);
        androidId = DeviceUtils.getAndroidId(context);
        deviceId = DeviceUtils.getDeviceId(context);
        macAddress = DeviceUtils.getLocalMacAddress(context);
        networkType = DeviceUtils.getNetworkType(context);
        serialNumber = DeviceUtils.getSerialNumber();
        systemVersion = DeviceUtils.getSystemVersion();
        deviceType = DeviceUtils.getDevType();

        // Stored identifiers and their creation times are kept next to the live values, so both
        // the current and the previously persisted IMEI and MAC are available.
        logImeiFile = StorageUtils.readImeiFromSDCard(context);
        logImeiFileCTime = StorageUtils.readImeiTimeFromSDCard(context);
        logMacFile = StorageUtils.readMacFromSDCard(context);
        logMacCTime = StorageUtils.readMacTimeFromSDCard(context);
        sqliteMac = SqliteService.getInstance().getMAC();
        sqliteImei = SqliteService.getInstance().getDbIMEI();
        sqliteImeiTime = SqliteService.getInstance().getIMEICreateTime();
        isEmulator = DeviceUtils.isEmulator();
    }

    /**
     * Synchronized writer; the field is also volatile, so readers need no lock.
     */
    public static synchronized void setOaid(String oaid) {
        Log.i("oaid ===",oaid);
        InfoConfig.OAID = oaid;
    }
}
