/*
 * Captures the generic type Resp<Account, AccountExt> so Gson can parse that response shape
 * through getType().
 */
package app.account;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.account.Account;
import com.lanvarix.tinter.model.account.AccountExt;
import com.lanvarix.tinter.model.http.Resp;

public final class AccountResponse extends TypeToken<Resp<Account, AccountExt>> {
}
