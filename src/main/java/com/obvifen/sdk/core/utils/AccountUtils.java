/*
 * Keeps a list of accounts as a JSON array, wrapped in Base64, in a fixed file under external
 * storage, and turns it into Local_Account objects. readAccounts and writeAccounts are the only
 * paths to the file. The public methods read the whole list, change it in memory and write it all
 * back. The list is kept newest first by last_login_time: updateLocalAccounts stamps the current
 * time and moves the account to the front. copyOrUpdateConstantAccountFile adds accounts from
 * AccountService that the file lacks, and read or write failures are logged and otherwise
 * swallowed.
 */
package com.obvifen.sdk.core.utils;

import android.os.Environment;

import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.service.AccountService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 本地账号文件：SD 卡上固定位置的一份账号列表（JSON，Base64 保存），各游戏共用；
 * 有内容时 AccountService 以它为准取最近登录账号
 */
public class AccountUtils {

    private static final String TAG = AccountUtils.class.getName();
    public static final int ACCOUNT_VALID = 1;

    /**
     * One account record. These field defaults are what a record gets when a caller sets nothing
     * else: isValid starts as ACCOUNT_VALID, and last_login_time starts at 0 until
     * updateLocalAccounts stamps it.
     */
    public static class Local_Account {
        public String username = "";
        public String password = "";
        public String password_md5 = "";
        public int isValid = ACCOUNT_VALID;
        public long last_login_time = 0;
    }

    private static File getAccountFile() {
        // The path is fixed rather than per app, so every app running this code on the device
        // reads and writes the same file.
        return new File(Environment.getExternalStorageDirectory(), "obvifen/obvifen_accounts");
    }

    /**
     * 全部本地账号，最近登录的在前；读取失败时为空列表
     */
    private static ArrayList<Local_Account> readAccounts() {
        ArrayList<Local_Account> list = new ArrayList<>();
        File file = getAccountFile();
        // A missing file is not an error; callers simply get an empty list.
        if (!file.exists()) {
            return list;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators, so a Base64 body split across lines is put back
            // together before decoding.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // Decoding undoes writeAccounts in reverse order: Base64 text, then a JSON string,
            // then an array of objects.
            JSONArray array = new JSONArray(EncryptUtils.DO_DECRYPT_BASE64(sb.toString()));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Local_Account la = new Local_Account();
                la.username = obj.optString("username");
                la.password = obj.optString("password");
                la.password_md5 = obj.optString("password_md5");
                // Missing keys fall back to defaults: strings to "" through optString, is_valid to
                // ACCOUNT_VALID, and last_login_time to 0.
                la.isValid = obj.optInt("is_valid", ACCOUNT_VALID);
                la.last_login_time = obj.optLong("last_login_time");
                list.add(la);
            }
        } catch (Exception e) {
            // If parsing fails partway, the accounts read before the bad entry stay in the list.
            QdJvLog.error(TAG, "readAccounts error: " + e.getMessage());
        }
        // The list is sorted newest first even after a failure. Times 100, 300, 200 come out as
        // 300, 200, 100, and ties keep their file order because Collections.sort is stable.
        Collections.sort(list, new Comparator<Local_Account>() {
            @Override
            public int compare(Local_Account a, Local_Account b) {
                return Long.compare(b.last_login_time, a.last_login_time);
            }
        });
        return list;
    }

    private static void writeAccounts(ArrayList<Local_Account> list) {
        try {
            JSONArray array = new JSONArray();
            for (Local_Account la : list) {
                array.put(new JSONObject().put("username", la.username).put("password", la.password)
                        .put("password_md5", la.password_md5).put("is_valid", la.isValid)
                        .put("last_login_time", la.last_login_time));
            }
            File file = getAccountFile();
            // The parent directory is created first so that the first write on a fresh device has
            // somewhere to go.
            FileUtils.createDirIfNotExists(file.getParent());
            // The whole file is overwritten with the full list, so any account left out of list is
            // gone from the file.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(EncryptUtils.DO_ENCRYPT_BASE64(array.toString()).getBytes("utf-8"));
            fos.close();
        } catch (Exception e) {
            QdJvLog.error(TAG, "writeAccounts error: " + e.getMessage());
        }
    }

    private static Local_Account find(ArrayList<Local_Account> list, String username) {
        for (Local_Account la : list) {
            // The match ignores case, so "Player" and "player" are the same account. The first
            // match is returned, or null if there is none.
            if (la.username.equalsIgnoreCase(username)) {
                return la;
            }
        }
        return null;
    }

    /**
     * @param onlyValid 为 true 时只返回有效账号
     */
    public static ArrayList<Local_Account> getNewLocalAccountsAsArrayList(boolean onlyValid) {
        ArrayList<Local_Account> list = readAccounts();
        if (onlyValid) {
            // The loop walks backwards so that removing an element does not shift the ones still
            // waiting to be checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).isValid != ACCOUNT_VALID) {
                    list.remove(i);
                }
            }
        }
        return list;
    }

    /**
     * 写入或替换同名账号，作为最近登录的账号
     */
    public static void updateLocalAccounts(Local_Account account) {
        // A record with a null or invalid username is dropped without any write.
        if (account == null || !StringUtils.isStringValid(account.username)) {
            return;
        }
        ArrayList<Local_Account> list = readAccounts();
        // Removes the old entry with the same name in any case. If there is none, remove(null)
        // finds nothing and the list is unchanged.
        list.remove(find(list, account.username));
        // The stored name is lower-cased with the default locale. Later lookups still go through
        // find's case-insensitive compare.
        account.username = account.username.toLowerCase(Locale.getDefault());
        account.last_login_time = System.currentTimeMillis();
        // The account goes in at index 0 with the newest time, so the list written to the file
        // stays newest first.
        list.add(0, account);
        writeAccounts(list);
    }

    public static void doUpdateLocalAccount(String username, String password, String passwordMd5) {
        Local_Account la = new Local_Account();
        la.username = username;
        // A null password becomes "", so the JSON holds a string rather than a missing value.
        la.password = password == null ? "" : password;
        la.password_md5 = passwordMd5 == null ? "" : passwordMd5;
        updateLocalAccounts(la);
    }

    /**
     * 最近登录的有效账号 {账号, 密码}，没有时为两个空串
     */
    public static String[] getNewestAccount() {
        ArrayList<Local_Account> list = getNewLocalAccountsAsArrayList(true);
        if (list.isEmpty()) {
            return new String[]{"", ""};
        }
        // Index 0 is the most recent valid account, because readAccounts sorts newest first and
        // invalid entries were already filtered out.
        return new String[]{list.get(0).username, list.get(0).password};
    }

    /**
     * 把本应用数据库中保存、而本地账号文件里还没有的账号补进文件（文件不存在时即整份复制）
     */
    public static void copyOrUpdateConstantAccountFile() {
        ArrayList<Local_Account> list = readAccounts();
        // The list returned here is extended with the phone accounts, so both kinds are checked
        // against the file.
        ArrayList<SdkAccount> saved = AccountService.getInstance().getAllAccountsExcludePhoneAccounts();
        saved.addAll(AccountService.getInstance().getAllPhoneAccounts());
        boolean changed = false;
        for (SdkAccount account : saved) {
            // Empty records are skipped, and so are names already in the file in any case.
            // Existing file entries are never overwritten here.
            if (account.isEmpty() || find(list, account.user_name) != null) {
                continue;
            }
            Local_Account la = new Local_Account();
            la.username = account.user_name;
            la.password = account.user_password;
            la.password_md5 = account.user_password_md5;
            la.isValid = account.is_valid;
            la.last_login_time = account.last_login_time;
            // New entries are appended with their own last_login_time; the next readAccounts puts
            // them in time order.
            list.add(la);
            changed = true;
        }
        // The file is written only when something was added; otherwise it is left untouched.
        if (changed) {
            writeAccounts(list);
        }
    }
}
