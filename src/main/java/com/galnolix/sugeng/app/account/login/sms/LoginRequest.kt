package com.galnolix.sugeng.app.account.login.sms

import com.galnolix.sugeng.app.account.login.LoginListener

/**
 * The SMS login data: phone number and the code sent to it.
 */
class LoginRequest : LoginListener {
    var mobile: String? = null
    var authCode: String? = null
}
