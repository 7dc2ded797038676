/*
 * Extension payload carrying the signed-in Account in its login field.
 */
package com.lanvarix.tinter.model.account;

import com.lanvarix.tinter.model.base.BaseExt;

public class AccountExt extends BaseExt {

    public Account login;
}
