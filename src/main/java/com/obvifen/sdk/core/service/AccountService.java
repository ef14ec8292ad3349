/*
 * Keeps login accounts in an SQLite table named "native" and reads, adds, updates, invalidates and
 * deletes its rows. There is one shared instance, obtained through getInstance. init must run
 * before any other method, because it creates the static SQLiteUtils helper that every query goes
 * through. Queries pick rows by validity or by the is_phone_number flag and sort them by
 * last_login_time descending, so the "first" and "newest" helpers take index 0. Names are
 * lowercased with the default locale and passed through EncryptUtils.DO_ENCRYPT_BASE64 before they
 * are matched against user_name, and stored text fields are decoded with DO_DECRYPT_BASE64 when
 * read. Most database errors are logged and swallowed, so the caller gets an empty list, null, -1,
 * 0 or false.
 */
package com.obvifen.sdk.core.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orhanobut.logger.Logger;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.AccountUtils;
import com.obvifen.sdk.core.utils.EncryptUtils;
import com.obvifen.sdk.core.utils.SQLiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AccountService {

    /**
     * The fully qualified class name, used as the tag for every QdJvLog.error call in this class.
     */
    private final static String TAG = AccountService.class.getName();
    /**
     * Helper shared by all methods; it is assigned only in init and replaced each time init runs
     * again.
     */
    private static SQLiteUtils db;
    /**
     * Lazily created single instance; getInstance reads it without a lock until it is set.
     */
    private static AccountService instance = null;


    private AccountService() {
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each creating an instance.
     */
    public static AccountService getInstance() {
        if (instance == null) {
            synchronized (AccountService.class) {
                if (instance == null) {
                    instance = new AccountService();
                }
            }
        }
        return instance;
    }


    // init account DB
    public void init(Context context) {
        // Every call builds a new helper from the given context.
        db = new SQLiteUtils(context);

        // Schema: an autoincrement _id, text columns user_id, user_name, user_password and
        // user_password_md5, and integer columns is_valid, auto_login, is_phone_number and
        // last_login_time.
        StringBuilder sbSQL_Create_Table_Necessary = new StringBuilder();
        sbSQL_Create_Table_Necessary.append("create table if not exists ");
        sbSQL_Create_Table_Necessary.append("native");
        sbSQL_Create_Table_Necessary.append(" ( ");
        sbSQL_Create_Table_Necessary.append("_id integer primary key autoincrement , ");
        sbSQL_Create_Table_Necessary.append("user_id varchar(100),");
        sbSQL_Create_Table_Necessary.append("user_name varchar(100),");
        sbSQL_Create_Table_Necessary.append("user_password varchar(100),");
        sbSQL_Create_Table_Necessary.append("user_password_md5 varchar(100),");
        sbSQL_Create_Table_Necessary.append("is_valid integer, ");
        sbSQL_Create_Table_Necessary.append("auto_login integer, ");
        sbSQL_Create_Table_Necessary.append("is_phone_number integer, ");
        sbSQL_Create_Table_Necessary.append("last_login_time integer);");
        String SQL_Create_Table_Necessary = sbSQL_Create_Table_Necessary.toString();

        // Because of "if not exists", calling init again leaves existing rows in place.
        db.createTable(SQL_Create_Table_Necessary);
    }


    /**
     * 获取全部的有效账号
     */
    private synchronized ArrayList<SdkAccount> getAllValidAccounts() {
        // Collects rows with is_valid=1, latest login first, and skips any row for which
        // buildSdkAccountFromCursor returns null. If the query throws, the error is logged and an
        // empty list is returned.
        ArrayList<SdkAccount> al_temp = new ArrayList<SdkAccount>();
        Cursor c_temp = null;
        try {
            SQLiteDatabase db_temp = db.getWritableDatabase();
            c_temp = db_temp.query("native", null, "is_valid=1", null, null, null, "last_login_time desc");
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }
        // moveToFirst returns false on an empty result, so the loop is skipped and the list stays
        // empty.
        if (c_temp != null && c_temp.moveToFirst() == true) {
            while (c_temp.isAfterLast() == false) {
                SdkAccount ad_temp = SdkAccount.buildSdkAccountFromCursor(c_temp);
                if (ad_temp != null) {
                    al_temp.add(ad_temp);
                }
                c_temp.moveToNext();
            }
        }
        if (c_temp != null) {
            c_temp.close();
        }
        return al_temp;
    }

    /**
     * getAllValidAccounts sorts by last_login_time descending, so index 0 is the valid account
     * with the latest login. For example, times 300, 100 and 200 come back as 300, 200, 100, and
     * the row with 300 is returned. Returns null when there are no valid accounts.
     */
    public SdkAccount getFirstAccountData() {
        ArrayList<SdkAccount> al_temp = getAllValidAccounts();
        SdkAccount ad_temp = null;
        if (al_temp != null && al_temp.size() > 0) {
            ad_temp = al_temp.get(0);
        }
        return ad_temp;
    }

    /**
     * Index 0 of getAllPhoneAccounts, which is the phone-number account with the latest
     * last_login_time, or null when there is none. It does not filter on is_valid.
     */
    public SdkAccount getFirstPhoneAccountData() {
        ArrayList<SdkAccount> al_temp = getAllPhoneAccounts();
        SdkAccount ad_temp = null;
        if (al_temp != null && al_temp.size() > 0) {
            ad_temp = al_temp.get(0);
        }
        return ad_temp;
    }

    /**
     * 获取所有电话号码账号
     */
    public synchronized ArrayList<SdkAccount> getAllPhoneAccounts() {
        // Selects rows whose is_phone_number is bound to "1", latest login first, and logs each
        // built account at debug level. If the query fails, the inner handler leaves the cursor
        // null and the list empty. The finally block closes the cursor even when building an
        // account throws.
        ArrayList<SdkAccount> al_temp = new ArrayList<SdkAccount>();
        Cursor c_temp = null;
        try {
            SQLiteDatabase db_temp = db.getReadableDatabase();
            try {
                c_temp = db_temp.query("native", null, "is_phone_number = ?", new String[]{"1"}, null, null, "last_login_time DESC");
            } catch (Exception e) {
                e.printStackTrace();
                QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
            }
            if (c_temp != null && c_temp.moveToFirst() == true) {
                while (c_temp.isAfterLast() == false) {
                    SdkAccount ad_temp = SdkAccount.buildSdkAccountFromCursor(c_temp);
                    if (ad_temp != null) {
                        Logger.d("DBHelper.getAllAccounts() - ", ad_temp.toString());
                        al_temp.add(ad_temp);
                    }
                    c_temp.moveToNext();
                }
            }
        } catch (Exception e) {
            QdJvLog.error(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (c_temp != null) {
                c_temp.close();
            }
        }


        return al_temp;
    }

    /**
     * 获取最新一个电话号码账号
     */
    public synchronized SdkAccount getNewestPhoneAccount() {
        // Gives the same result as getFirstPhoneAccountData. Calling the synchronized
        // getAllPhoneAccounts from here is fine because Java monitors are reentrant on the same
        // instance.
        SdkAccount ad_temp = null;
        ArrayList<SdkAccount> al_temp = new ArrayList<SdkAccount>();
        al_temp = getAllPhoneAccounts();
        if (al_temp != null && al_temp.size() > 0) {
            ad_temp = al_temp.get(0);
        }
        return ad_temp;
    }


    /**
     * 获取全部非电话号码
     */
    public synchronized ArrayList<SdkAccount> getAllAccountsExcludePhoneAccounts() {
        // Works like getAllPhoneAccounts but binds is_phone_number to "0". A row whose flag is
        // NULL matches neither query, since in SQL NULL compared with a value is not true.
        ArrayList<SdkAccount> al_temp = new ArrayList<SdkAccount>();
        Cursor c_temp = null;
        try {
            SQLiteDatabase db_temp = db.getReadableDatabase();
            try {
                c_temp = db_temp.query("native", null, "is_phone_number = ? ", new String[]{"0"}, null, null, "last_login_time DESC");
            } catch (Exception e) {
                e.printStackTrace();
                QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
            }
            if (c_temp != null && c_temp.moveToFirst() == true) {
                while (c_temp.isAfterLast() == false) {
                    SdkAccount ad_temp = SdkAccount.buildSdkAccountFromCursor(c_temp);
                    if (ad_temp != null) {
                        Logger.d("DBHelper.getAllAccounts() - ", ad_temp.toString());
                        al_temp.add(ad_temp);
                    }
                    c_temp.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, e.getMessage());
        } finally {
            if (c_temp != null) {
                c_temp.close();
            }
        }
        return al_temp;
    }

    /**
     * 获取所有账号中最后一个账号
     */
    public synchronized SdkAccount getLastAccount() {
        // Sorts the list from getAllAccounts(true) by SdkAccount's own compareTo, reverses it and
        // returns index 0. The result is therefore the greatest element by that ordering, or null
        // when the list is empty.
        SdkAccount adLast = null;
        ArrayList<SdkAccount> al_last = new ArrayList<SdkAccount>();
        al_last = getInstance().getAllAccounts(true);
        Collections.sort(al_last);
        Collections.reverse(al_last);
        if (al_last != null && al_last.size() > 0) {
            adLast = al_last.get(0);
        }
        return adLast;
    }

    /**
     * 获取最新一个非电话号码账号
     */
    public synchronized SdkAccount getNewestAccount() {
        // Index 0 of getAllAccountsExcludePhoneAccounts, which is the non-phone account with the
        // latest login, or null when there is none.
        SdkAccount ad_temp = null;
        ArrayList<SdkAccount> al_temp = new ArrayList<SdkAccount>();
        al_temp = getAllAccountsExcludePhoneAccounts();
        if (al_temp != null && al_temp.size() > 0) {
            ad_temp = al_temp.get(0);
        }
        return ad_temp;
    }

    /**
     * Local accounts from AccountUtils.getNewLocalAccountsAsArrayList take precedence over the
     * table. Each one is copied into a new SdkAccount that carries only the name, password, md5,
     * validity and last login time. is_only_valid is not applied to these local accounts.
     */
    public synchronized ArrayList<SdkAccount> getAllAccounts(boolean is_only_valid) {
        ArrayList<SdkAccount> al_temp = new ArrayList<SdkAccount>();
        for (AccountUtils.Local_Account la : AccountUtils.getNewLocalAccountsAsArrayList(true)) {
            SdkAccount ad_local = new SdkAccount();
            ad_local.user_name = la.username;
            ad_local.user_password = la.password;
            ad_local.user_password_md5 = la.password_md5;
            ad_local.is_valid = la.isValid;
            ad_local.last_login_time = la.last_login_time;
            al_temp.add(ad_local);
        }

        // When any local accounts were found they are returned as they are, and the database is
        // not read.
        if (al_temp.size() > 0) {
            return al_temp;
        }

        try {
            SQLiteDatabase db_temp = db.getReadableDatabase();
            Cursor cur_temp = null;

            // With is_only_valid true, the selection binds is_valid to "1". With false, both
            // selection and arguments are null, so every row comes back, latest login first.
            cur_temp = db_temp.query("native", null, ((is_only_valid == true) ? "is_valid=?" : null),
                    ((is_only_valid == true) ? new String[]{"1"} : null), null, null, "last_login_time desc");


            if (cur_temp != null) {
                // The cursor starts before the first row, so moveToNext visits each row once and
                // does nothing on an empty result.
                while (cur_temp.moveToNext() == true) {
                    SdkAccount ad_temp = new SdkAccount();
                    ad_temp.auto_login = cur_temp.getInt(cur_temp.getColumnIndex("auto_login"));
                    ad_temp.is_valid = cur_temp.getInt(cur_temp.getColumnIndex("is_valid"));
                    ad_temp.last_login_time = cur_temp.getLong(cur_temp.getColumnIndex("last_login_time"));
                    ad_temp.user_id = cur_temp.getString(cur_temp.getColumnIndex("user_id"));
                    // The name and password columns are decoded with DO_DECRYPT_BASE64. user_id
                    // and the integer columns are read as stored.
                    ad_temp.user_name = EncryptUtils.DO_DECRYPT_BASE64(cur_temp.getString(cur_temp.getColumnIndex("user_name")));
                    ad_temp.user_password = EncryptUtils.DO_DECRYPT_BASE64(cur_temp.getString(cur_temp.getColumnIndex("user_password")));
                    ad_temp.user_password_md5 = EncryptUtils.DO_DECRYPT_BASE64(cur_temp.getString(cur_temp.getColumnIndex("user_password_md5")));
                    al_temp.add(ad_temp);
                }
                cur_temp.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }

        return al_temp;
    }

    /**
     * Marks matching rows invalid instead of deleting them. They drop out of is_valid=1 queries
     * but still match name lookups and isAccountPresent. Returns the number of rows updated: 0
     * when no name matches, and -1 for a null or empty name or a caught error.
     */
    public synchronized int setAccountInvalid(String username) {
        int rt = -1;
        if (username == null || "".equals(username)) {
            return -1;
        }

        try {

            // The name is lowercased before encoding, so "Alice" and "ALICE" both become the
            // encoding of "alice" and hit the same row.
            username = EncryptUtils.DO_ENCRYPT_BASE64(username.toLowerCase(Locale.getDefault()));

            SQLiteDatabase db_temp = db.getWritableDatabase();
            ContentValues cv_temp = new ContentValues();
            cv_temp.put("is_valid", 0);

            rt = db_temp.update("native", cv_temp, "user_name=?", new String[]{username});

        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }
        return rt;
    }

    /**
     * Returns null only for a null or empty name. When no row matches, or the query fails, it
     * returns the blank SdkAccount created at the top, so callers must check its fields. Only the
     * first matching row is read, and user_password_md5 is left unset.
     */
    public synchronized SdkAccount getAccountByName(String username) {
        SdkAccount ad_temp = new SdkAccount();

        if (username == null || "".equals(username)) {
            return null;
        }
        username = EncryptUtils.DO_ENCRYPT_BASE64(username.toLowerCase(Locale.getDefault()));
        Cursor cur_temp = null;
        try {
            SQLiteDatabase db_temp = db.getWritableDatabase();
            cur_temp = db_temp.query("native", null, "user_name=?", new String[]{username}, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }
        if (cur_temp != null) {
            if (cur_temp.moveToFirst() == true) {
                ad_temp.auto_login = cur_temp.getInt(cur_temp.getColumnIndex("auto_login"));
                ad_temp.is_valid = cur_temp.getInt(cur_temp.getColumnIndex("is_valid"));
                ad_temp.last_login_time = cur_temp.getLong(cur_temp.getColumnIndex("last_login_time"));
                ad_temp.user_id = cur_temp.getString(cur_temp.getColumnIndex("user_id"));
                ad_temp.user_name = EncryptUtils.DO_DECRYPT_BASE64(cur_temp.getString(cur_temp.getColumnIndex("user_name")));
                ad_temp.user_password = EncryptUtils.DO_DECRYPT_BASE64(cur_temp.getString(cur_temp.getColumnIndex("user_password")));
            }
        }
        if (cur_temp != null) {
            cur_temp.close();
        }
        return ad_temp;
    }

    /**
     * True when at least one row, valid or not, holds the encoded lowercase form of
     * au_temp.user_name. A null au_temp or name makes the expression inside the try throw; the
     * exception is caught and logged, and false is returned.
     */
    public synchronized boolean isAccountPresent(SdkAccount au_temp) {
        boolean is_present = false;

        Cursor cur_temp = null;
        try {
            SQLiteDatabase db_temp = db.getWritableDatabase();
            cur_temp = db_temp.query("native", null, "user_name=?", new String[]{EncryptUtils.DO_ENCRYPT_BASE64(au_temp.user_name.toLowerCase(Locale.getDefault()))}, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }
        if (cur_temp != null) {
            if (cur_temp.getCount() > 0) {
                is_present = true;
            }
        }

        if (cur_temp != null) {
            cur_temp.close();
        }
        return is_present;
    }


    /**
     * Does the same lookup as getAccountByName but returns null when nothing matches. It does not
     * check is_phone_number, so any account with that name is returned.
     */
    public synchronized SdkAccount getPhoneAccount(String username) {
        SdkAccount ad_temp = null;

        if (username == null || "".equals(username)) {
            return null;
        }


        Cursor cur_temp = null;
        try {
            SQLiteDatabase db_temp = db.getWritableDatabase();
            cur_temp = db_temp.query("native", null, "user_name=?", new String[]{EncryptUtils.DO_ENCRYPT_BASE64(username.toLowerCase(Locale.getDefault()))}, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }
        if (cur_temp != null) {
            if (cur_temp.moveToFirst() == true) {
                // only a matching row yields an account; otherwise null is returned
                ad_temp = new SdkAccount();
                ad_temp.auto_login = cur_temp.getInt(cur_temp.getColumnIndex("auto_login"));
                ad_temp.is_valid = cur_temp.getInt(cur_temp.getColumnIndex("is_valid"));
                ad_temp.last_login_time = cur_temp.getLong(cur_temp.getColumnIndex("last_login_time"));
                ad_temp.user_id = cur_temp.getString(cur_temp.getColumnIndex("user_id"));
                ad_temp.user_name = EncryptUtils.DO_DECRYPT_BASE64(cur_temp.getString(cur_temp.getColumnIndex("user_name")));
                ad_temp.user_password = EncryptUtils.DO_DECRYPT_BASE64(cur_temp.getString(cur_temp.getColumnIndex("user_password")));
            }
        }

        if (cur_temp != null) {
            cur_temp.close();
        }
        return ad_temp;
    }

    /**
     * Inserts without checking for an existing row with the same name. Null or isEmpty accounts
     * are ignored. SQLiteDatabase.insert returns -1 on failure, so only a positive row id leads to
     * the log line.
     */
    public synchronized void insertNewAccount(SdkAccount ad_temp) {

        if (ad_temp == null || ad_temp.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase db_temp = db.getWritableDatabase();
            ContentValues cv_temp = ad_temp.toContentValues();
            long id = db_temp.insert("native", null, cv_temp);
            if (id > 0) {
                Logger.e("DBHelper", "DBHelper.insertNewAccount() - " + ad_temp.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }
    }

    /**
     * Upsert keyed on the encoded lowercase name: update when a row exists, insert otherwise.
     * Because this method holds the instance lock across both steps, no other synchronized method
     * here can run between the presence check and the write.
     */
    public synchronized void doUpdateAccount(SdkAccount ad_temp) {

        if (isAccountPresent(ad_temp) == true) {
            updateAccount(ad_temp);
        } else {
            insertNewAccount(ad_temp);
        }
    }

    /**
     * Writes the values from toContentValues to every row whose user_name equals the encoded
     * lowercase name. ad_temp and its user_name must be non-null, because the name is encoded
     * before the isEmpty check. Returns the number of rows changed, or 0 for an empty account, no
     * match or a caught error.
     */
    public synchronized int updateAccount(SdkAccount ad_temp) {

        final String accountName = EncryptUtils.DO_ENCRYPT_BASE64(ad_temp.user_name.toLowerCase(Locale.getDefault()));

        if (ad_temp == null || ad_temp.isEmpty()) {
            return 0;
        }
        int rt = 0;
        try {
            SQLiteDatabase db_temp = db.getWritableDatabase();
            ContentValues cv_temp = ad_temp.toContentValues();
            rt = db_temp.update("native", cv_temp, "user_name=?", new String[]{accountName});
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }
        return rt;
    }

    /**
     * Deletes every row that matches the encoded lowercase name. Returns true if at least one row
     * was removed, and false for a null or empty name, no match or a caught error.
     */
    public synchronized boolean deleteAccountByUsername(String username) {
        boolean is_deleted = false;

        if (username == null || "".equals(username)) {
            return false;
        }
        username = EncryptUtils.DO_ENCRYPT_BASE64(username.toLowerCase(Locale.getDefault()));

        try {
            SQLiteDatabase db_temp = db.getWritableDatabase();
            int rt = db_temp.delete("native", "user_name=?", new String[]{username});
            if (rt > 0) {
                is_deleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }
        return is_deleted;
    }

    /**
     * A null where clause removes every row. Returns false both when the table was already empty
     * and on error. Local accounts from AccountUtils are not touched, so getAllAccounts can still
     * return entries afterwards.
     */
    public synchronized boolean deleteAllAccounts() {
        boolean is_deleted = false;

        try {
            SQLiteDatabase db_temp = db.getWritableDatabase();
            int rt = db_temp.delete("native", null, null);
            if (rt > 0) {
                is_deleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "updateAccount error: " + e.getMessage());
        }
        return is_deleted;
    }
}
