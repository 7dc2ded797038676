/*
 * Empty type; InstanceHolder passes null for it to AccountManager's constructor.
 */
package app.account;

public class AccountToken {
}
