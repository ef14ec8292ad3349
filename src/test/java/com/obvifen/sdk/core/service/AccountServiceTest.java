/*
 * Runs the AccountService singleton against the Robolectric application. Two saves with the same
 * user ID must leave one record holding the later password and its md5. The listed name comes back
 * in lower case, yet the lookup by "Player01" finds it, and deleting by that name empties the
 * list.
 */
package com.obvifen.sdk.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvifen.sdk.core.entity.SdkAccount;
import com.obvifen.sdk.core.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    @Test
    public void saveListAndDeleteAnAccount() {
        AccountService service = AccountService.getInstance();
        service.init(RuntimeEnvironment.getApplication());

        service.doUpdateAccount(new SdkAccount("1001", "Player01", "secret1", 1));
        // Same ID and name again: the record is replaced rather than added, so the count below
        // stays at 1.
        service.doUpdateAccount(new SdkAccount("1001", "Player01", "secret2", 1));

        ArrayList<SdkAccount> saved = service.getAllAccountsExcludePhoneAccounts();
        assertEquals(1, saved.size());
        assertEquals("player01", saved.get(0).user_name);
        assertEquals("secret2", saved.get(0).user_password);
        // the listed account keeps its stored md5, the credential a password-less account logs in with
        assertEquals(Md5Utils.md5Digest("secret2"), saved.get(0).user_password_md5);
        assertEquals("1001", service.getAccountByName("Player01").user_id);

        assertTrue(service.deleteAccountByUsername("Player01"));
        assertTrue(service.getAllAccountsExcludePhoneAccounts().isEmpty());
    }
}
