/*
 * Does nothing on either callback; AccountManager calls it before any queued listener.
 */
package app.account;

import com.lanvarix.tinter.model.account.Account;

public class NoopAccountListener extends AccountListener {
    @Override
    public void onAccountChanged(Account account) {
    }


    @Override
    public void reset() {
    }
}
