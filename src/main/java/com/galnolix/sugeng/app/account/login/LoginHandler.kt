/*
 * Only login must be written by a subclass. logout and onActivityResult do nothing by default, and
 * refresh falls back to logout unless it is overridden.
 */
package com.galnolix.sugeng.app.account.login

import android.content.Intent

/**
 * One handler per login type (LoginFactory). refresh ends the server session: AccountManager
 * treats its success as "log out here too".
 */
abstract class LoginHandler {

    abstract fun login(config: LoginConfig)

    open fun logout(config: LoginConfig) {
    }

    open fun refresh(config: LoginConfig) {
        logout(config)
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
    }
}
