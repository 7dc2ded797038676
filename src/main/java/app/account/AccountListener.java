/*
 * One-shot callbacks that AccountManager runs when the account changes or is cleared.
 */
package app.account;

import com.lanvarix.tinter.model.account.Account;

public abstract class AccountListener {
    public abstract void onAccountChanged(Account account);

    public abstract void reset();
}
