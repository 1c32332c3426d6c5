package com.galnolix.sugeng.view.webview;

import android.content.Context;
import android.webkit.CookieManager;

import com.galnolix.sugeng.model.api.APIManager;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Hands the cookies the API client holds to the web views, so a page of the app's site sees the
 * same session as the app's requests.
 */
public class CookieHelper {

    public static void syncCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, List<Cookie>> entry : APIManager.get().getCookieStore().entrySet()) {
            for (Cookie cookie : entry.getValue()) {
                cookieManager.setCookie(APIManager.WEB_ENDPOINT, cookie.toString());
            }
        }
        cookieManager.flush();
    }
}
