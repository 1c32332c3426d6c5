/*
 * The failure handed to LoginResultListener.onFail; it carries a message and a settable status
 * code.
 */
package com.galnolix.sugeng.app.account.login;

public class LoginException extends Exception {
    private int statusCode;

    public LoginException() {
    }

    public LoginException(String message) {
        super(message);
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
