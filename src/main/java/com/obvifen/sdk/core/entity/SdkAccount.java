/*
 * Represents a saved login account and converts it to and from rows of the table named by
 * TABLE_USER. toContentValues encodes the name, password and password MD5 with
 * EncryptUtils.DO_ENCRYPT_BASE64 before storing them. buildSdkAccountFromCursor reverses this with
 * DO_DECRYPT_BASE64 for the cursor's current row. CREATE_USER_TABLE and TABLE_USER_UPDATE_MAP hold
 * the SQL for creating the table and adding later columns. compareTo orders accounts by last login
 * time.
 */
package com.obvifen.sdk.core.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.EncryptUtils;
import com.obvifen.sdk.core.utils.Md5Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SdkAccount implements Comparable<SdkAccount> {
  public String user_id = "";
  public String user_name = "";
  public String user_password = "";
  public String user_password_md5 = "";
  public int is_valid = 1;
  public int is_phone_number = 0;
  public int auto_login = 1;
  public long last_login_time = 0;

  public SdkAccount() {
  }

  /**
   * user_password_md5 is derived only from a non-empty password; otherwise it keeps its default
   * "". last_login_time stays 0, so toContentValues later stamps the current time.
   */
  public SdkAccount(String user_name, String user_password, int is_valid) {
    this.user_name = user_name;
    this.user_password = user_password;
    this.is_valid = is_valid;

    if (user_password == null || user_password.equals("")) {
    } else {
      user_password_md5 = Md5Utils.md5Digest(user_password);
    }
  }

  /**
   * Same as the previous constructor but also sets user_id; the MD5 is again computed only for a
   * non-empty password.
   */
  public SdkAccount(String user_id, String user_name, String user_password, int is_valid) {
    this.user_id = user_id;
    this.user_name = user_name;
    this.user_password = user_password;
    this.is_valid = is_valid;

    if (user_password == null || user_password.equals("")) {
    } else {
      user_password_md5 = Md5Utils.md5Digest(user_password);
    }
  }

  /**
   * Takes the MD5 as given, without checking it against the password. It sets last_login_time to
   * the construction moment instead of leaving it at 0.
   */
  public SdkAccount(String user_id, String user_name, String user_password, String user_password_md5, int is_phone_number, int is_valid) {
    this.user_id = user_id;
    this.user_name = user_name;
    this.user_password = user_password;
    this.user_password_md5 = user_password_md5;
    this.is_phone_number = is_phone_number;
    last_login_time = System.currentTimeMillis();
    this.is_valid = is_valid;
  }

  public static final String UTB_USER_ID = "user_id";
  public static final String UTB_USER_NAME = "user_name";
  public static final String UTB_PASSWORD = "user_password";
  public static final String UTB_PASSWORD_MD5 = "user_password_md5";
  public static final String UTB_VALID = "is_valid";
  public static final String UTB_IS_PHONE_NUMBER = "is_phone_number";
  public static final String UTB_AUTO_LOGIN = "auto_login";
  public static final String UTB_LAST_LOGIN_TIME = "last_login_time";

  public static final String TABLE_USER = "native";
  /**
   * The _id column autoincrements independently of user_id; the three flag columns and the
   * millisecond timestamp are stored as integers.
   */
  public static final String CREATE_USER_TABLE = "create table if not exists " + TABLE_USER + " ( "
          + "_id integer primary key autoincrement , "
          + UTB_USER_ID + " varchar(100),"
          + UTB_USER_NAME + " varchar(100),"
          + UTB_PASSWORD + " varchar(100),"
          + UTB_PASSWORD_MD5 + " varchar(100),"
          + UTB_VALID + " integer, "
          + UTB_AUTO_LOGIN + " integer, "
          + UTB_IS_PHONE_NUMBER + " integer, "
          + UTB_LAST_LOGIN_TIME + " integer);";

  /**
   * Anonymous HashMap subclass filled by an instance initializer. Key 2 adds is_phone_number and
   * key 3 adds user_password_md5, each with an ALTER TABLE statement.
   */
  public static Map<Integer, String> TABLE_USER_UPDATE_MAP = new HashMap<Integer, String>() {
    {
      put(2, "alter  table " + TABLE_USER + " add column " + UTB_IS_PHONE_NUMBER + " after " + UTB_USER_ID + ";");
      put(3, "alter  table " + TABLE_USER + " add column " + UTB_PASSWORD_MD5 + " after " + UTB_USER_ID + ";");
    }
  };

  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put(UTB_USER_ID, user_id);
    // Empty or null text fields are left out of the values. A row written from them keeps whatever
    // those columns already hold, or null on insert. The user name is lowercased with the default
    // locale before encoding, so "Alice" is read back as "alice".
    if (user_name != null && !"".equals(user_name)) {
      values.put(UTB_USER_NAME, EncryptUtils.DO_ENCRYPT_BASE64(user_name.toLowerCase(Locale.getDefault())));
    }
    if (user_password != null && !"".equals(user_password)) {
      values.put(UTB_PASSWORD, EncryptUtils.DO_ENCRYPT_BASE64(user_password));
    }
    if (user_password_md5 != null && !"".equals(user_password_md5)) {
      values.put(UTB_PASSWORD_MD5, EncryptUtils.DO_ENCRYPT_BASE64(user_password_md5));
    }
    values.put(UTB_VALID, is_valid);
    values.put(UTB_AUTO_LOGIN, auto_login);
    values.put(UTB_IS_PHONE_NUMBER, is_phone_number);

    // Zero means no login time was recorded, so the write moment is used instead.
    if (last_login_time == 0) {
      values.put(UTB_LAST_LOGIN_TIME, System.currentTimeMillis());
    } else {
      values.put(UTB_LAST_LOGIN_TIME, last_login_time);
    }

    return values;
  }

  final private static String TAG = SdkAccount.class.getName();
  /**
   * Reads whatever row the cursor is positioned on, so the caller must move it onto a row first.
   * It returns null for a null cursor or one past the last row.
   */
  public static SdkAccount buildSdkAccountFromCursor(Cursor cursor) {

    SdkAccount user = null;

    if (cursor != null && !cursor.isAfterLast()) {
      user = new SdkAccount();
      user.user_id = cursor.getString(cursor.getColumnIndex(UTB_USER_ID));
      user.user_name = EncryptUtils.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(UTB_USER_NAME)));
      user.user_password = EncryptUtils.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(UTB_PASSWORD)));
      // If this column is missing or its value cannot be decoded, the error is logged and the MD5
      // stays "" while the other columns are still read.
      try {
        user.user_password_md5 = EncryptUtils.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(UTB_PASSWORD_MD5)));
      } catch (Exception e) {
        QdJvLog.error(TAG, e.getMessage());
      }

      // A stored password that decodes to the text "null" is treated as no password.
      if (user.user_password.trim().equals("null")) {
        user.user_password = "";
      }
      user.is_valid = cursor.getInt(cursor.getColumnIndex(UTB_VALID));
      user.auto_login = cursor.getInt(cursor.getColumnIndex(UTB_AUTO_LOGIN));
      user.last_login_time = cursor.getLong(cursor.getColumnIndex(UTB_LAST_LOGIN_TIME));
      user.is_phone_number = cursor.getInt(cursor.getColumnIndex(UTB_IS_PHONE_NUMBER));
    }
    return user;
  }

  @Override
  public String toString() {
    return "SdkAccount{" +
            "user_id='" + user_id + '\'' +
            ", user_name='" + user_name + '\'' +
            ", user_password='" + user_password + '\'' +
            ", is_valid=" + is_valid +
            ", is_phone_number=" + is_phone_number +
            ", auto_login=" + auto_login +
            ", last_login_time=" + last_login_time +
            '}';
  }

  /**
   * An account counts as empty when it has no user name, whatever the other fields hold.
   */
  public boolean isEmpty() {
    return this.user_name == null || "".equals(this.user_name);
  }

  @Override
  public int compareTo(SdkAccount o) {
    // Ascending by time, so sorting puts the oldest login first; for example, 100 against 200
    // returns a negative value.
    return Long.compare(last_login_time, o.last_login_time);
  }

}
