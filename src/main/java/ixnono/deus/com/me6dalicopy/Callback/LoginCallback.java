/*
 * Reports a login attempt's outcome: failure with an error message, or success.
 */
package ixnono.deus.com.me6dalicopy.Callback;

public interface LoginCallback {
    void loginFailed(String errorMessage);
    void loginSuccess();
}
