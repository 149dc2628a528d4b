package com.jalvono.account;

import com.jalvono.core.database.Storage;
import com.jalvono.core.database.StorageEditor;
import com.jalvono.core.database.StorageManager;
import com.jalvono.utils.HashUtils;
import com.jalvono.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All fields are persisted under keys that start with "<uuid>.", so each account's data sits in
 * its own namespace.
 */
public class Account {
    private String uuid;
    private String email;
    private String accessToken;
    private String prefix;
    private String role;
    /**
     * -1 is also the default loadFields uses when no role type is stored.
     */
    private int roleType = -1;
    private String name;
    private int number;
    private Storage storage;
    private int journalNotifyPosition;
    private boolean notifyReply = true;

    /**
     * Protected constructor. Called when loading from the Database.
     * @param storage data-access interface
     * @param uuid unique id used to identify the account
     */
    protected Account(Storage storage, String uuid) {
        this.storage = storage;
        this.uuid = uuid;
        // Set before loadFields, since every key it reads starts with the prefix.
        this.prefix = buildPrefix();
        loadFields();
    }

    /**
     * Public constructor. Creates a new account with the given email address.
     * Call save() to store in the Database.
     *
     */
    public Account(String email) {
        // Nothing is read from storage here: fields other than email stay at their Java defaults,
        // and notifyReply stays true, until set.
        this.storage = StorageManager.getInstance().getStorage();
        // The uuid comes from the email, so the same email always gives the same uuid, and
        // AccountManager.addAccount relies on this to drop duplicates.
        this.uuid = HashUtils.hash(email);
        this.prefix = buildPrefix();
        this.email = email;
        // -1 marks a new account; save() replaces it with the lowest free number.
        this.number = -1;
    }

    /**
     * The trailing dot keeps one uuid's prefix from matching the keys of a longer uuid that starts
     * with it.
     */
    private String buildPrefix() {
        return uuid + ".";
    }

    // Load account-specific data from the Database but the uuid field is already set.
    private synchronized void loadFields() {
        // A missing email loads as null, while the other strings default to "".
        email = storage.getString(prefix + "account_email", null);
        accessToken = storage.getString(prefix + "account_access_token", "");
        role = storage.getString(prefix + "account_role", "");
        roleType = storage.getInt(prefix + "account_role_type", -1);
        name = storage.getString(prefix + "account_name", "");
        // A stored account with no number loads as 0, not -1, so it still counts as taken when
        // save() picks a number.
        number = storage.getInt(prefix + "account_number", 0);
        journalNotifyPosition = storage.getInt(prefix + "account_journal_notify_position", 0);
        notifyReply = storage.getBoolean(prefix + "account_is_notify_reply", true);
    }

    /**
     * Writes the shared uuid list and this account's fields; for an unlisted account it calls
     * AccountManager.getInstance(), which builds the manager from storage on first use.
     */
    public synchronized void save() {
        StorageEditor e = storage.edit();
        String allAccountUuids = storage.getString("account_uuids", "");
        // Only an account not yet listed gets a number and is added to the list; saving again
        // keeps its number.
        if (!allAccountUuids.contains(uuid)) {
            // Set [number] to the lowest number not used by other accounts.
            List<Account> currentAccounts = AccountManager.getInstance().getAccounts();
            int[] accountNumbers = new int[currentAccounts.size()];
            for (int i = 0; i < currentAccounts.size(); i++) {
                accountNumbers[i] = currentAccounts.get(i).getNumber();
            }
            // For example, existing numbers [0, 1, 3] with number = -1 step to 0 and then 1, stop
            // at 3, and the increment gives 2. When addAccount is the caller, this account is
            // already in the list as -1, which sorts first and leaves the result unchanged.
            Arrays.sort(accountNumbers);
            for (int n : accountNumbers) {
                // Repeated numbers do not stop the loop: [0, 0, 2] steps to 0 twice, stops at 2
                // and gives 1. With no other accounts the loop does nothing and the result is 0.
                if (n > this.number + 1) {
                    break;
                }
                this.number = n;
            }
            // At this point we have the highest sequential number currently
            // allocated, so increment by 1.
            this.number++;

            // Add the uuid to the list of accounts.
            allAccountUuids += (allAccountUuids.length() == 0 ? "" : ",") + uuid;
            // The list stays comma-separated with no empty entries, the form that loadAccounts and
            // delete split on.
            e.putString("account_uuids", allAccountUuids);
        }

        // Save the fields.
        e.putString(prefix + "account_email", email);
        e.putString(prefix + "account_access_token", accessToken);
        e.putString(prefix + "account_role", role);
        e.putInt(prefix + "account_role_type", roleType);
        e.putString(prefix + "account_name", name);
        e.putInt(prefix + "account_number", number);
        e.putInt(prefix + "account_journal_notify_position", journalNotifyPosition);
        e.putBoolean(prefix + "account_is_notify_reply", notifyReply);
        // One commit writes both the list and the fields together.
        e.commit();
    }

    /**
     * Delete the associated account.
     */
    protected synchronized void delete() {
        StorageEditor e = storage.edit();
        String allAccountUuids = storage.getString("account_uuids", "");
        // An empty list splits to [""], which never equals a uuid, so the list is left unchanged.
        String[] splits = allAccountUuids.split(",");
        List<String> allOther = new ArrayList<>(splits.length);
        for (String s : splits)
            if (!s.equals(uuid))
                allOther.add(s);
        // The stored list is rewritten only when this uuid was actually in it.
        if (allOther.size() < splits.length) {
            String newList = StringUtils.joinWithChar(allOther.toArray(), ',');
            e.putString("account_uuids", newList);
        }
        // Removes every key under this account's prefix, including any not written by save().
        e.removeByPrefix(prefix);
        // One commit applies both the list rewrite and the removal of the prefixed keys.
        e.commit();
    }

    public String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int type) {
        this.roleType = type;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Each account keeps its data in a database of its own, named after its uuid.
     */
    public String getDatabaseName() {
        return uuid + ".db";
    }
}
