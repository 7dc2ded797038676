/*
 * An immutable event: the account is fixed at construction, so every receiver sees the same
 * snapshot.
 */
package app.event;

import com.lanvarix.tinter.model.account.Account;

/** The signed-in account changed; null when signed out. */
public class AccountChangedEvent {
    public final Account account;

    public AccountChangedEvent(Account account) {
        this.account = account;
    }
}
