package com.galnolix.sugeng.app.account.login

/**
 * Login type 2, which the login screen uses for WeChat. Stand-in for WeChat sign-in, a service not
 * rebuilt here: the sign-in always fails as "not installed".
 */
class PasswordLoginHandler : ThirdPartyLoginHandler(2, "微信")
