package com.galnolix.sugeng.app.account.login

/**
 * The data a login type needs, handed to its LoginHandler as LoginConfig.loginData.
 */
interface LoginListener
