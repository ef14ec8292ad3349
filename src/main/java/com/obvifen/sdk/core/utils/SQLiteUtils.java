/*
 * Wraps one SQLite file whose tables are created by other code through createTable. Inserts and
 * updates take column-to-value maps. Updates and queries turn a second map into an AND of equality
 * tests bound as ? arguments. Failures in these calls are logged and returned as -1 or "".
 */
package com.obvifen.sdk.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvifen.sdk.core.log.QdJvLog;

import java.util.Map;

/**
 * SDK 的数据库；表由各个 service 用 createTable 建立。where 条件的值都作为参数传入
 */
public class SQLiteUtils extends SQLiteOpenHelper {

    private static final String TAG = SQLiteUtils.class.getName();
    private static final String DB_NAME = "obvifen_sdk.db";
    /**
     * Version 1 with an empty onCreate and onUpgrade: the schema exists only through createTable
     * calls, and raising the version runs no migration.
     */
    private static final int DB_VERSION = 1;

    public SQLiteUtils(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createTable(String sql) {
        // The SQL is executed exactly as given.
        getWritableDatabase().execSQL(sql);
    }

    public int getCount(String table) {
        // Throws if the table does not exist.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    private static ContentValues toContentValues(Map<String, String> values) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Every value is stored as a string.
            cv.put(entry.getKey(), entry.getValue());
        }
        return cv;
    }

    /**
     * 把 whereMap 拼成 "a=? and b=?"，值按同样的顺序放进 args
     */
    private static String buildWhere(Map<String, String> whereMap, String[] args) {
        StringBuilder where = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> entry : whereMap.entrySet()) {
            where.append(i > 0 ? " and " : "").append(entry.getKey()).append("=?");
            args[i++] = entry.getValue();
        }
        return where.toString();
    }

    /**
     * @return 新行的 rowId，失败为 -1
     */
    public long insertValues(String table, Map<String, String> values) {
        try {
            return getWritableDatabase().insert(table, null, toContentValues(values));
        } catch (Exception e) {
            QdJvLog.error(TAG, "insertValues error: " + e.getMessage());
            return -1;
        }
    }

    /**
     * @return 更新的行数，失败为 -1
     */
    public long updateValues(String table, Map<String, String> whereMap, Map<String, String> values) {
        // args is sized to the map so buildWhere fills every slot. An empty map leaves the where
        // clause empty, and SQLiteDatabase.update then updates every row.
        String[] args = new String[whereMap.size()];
        String where = buildWhere(whereMap, args);
        try {
            // update returns the number of rows changed.
            return getWritableDatabase().update(table, toContentValues(values), where, args);
        } catch (Exception e) {
            QdJvLog.error(TAG, "updateValues error: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 第一条匹配行的 column 列，没有时为空串
     */
    public String queryValueFirstValue(String table, Map<String, String> whereMap, String column) {
        String[] args = new String[whereMap.size()];
        String where = buildWhere(whereMap, args);
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{column}, where, args, null, null, null)) {
            // A NULL value in the column is treated like a missing row and gives "".
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            QdJvLog.error(TAG, "queryValueFirstValue error: " + e.getMessage());
        }
        return "";
    }
}
