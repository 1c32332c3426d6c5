/*
 * Handles login type 1. It checks that the LoginRequest has both a mobile number and an auth code,
 * then sends them to the login API. Both login and logout run asynchronously through enqueue and
 * report back through config.callback, always with type 1. A successful login passes result code 1
 * and the returned AccountInfo. A successful logout passes code 3 and the current account info. A
 * failed login turns the API error into a LoginException that carries the user message and the
 * status code.
 */
package com.galnolix.sugeng.app.account.login.sms

import android.content.Intent
import android.text.TextUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.login.LoginConfig
import com.galnolix.sugeng.app.account.login.LoginException
import com.galnolix.sugeng.app.account.login.LoginHandler
import com.galnolix.sugeng.app.account.AccountInfo
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import okhttp3.ResponseBody
import retrofit2.Call

// Login type 1 is SMS
class SmsLoginHandler : LoginHandler() {

    override fun login(config: LoginConfig) {

        // Throws ClassCastException if loginData is not a LoginRequest.
        val smsLoginData = config.loginData as LoginRequest

        val phoneNum = smsLoginData.mobile

        val authCode = smsLoginData.authCode

        // An empty or null phone number or auth code skips the network call and fails at once with
        // a localized message.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(authCode)){

            // If the context is null, the method returns here without calling the callback, so the
            // caller never gets a result.
            var context = config.context?:return

            val le = LoginException( context.getString(R.string.smsLogInErrText))
            config.callback.onFail(1,le)
            return
        }


        // The request runs in the background, and its result arrives in SmsLoginCallback.
        APIManager.get().api.login(
                "password",
                phoneNum,authCode,
                "","phone")
                .enqueue(SmsLoginCallback(config))


    }

    override fun logout(config: LoginConfig) {

        // The refresh token is read from AccountManager at the moment the request is made.
        APIManager.get().api.logout(
                AccountManager.getInstance().accountInfo.refreshToken
        ).enqueue(LogoutCallback(config))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {

    }

    private class SmsLoginCallback(private val config: LoginConfig): ResponseResultCallback<AccountInfo>(){

        override fun onSuccess(call: Call<AccountInfo>, response: AccountInfo) {

            // Type 1, result code 1 marks a finished login, unlike code 3, which marks a logout.
            config.callback.onSuccess(1,1,response)

        }

        override fun onFail(call: Call<AccountInfo>, excepiton: APIError) {
            var le = LoginException(excepiton.errorUserMsg)
            // The status code is copied across so that callers can tell one API failure from
            // another.
            le.setStatusCode(excepiton.statusCode)
            config.callback.onFail(1,le)

        }

    }

    private class LogoutCallback(private val config: LoginConfig) :ResponseResultCallback<ResponseBody>(){

        override fun onFail(call: Call<ResponseBody>, excepiton: APIError) {
            // A failed logout reports an empty LoginException and drops the API error details.
            config.callback.onFail(1,LoginException())

        }

        override fun onSuccess(call: Call<ResponseBody>, response: ResponseBody) {
            // 3 marks a finished logout
            config.callback.onSuccess(1,3,AccountManager.getInstance().accountInfo)
        }

    }

}
