/*
 * Copies the saved accounts into mAccounts and shows them in a focusable popup centred on the
 * anchor's window. The adapter and both click handlers read that same list by position.
 * popupWindowInit must run before popupWindowShow, because the popup is built there. A delete
 * removes the account from AccountService, marks it invalid in the device's account file, reloads
 * the list and reports the new first account to the callback.
 */
package com.obvifen.sdk.feature.account;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.core.utils.AccountUtils;

import java.util.ArrayList;

/**
 * The saved-account list of the login views: pick an account, or delete it from the device.
 */
public class DelPopupWindow {
    private final Context mContext;
    private final View mAnchor;
    private final AccountListCallback mCallback;
    /**
     * The one list behind the adapter and the clicks. It is cleared and refilled, never replaced,
     * so the adapter always sees the current copy.
     */
    private final ArrayList<SdkAccount> mAccounts = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private BaseAdapter mAdapter;

    public DelPopupWindow(Context context, View anchor, AccountListCallback callback) {
        mContext = context;
        mAnchor = anchor;
        mCallback = callback;
    }

    /**
     * Reloads the saved accounts; the popup itself is built on the first call.
     */
    public void popupWindowInit() {
        mAccounts.clear();
        mAccounts.addAll(AccountService.getInstance().getAllAccounts(true));
        if (mPopupWindow == null) {
            // Inflated with no parent; the layout's root must be a ListView for the cast.
            ListView listView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.obvifen_account_popup, null);
            mAdapter = new AccountAdapter();
            listView.setAdapter(mAdapter);
            // The clicked position indexes mAccounts directly, which holds because the list view
            // has no header rows.
            listView.setOnItemClickListener((parent, view, position, id) -> mCallback.onItemClick(mAccounts.get(position)));
            // Focusable, so the popup takes focus and the back key dismisses it.
            // setOutsideTouchable lets a touch outside dismiss it as well.
            mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);
            // Every dismissal, whether by touch, the back key or dismissPopupWindow, reaches
            // onPopDismiss.
            mPopupWindow.setOnDismissListener(mCallback::onPopDismiss);
        }
        // The refresh runs on every call, so a reload after a delete updates a popup that is
        // already showing.
        mAdapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        // False before the first popupWindowInit, since the popup does not exist yet.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void popupWindowShow() {
        // The anchor only supplies the window; CENTER with offsets 0 places the popup in the
        // middle of that window.
        mPopupWindow.showAtLocation(mAnchor, Gravity.CENTER, 0, 0);
        mCallback.onPopShow();
    }

    public void dismissPopupWindow() {
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void deleteAccount(SdkAccount account) {
        AccountService.getInstance().deleteAccountByUsername(account.user_name);
        // The device's account file keeps the name, marked no longer valid, so it leaves the list.
        AccountUtils.Local_Account local = new AccountUtils.Local_Account();
        local.username = account.user_name;
        local.isValid = 0;
        AccountUtils.updateLocalAccounts(local);
        // The reload must follow both removals so the list no longer holds the deleted name.
        popupWindowInit();
        // Example: with accounts [a, b], deleting a reloads [b] and reports b. Deleting b after
        // that reloads [] and reports a new, empty SdkAccount.
        mCallback.onClickDel(mAccounts.isEmpty() ? new SdkAccount() : mAccounts.get(0));
    }

    private class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. The delete listener is set again on each call, so a reused row
            // deletes the account it now shows, not the one it showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.obvifen_account_list_item, parent, false);
            }
            final SdkAccount account = mAccounts.get(position);
            ((TextView) convertView.findViewById(R.id.obvifen_account_name)).setText(account.user_name);
            convertView.findViewById(R.id.obvifen_account_dele).setOnClickListener(v -> deleteAccount(account));
            return convertView;
        }
    }
}
