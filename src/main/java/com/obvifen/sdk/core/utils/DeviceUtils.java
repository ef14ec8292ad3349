/*
 * Collects facts about the device and network for the SDK. Most getters return "" when a system
 * service, permission or value is missing. The identifiers are read independently: IMEI, Android
 * ID, serial, the MAC by two routes, and an id file on external storage. getDeviceId chains two of
 * them, and the emulator check and model fields come straight from android.os.Build.
 */
package com.obvifen.sdk.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息；取不到的值（无权限、无硬件）一律返回空串
 */
public class DeviceUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission, getDeviceId throws SecurityException, which the
            // catch turns into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // The settings value can be null, and null is mapped to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 设备标识：IMEI，取不到时为 ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String imei = getIMEI(context);
        // An empty IMEI selects ANDROID_ID instead, so a device without telephony returns its
        // ANDROID_ID.
        return imei.length() > 0 ? imei : getAndroidId(context);
    }

    /**
     * 通过 WifiManager 取 MAC
     */
    @SuppressLint("HardwareIds")
    public static String getLocalMacAddress(Context context) {
        try {
            // The wifi service is taken from the application context, not the passed-in context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 通过网卡 wlan0 取 MAC
     */
    public static String getMACAddress() {
        try {
            // Scans every interface for one named wlan0 (in any case) that has a hardware address;
            // all others are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || ni.getHardwareAddress() == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : ni.getHardwareAddress()) {
                    // Each byte becomes two lowercase hex digits, joined with colons, so bytes
                    // 0x0A and 0xFF give "0a:ff". A negative Byte is formatted by %x as its
                    // unsigned 8-bit value.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no matching wlan0 exists or listing the interfaces failed.
        return "";
    }

    /**
     * wifi 或移动网络的子类型名（如 lte），无网络时为空串
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            // Wifi reports "wifi". Other networks report their subtype name in lower case, so
            // "LTE" becomes "lte".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        try {
            // From API 26, getSerial is used, and it needs the phone-state permission. A
            // SecurityException falls back to Build.SERIAL.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return Build.SERIAL;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDevType() {
        return Build.MODEL;
    }

    /**
     * "1" 为模拟器，"0" 为真机
     */
    public static String isEmulator() {
        // Any single one of these build-field markers is enough to count the device as an
        // emulator.
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
        return emulator ? "1" : "0";
    }

    /**
     * 读取快速注册时由 StorageUtils.writeSDCard 写入 SD 卡的唯一 id，没有时为空串
     */
    public static String readUniqueId() {
        File file = new File(Environment.getExternalStorageDirectory(), "obvifen/qdazzleinfo");
        if (!file.exists()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // Only the first line is read, and it is trimmed.
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
