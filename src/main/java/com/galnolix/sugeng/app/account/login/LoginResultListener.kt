/*
 * Receives a LoginHandler's outcome: an account on success, which may be null, or a LoginException
 * on failure.
 */
package com.galnolix.sugeng.app.account.login

/**
 * oauthType is the login type; bindPhone is 1 after a login and 3 after a logout.
 */
interface LoginResultListener {
    fun onSuccess(oauthType: Int, bindPhone: Int, accountInfo: com.galnolix.sugeng.app.account.AccountInfo?)

    fun onFail(oauthType: Int, e: LoginException)
}
