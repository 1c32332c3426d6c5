/*
 * Copies the cookies the API client holds for its endpoint into the WebView cookie manager under
 * the web endpoint, so pages loaded there send the same cookies. Nothing changes when the store
 * has no list for that endpoint, and flush writes the result to storage at once.
 */
package com.galnolix.sugeng.view.webview;

import android.content.Context;
import android.webkit.CookieManager;

import com.galnolix.sugeng.model.api.APIManager;

import java.util.List;

import okhttp3.Cookie;

/**
 * Hands the cookies that the API client received to the web pages of the same server.
 */
public final class CookieHelper {

    private CookieHelper() {
    }

    public static void syncCookies(Context context) {
        List<Cookie> cookies = APIManager.get().getCookieStore().get(APIManager.ENDPOINT);
        if (cookies == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : cookies) {
            cookieManager.setCookie(APIManager.WEB_ENDPOINT, cookie.toString());
        }
        cookieManager.flush();
    }
}
