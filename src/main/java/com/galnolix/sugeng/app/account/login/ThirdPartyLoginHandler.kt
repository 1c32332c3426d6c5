/*
 * login reports failure at once through the config's callback, with a message built from appName.
 * The defaults give type 4, and PasswordLoginHandler reuses the class with type 2.
 */
package com.galnolix.sugeng.app.account.login

/**
 * Stand-in for a third-party sign-in (login type 4, QQ), a service not rebuilt here: the sign-in
 * always fails as "not installed".
 */
open class ThirdPartyLoginHandler(private val oauthType: Int = 4, private val appName: String = "QQ") : LoginHandler() {

    override fun login(config: LoginConfig) {
        config.callback.onFail(oauthType, LoginException("未安装$appName"))
    }
}
