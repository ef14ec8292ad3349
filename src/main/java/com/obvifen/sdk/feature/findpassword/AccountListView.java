/*
 * Builds the list once in the constructor from the JSON text saved in UserConfig, so names stored
 * later need a new view. Picking a name stores it in UserConfig as the account to reset, then
 * posts an event with no data. The back and close buttons go to the view manager.
 */
package com.obvifen.sdk.feature.findpassword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.orhanobut.logger.Logger;
import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.entity.eventbus.FindPasswordResetWrap;
import com.obvifen.sdk.feature.ViewManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Find password, step two: the accounts bound to the phone (the JSON array of names that
 * PhoneApi stored); picking one opens ResetPasswordView for it.
 */
public class AccountListView extends LinearLayout implements View.OnClickListener {

    public AccountListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.obvifen_find_account_list, this);
        final List<String> accounts = new ArrayList<>();
        try {
            // If the text is not a JSON array, the error is logged and the list shows no names. If
            // an element fails to read, the list keeps the names read before it. Example:
            // ["a","b"] lists a and b.
            JSONArray names = new JSONArray(UserConfig.getInstance().getmFindPasswordAccounts());
            for (int i = 0; i < names.length(); i++) {
                accounts.add(names.getString(i));
            }
        } catch (JSONException e) {
            Logger.e("bound accounts unreadable: " + UserConfig.getInstance().getmFindPasswordAccounts());
        }
        ListView listView = findViewById(R.id.obvifen_account_listview);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.obvifen_find_account_item, accounts));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same accounts list the adapter shows.
            UserConfig.getInstance().setmResetPasswordAccount(accounts.get(position));
            // The event carries no data, so the chosen name travels through UserConfig and must be
            // set before the post.
            EventBus.getDefault().post(new FindPasswordResetWrap());
        });
        findViewById(R.id.obvifen_login_back).setOnClickListener(this);
        findViewById(R.id.cancle_new_real_cc).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.obvifen_login_back) {
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.cancle_new_real_cc) {
            ViewManager.getInstance().dismissDialog();
        }
    }
}
