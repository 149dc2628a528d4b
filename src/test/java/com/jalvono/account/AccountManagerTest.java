/*
 * Checks that AccountManager saves accounts, so that a newly constructed AccountManager reads back
 * the same list, numbers, fields and default account. It also checks that removing an account
 * tells its listeners. Before each test the singleton's static field is cleared by reflection, and
 * the fresh instance serves as the storage under test.
 */
package com.jalvono.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private AccountManager storage;

    @Before
    public void setUp() throws Exception {
        // Account.save() numbers accounts through the AccountManager singleton, which would
        // otherwise keep the accounts of an earlier test's (discarded) storage.
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Taken after clearing the field, so this is a new instance rather than the earlier
        // test's.
        storage = AccountManager.getInstance();
    }

    private Account add(String email) {
        // Adds an account with only an email set, returning it so tests can remove it or read its
        // uuid later.
        Account account = new Account(email);
        storage.addAccount(account);
        return account;
    }

    private static List<String> emails(List<Account> accounts) {
        List<String> result = new ArrayList<>();
        for (Account account : accounts) {
            result.add(account.getEmail() + "#" + account.getNumber());
        }
        return result;
    }

    @Test
    public void accountsAreSavedReloadedAndNumberedWithTheLowestFreeNumber() {
        Account first = new Account("a@example.com");
        first.setAccessToken("token-a");
        first.setRoleType(2);
        storage.addAccount(first);
        Account second = add("b@example.com");
        add("c@example.com");
        // The same email again is the same account: neither added nor renumbered.
        add("b@example.com");

        // A new instance rather than storage, so the checks read what was saved, not what storage
        // holds in memory.
        AccountManager reloaded = new AccountManager();
        assertEquals("[a@example.com#0, b@example.com#1, c@example.com#2]", emails(reloaded.getAccounts()).toString());
        Account a = reloaded.getAccountByUuid(first.getUuid());
        assertEquals("token-a", a.getAccessToken());
        assertEquals(2, a.getRoleType());

        storage.removeAccount(second);
        add("d@example.com");
        // Worked: removing b frees number 1, so d takes 1, the lowest unused number, while c keeps
        // 2; the list stays in adding order, so d comes last.
        assertEquals("[a@example.com#0, c@example.com#2, d@example.com#1]", emails(new AccountManager().getAccounts()).toString());
    }

    @Test
    public void defaultAccountIsKeptAndRemovalTellsListenersAndForgetsIt() {
        final List<String> events = new ArrayList<>();
        storage.addListener(new AccountListener() {
            @Override
            public void onAccountRemoving() {
                events.add("removing");
            }

            @Override
            public void onDefaultAccountChanged(Account newDefault) {
                events.add("default " + newDefault.getEmail());
            }

            @Override
            public void onAccountRemoved(Account removedAccount) {
                events.add("removed " + removedAccount.getEmail());
            }
        });
        add("a@example.com");
        Account b = add("b@example.com");
        // Setting the default fires the first event here, before any removal.
        storage.setDefaultAccount(b);
        assertEquals(b.getUuid(), new AccountManager().getDefaultAccount().getUuid());

        storage.removeAccount(b);
        // Removing the default account fires removing, then removed, and no new default event.
        assertEquals("[default b@example.com, removing, removed b@example.com]", events.toString());
        AccountManager reloaded = new AccountManager();
        assertEquals("[a@example.com#0]", emails(reloaded.getAccounts()).toString());
        // The default is cleared rather than moved to the remaining account.
        assertNull(reloaded.getDefaultAccount());
        // The removed account's keys are gone from the shared storage, checked here with its email
        // key.
        assertNull(reloaded.getStorage().getString(b.getUuid() + ".account_email", null));
    }
}
