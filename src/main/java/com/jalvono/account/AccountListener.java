/*
 * Empty hooks; subclasses override only the AccountManager events they need.
 */
package com.jalvono.account;

public class AccountListener {
    public void onAccountRemoving() { }
    public void onDefaultAccountChanged(Account newDefault) { }
    public void onAccountRemoved(Account removedAccount) { }
}
