/*
 * Keeps the current Account in memory, backed by a Prefs entry, and hands out defaultAccount when
 * neither holds one. setAccount writes or removes the stored copy and posts an AccountChangedEvent
 * on the default EventBus. It then notifies noopListener and drains the queued listeners, so each
 * registered listener hears at most one change or reset and must register again to hear the next.
 */
package app.account;

import androidx.annotation.NonNull;

import app.data.Prefs;
import app.event.AccountChangedEvent;

import com.lanvarix.tinter.model.account.Account;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.Queue;

//用于管理登录账户的信息
public final class AccountManager {
	public final Account       defaultAccount = new Account();
	public final AccountListener     noopListener;
	public final Queue<AccountListener> listeners;
	
	public Account account;
	
	public static final class InstanceHolder {
		public static final AccountManager instance = new AccountManager(null);
	}

	public AccountManager(AccountToken accountToken) {
		this.noopListener = new NoopAccountListener();
		this.listeners = new LinkedList<>();
	}
	
	/**
	 * Returns false for null or for a listener already queued (compared by equals), and true once
	 * it is queued.
	 */
	public synchronized boolean addListener(AccountListener accountListener) {
		return accountListener != null &&
		       !listeners.contains(accountListener) &&
		       listeners.offer(accountListener);
	}
	
	public int getUserId() {
		return getAccount().userId;
	}
	
	public synchronized boolean isLoggedIn() {
		Account acc = getAccount();
		return acc.userId > 0 && acc.isLogin;
	}
	
	public boolean isVip() {
		return getAccount().isVip;
	}
	
	public synchronized void clear() {
		noopListener.reset();
		
		// drains the queued listeners
		AccountListener accountListener;
		while ((accountListener = listeners.poll()) != null) {
			accountListener.reset();
		}
	}

	public synchronized void setAccount(Account account) {

		this.account = account;

		// A null account also clears the field, so the next getAccount reads prefs again before
		// falling back.
		if (account == null) {
			Prefs.PrefsHolder.instance.removeIn("com.color365.sketch.accounts", "Accounts::Account");
		} else {
			Prefs.PrefsHolder.instance.putObjectIn("com.color365.sketch.accounts", "Accounts::Account", account);
		}

		AccountChangedEvent loginEvent = new AccountChangedEvent(this.account);
		EventBus.getDefault().post(loginEvent);

		noopListener.onAccountChanged(account);

		AccountListener accountListener;
		while ((accountListener = listeners.poll()) != null) {
			accountListener.onAccountChanged(account);
		}
	}
	
	@NonNull
	public Account getAccount() {
		// Once defaultAccount is cached in this field, prefs are not read again until setAccount
		// replaces it.
		if (account == null) {
			account = Prefs.PrefsHolder.instance.getObjectIn("com.color365.sketch.accounts", "Accounts::Account", Account.class);
		}
		
		if (account == null) {
			account = defaultAccount;
		}

		return account;
	}
}
