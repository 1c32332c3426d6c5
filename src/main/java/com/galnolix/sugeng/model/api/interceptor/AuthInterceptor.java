/*
 * Adds an Authorization header of the form "<tokenType> <accessToken>", for example "Bearer abc",
 * while the account is logged in and both values are non-blank. Otherwise the request passes on
 * unchanged.
 */
package com.galnolix.sugeng.model.api.interceptor;

import com.galnolix.common.util.StringUtils;
import com.galnolix.sugeng.app.account.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp拦截器，用于在请求中添加登录用户的认证信息
 */
public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (AccountManager.getInstance().isLoggedIn() && !StringUtils.isTrimEmpty(AccountManager.getInstance().getAccessToken())
                && !StringUtils.isTrimEmpty(AccountManager.getInstance().getTokenType())) {
            Request.Builder builder = chain.request().newBuilder();
            // addHeader appends, so any Authorization header already on the request stays
            // alongside this one.
            builder.addHeader("Authorization",
                    AccountManager.getInstance().getTokenType() + " " + AccountManager.getInstance().getAccessToken());
            request = builder.build();
        }

        return chain.proceed(request);
    }
}
