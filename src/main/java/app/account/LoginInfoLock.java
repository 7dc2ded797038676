package app.account;

/**
 * Lock monitor for the login-info fetch and clear in WelmeRioUtils; it holds no state.
 */
public final class LoginInfoLock {
}
