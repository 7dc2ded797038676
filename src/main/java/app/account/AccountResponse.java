package app.account;

import c.h.b.c.a_2;

import com.lanvarix.tinter.model.account.Account;
import com.lanvarix.tinter.model.account.AccountExt;
import com.lanvarix.tinter.model.http.Resp;

/**
 * Response whose body holds an Account together with its AccountExt.
 */
public final class AccountResponse extends a_2<Resp<Account, AccountExt>> {
}
