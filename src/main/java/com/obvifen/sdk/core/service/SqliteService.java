/*
 * Keeps device identifiers in three local SQLite tables behind a lazily created singleton: MAC
 * addresses, IMEIs and Android IDs. init opens the database, creates the tables if they are
 * missing, then records the current IMEI and MAC. Every other method uses the static db that init
 * creates, so init must run before any query. Each table is read and updated through row _id 1,
 * and MAC and IMEI rows also carry a ctime string recording when they were written. Android ID
 * rows are written only through the public insert and update methods, which report success as a
 * boolean.
 */
package com.obvifen.sdk.core.service;

import android.content.Context;

import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.DeviceUtils;
import com.obvifen.sdk.core.utils.SQLiteUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SqliteService {
    private static final String TAG = SqliteService.class.getName();
    private static SqliteService instance = null;
    private Context mContext;
    /**
     * Static although the instance's init sets it, so a second init replaces the helper for every
     * caller.
     */
    private static SQLiteUtils db;

    private SqliteService() {
    }

    /**
     * Checks instance twice, so threads that pass the first null check together still create one
     * object under the class lock.
     */
    public static SqliteService getInstance() {
        if (instance == null) {
            synchronized (SqliteService.class) {
                if (instance == null) {
                    instance = new SqliteService();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;
        db = new SQLiteUtils(mContext);
        // "if not exists" lets init run on every launch without failing or dropping rows that are
        // already stored.
        String sql = "create table if not exists  obvifen_tb_mac  (  _id integer primary key , mac varchar(100) ,ctime varchar(100));";
        db.createTable(sql);

        String sql1 = "create table if not exists  obvifen_tb_android_id  (  _id integer primary key , android_id varchar(100) );";
        db.createTable(sql1);

        String sql2 = "create table if not exists  obvifen_tb_imei  (  _id integer primary key , imei varchar(100) ,ctime varchar(100));";
        db.createTable(sql2);

        // IMEI is handled before MAC, but each call reads only its own table, so neither result
        // affects the other.
        writeInfoToSqlite(InfoType.IMEI);
        writeInfoToSqlite(InfoType.MAC);
    }

    enum InfoType {IMEI, MAC}

    /**
     * Decides between insert and repair for each type. An empty table gets a new row. A non-empty
     * table has row 1 overwritten only when its stored value is null, "default" or empty, so a
     * usable stored value is kept. Example: the first launch with MAC "aa" inserts a row; a later
     * launch reading "bb" finds "aa" in row 1 and leaves it as is.
     */
    private void writeInfoToSqlite(InfoType type) {
        String def = "default";
        String empty = "";
        String value = null;
        boolean isValid = false;
        String storedValue = null;
        // Formatted once, so the logged value and the stored ctime share one moment; the pattern
        // uses the device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timeDate = df.format(new Date());
        if (type == InfoType.MAC) {
            value = DeviceUtils.getMACAddress();
            isValid = isValidMac();
            QdJvLog.debug(TAG, "writeInfoToSqlite value: "+value + " timeDate: "+timeDate);
            if (isValid){
                // storedValue holds the stored MAC of row 1.
                storedValue = getMAC();
                if (storedValue == null || storedValue.equals(def) || storedValue.equals(empty)) { // mac为无效
                    updateMAC(value, timeDate);
                }
            }else {
                // insertMAC rejects a null or empty value, so an unreadable MAC leaves the table
                // empty and the next init tries again.
                insertMAC(value, timeDate);
            }
        }else if (type == InfoType.IMEI){
            value = DeviceUtils.getIMEI(mContext);
            isValid = isValidIMEI();
            QdJvLog.debug(TAG, "writeInfoToSqlite value: "+value + " timeDate: "+timeDate);
            if (isValid){
                // As above, storedValue holds the stored IMEI of row 1.
                storedValue = getDbIMEI();
                if (storedValue == null || storedValue.equals(def) || storedValue.equals("")) { // imei为无效
                    updateDbIMEI(value, timeDate);
                }
            }else {
                // Same as the MAC branch: insertIMEI rejects a null or empty IMEI, which leaves
                // the table empty for the next init.
                insertIMEI(value, timeDate);
            }
        }
    }

    /**
     * True when the IMEI table holds any row, whatever that row contains.
     */
    private boolean isValidIMEI(){
        int count = db.getCount("obvifen_tb_imei");
        return count>0;
    }

    /**
     * 查询
     */
    public String getDbIMEI() {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("_id", "1");
        return db.queryValueFirstValue("obvifen_tb_imei", valueMap, "imei");
    }

    /**
     * 更新
     */
    private void updateDbIMEI(String imei, String ctime) {
        // A null or empty IMEI leaves row 1 untouched, so a failed reading cannot blank out a
        // stored value.
        if (imei == null || imei.equals("")) {
            return;
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("imei", imei);
        valueMap.put("ctime", ctime);
        Map<String, String> whereMap = new HashMap<String, String>();
        whereMap.put("_id", "1");
        db.updateValues("obvifen_tb_imei", whereMap, valueMap);
    }

    /**
     * Returns the ctime that insertIMEI or updateDbIMEI last wrote to row 1.
     */
    public String getIMEICreateTime() {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("_id", "1");
        return db.queryValueFirstValue("obvifen_tb_imei", valueMap, "ctime");
    }
    /**
     * No _id is supplied, so SQLite assigns the integer primary key; on an empty table the first
     * row gets 1, which is the row every reader in this class addresses.
     */
    private void insertIMEI(String imei, String ctime) {
        if (imei == null || imei.equals("")||ctime == null || ctime.equals("")) {
            QdJvLog.error(TAG, "insertIMEI 参数为空");
            return;
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("imei", imei);
        valueMap.put("ctime", ctime);
        db.insertValues("obvifen_tb_imei", valueMap);
    }


    /**
     * @return true有效
     */
    public boolean isValidMac() {
        // True once the MAC table has any row; writeInfoToSqlite uses it to choose between
        // updating and inserting.
        int count = db.getCount("obvifen_tb_mac");
        return count > 0;
    }

    /**
     * 插入
     */
    private void insertMAC(String mac, String ctime) {
        if (mac == null || mac.equals("")||ctime == null || ctime.equals("")) {
            QdJvLog.error(TAG, "insertMAC 参数为空");
            return;
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("mac", mac);
        valueMap.put("ctime", ctime);
        db.insertValues("obvifen_tb_mac", valueMap);
    }

    /**
     * 查询
     */
    public String getMAC() {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("_id", "1");
        return db.queryValueFirstValue("obvifen_tb_mac", valueMap, "mac");
    }

    public String getMacCtime() {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("_id", "1");
        return db.queryValueFirstValue("obvifen_tb_mac", valueMap, "ctime");
    }

    /**
     * 更新
     */
    private void updateMAC(String mac, String ctime) {
        // Applies the same guard as insertMAC, so a missing value or time leaves row 1 unchanged.
        if (mac == null || mac.equals("")||ctime == null || ctime.equals("")) {
            QdJvLog.error(TAG, "updateMobileSign 参数为null");
            return;
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("mac", mac);
        valueMap.put("ctime", ctime);
        Map<String, String> whereMap = new HashMap<String, String>();
        whereMap.put("_id", "1");
        db.updateValues("obvifen_tb_mac", whereMap, valueMap);
    }

    /**
     * True when the table has at least one row, whatever its _id.
     */
    public boolean isValidAndroidId() {
        int count = db.getCount("obvifen_tb_android_id");
        return count > 0;
    }

    /**
     * 插入
     *
     * @return true 成功， false 失败
     */
    public boolean insertAndroidId(int autoIncrementId, String androidId) {
        boolean result = false;
        if (androidId == null || androidId.equals("")) {
            return false;
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("android_id", androidId);
        valueMap.put("_id", String.valueOf(autoIncrementId));
        // Only a positive result from insertValues counts as success; a rejected androidId returns
        // false before any write.
        long i = db.insertValues("obvifen_tb_android_id", valueMap);
        if (i > 0){
            result = true;
        }
        return result;
    }

    /**
     * 查询
     */
    public String getAndroidId() {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("_id", "1");
        return db.queryValueFirstValue("obvifen_tb_android_id", valueMap, "android_id");
    }

    /**
     * 更新
     * @return true 成功， false 失败
     */
    public boolean updateAndroid(String androidId) {
        boolean result = false;
        if (androidId == null || androidId.equals("")) {
            return false;
        }
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("android_id", androidId);
        Map<String, String> whereMap = new HashMap<String, String>();
        whereMap.put("_id", "1");
        long i = db.updateValues("obvifen_tb_android_id", whereMap, valueMap);
        if (i > 0){
            result = true;
        }
        return result;
    }
}
