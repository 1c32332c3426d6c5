/*
 * Plain holder whose two public fields the caller fills before it goes into LoginConfig.
 */
package com.galnolix.sugeng.app.account.login.sms;

import com.galnolix.sugeng.app.account.login.LoginListener;

/**
 * The SMS login data: phone number and the code sent to it.
 */
public class LoginRequest implements LoginListener {
    public String mobile;
    public String authCode;
}
