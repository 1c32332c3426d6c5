/*
 * Carries one LoginHandler call's context, its optional login data and the result callback.
 */
package com.galnolix.sugeng.app.account.login

import android.content.Context

class LoginConfig(val context: Context?, val loginData: LoginListener?, val callback: LoginResultListener) {

    /**
     * For login types that need no extra data.
     */
    constructor(context: Context?, callback: LoginResultListener) : this(context, null, callback)
}
