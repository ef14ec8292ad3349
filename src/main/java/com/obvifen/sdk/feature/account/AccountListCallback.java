package com.obvifen.sdk.feature.account;

import com.obvifen.sdk.core.entity.SdkAccount;

/**
 * What the saved-account popup (DelPopupWindow) tells the login view that opened it.
 */
public interface AccountListCallback {

    /** An account of the list was picked. */
    void onItemClick(SdkAccount account);

    /** An account was deleted; the account given is the one now first in the list (empty when none is left). */
    void onClickDel(SdkAccount account);

    void onPopShow();

    void onPopDismiss();
}
