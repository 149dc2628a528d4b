/*
 * Keeps an in-memory map by uuid and an ordered list of Account objects, both rebuilt from the
 * comma-separated "account_uuids" value in Storage. It tells registered AccountListener objects
 * about removals and default changes. Adding saves through Account.save, and removing calls
 * Account.delete to drop stored keys. The default is kept only as a uuid and resolved through the
 * map. Methods touching the map and list hold the instance lock.
 */
package com.jalvono.account;

import com.jalvono.core.database.Storage;
import com.jalvono.core.database.StorageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the stored accounts and notifies listeners of changes.
 */
public class AccountManager {
    private static AccountManager instance;
    private static String TAG = "AccountManager";

    private Map<String, Account> accountsByUuid = null;
    private List<Account> accountList = null;
    private Set<AccountListener> listeners = new CopyOnWriteArraySet<>();
    private StorageManager storageManager;
    private Storage storage;

    public AccountManager() {
        this.storageManager = StorageManager.getInstance();
        this.storage = storageManager.getStorage();
        loadAccounts();
    }

    public Set<AccountListener> getListeners() {
        return listeners;
    }

    public void addListener(AccountListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }
    /**
     * Lazily creates the shared instance; the constructor loads accounts from storage at that
     * point.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public Storage getStorage() {
        return storage;
    }

    public synchronized void loadAccounts() {
        accountsByUuid = new HashMap<>();
        accountList = new LinkedList<>();
        String all = getStorage().getString("account_uuids", null);
        // A missing or empty list yields no accounts; a uuid listed twice leaves two list entries
        // but one map entry.
        if (all != null && all.length() != 0) {
            String[] uuids = all.split(",");
            for (String uuid : uuids) {
                Account account = new Account(storage, uuid);
                accountsByUuid.put(uuid, account);
                accountList.add(account);
            }
        }
    }

    /**
     * Add an account to the account manager and save it, unless an account
     * with the same uuid is already present.
     *
     */
    public synchronized void addAccount(Account account) {
        // Accounts created from the same email share a uuid, so a second one is ignored without
        // saving.
        if (!accountsByUuid.containsKey(account.getUuid())) {
            accountsByUuid.put(account.getUuid(), account);
            accountList.add(account);
            // The account is already in accountList when save runs, so its own number joins the
            // numbers save scans. For one built from an email that number is -1; with stored
            // numbers 0, 1 and 3 the scan walks -1, 0, 1, stops at 3 and assigns 2.
            account.save();
        }
    }

    /**
     * Returns an immutable list of all the accounts in the current instance.
     * @return list of accounts
     */
    public synchronized List<Account> getAccounts() {
        if (accountsByUuid == null) {
            loadAccounts();
        }
        return Collections.unmodifiableList(accountList);
    }

    /**
     * Returns the account with the given Uuid.
     *
     */
    public synchronized Account getAccountByUuid(String uuid) {
        if (accountsByUuid == null) {
            loadAccounts();
        }
        return accountsByUuid.get(uuid);
    }

    /**
     * Removes the given account
     * @param account the account to remove
     */
    public synchronized void removeAccount(Account account) {
        // Listeners are iterated over a snapshot of the copy-on-write set, so one may add or
        // remove listeners during its callback.
        for (AccountListener listener : getListeners())
            listener.onAccountRemoving();
        if (accountsByUuid != null)
            accountsByUuid.remove(account.getUuid());
        if (accountList != null)
            accountList.remove(account);
        account.delete();
        for (AccountListener listener : getListeners())
            listener.onAccountRemoved(account);
    }

    public Account getDefaultAccount() {
        // No stored default, or a uuid that is no longer loaded, gives null.
        return getAccountByUuid(getStorage().getString("default_account_uuid", null));
    }

    public void setDefaultAccount(Account account) {
        getStorage().edit().putString("default_account_uuid", account.getUuid()).commit();
        for (AccountListener listener : getListeners()) {
            listener.onDefaultAccountChanged(account);
        }
    }

}
