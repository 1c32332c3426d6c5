/*
 * Drives the web page screen's JS bridge with no JavaScript running. Each test builds a
 * WebActivity from a url extra. pageRequests feeds a bridge URL to the WebViewClient's
 * shouldInterceptRequest and idles the main looper so the handlers run. pageCalls turns an action
 * and its data into the two requests a page's bridge makes to queue a message and hand it over.
 * Anything the app sends back is read from the last JavaScript the WebView evaluated, after the
 * page reports the bridge loaded. The tests cover toast, login, a payment answer, and which hosts
 * receive the signed-in user's token.
 */
package com.galnolix.sugeng.view.fragment;

import static com.galnolix.sugeng.view.StubApp.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.actvitity.LoginActivity;
import com.galnolix.sugeng.view.actvitity.WebActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/**
 * The web page screen's JS bridge. No JavaScript runs here, so the test plays the page's half:
 * it asks for the bridge's URLs as the page's script would, and the app's handlers answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebfragmentTest {
    @Rule
    public final StubApp.Server stub = new StubApp.Server();
    /**
     * Replaced on every open() call, so later requests go to the newest screen's WebView.
     */
    private WebView web;

    @Before
    public void openThePage() {
        open(stub.server().webUrl() + "app/feedback");
    }

    private void open(String url) {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        web = Robolectric.buildActivity(WebActivity.class, page).setup().get().findViewById(R.id.webview);
    }

    /** What the page's bridge script loads when it has something for the app, or is ready. */
    private void pageRequests(String url) {
        // Only getUrl carries information; the other fields describe a plain GET for a subresource
        // with no headers.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        // Idling the main looper runs whatever the handlers posted, such as toasts or started
        // activities, before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls the app's "galnolix" handler with {action, data}. */
    private void pageCalls(String action, Object data) throws JSONException {
        // The call is serialised to a string and set as the data of a queue entry for the app's
        // handler. The first request announces a queued message; the second returns the
        // URL-encoded queue as the answer to the bridge's fetch.
        String call = new JSONObject().put("action", action).put("data", data).toString();
        String queue = "[" + new JSONObject().put("handlerName", "galnolix").put("data", call) + "]";
        pageRequests("wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        pageRequests("wvjbscheme://return/_fetchQueue/" + Uri.encode(queue));
    }

    @Test
    public void theBridgeToastsOpensLoginAndAnswersAPaymentUnpaid() throws JSONException {
        pageCalls("toast", "你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        pageCalls("jumpToLogin", "");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // A payment whose app is not installed shows a payment-error toast, and the pay result for
        // the page arrives only after the bridge-loaded request; it must name pay_result and the
        // not-installed error.
        pageCalls("doPay", new JSONObject().put("platform", "WEIXIN").put("url", stub.server().webUrl() + "pay/1"));
        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        pageRequests("wvjbscheme://__bridge_loaded__");
        String toPage = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(toPage, toPage.contains("pay_result") && toPage.contains("error 未安装微信，支付未完成"));
    }

    /** The page loads, and its bridge script gets what the app sent it while loading. */
    private String pageLoadedAndBridgeGets(String url) {
        // onPageFinished is called by hand because no page really loads here; the bridge-loaded
        // request that follows flushes what the app queued.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        pageRequests("wvjbscheme://__bridge_loaded__");
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void aSignedInUsersTokenGoesToTheAppsHostOnlyNotToAHostThatHoldsItsName() {
        StubApp.login(stub.server());
        String token = AccountManager.getInstance().getAccessToken();
        // The other host's address begins with the app host's address but is a different host: a
        // page opened there must get no Authorization header and no token through the bridge.
        String otherHost = stub.server().webUrl().replace("127.0.0.1", "127.0.0.10") + "app/feedback";
        open(otherHost);
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertTrue(String.valueOf(headers), headers == null || !headers.containsKey("Authorization"));
        assertFalse(pageLoadedAndBridgeGets(otherHost).contains(token));

        open(stub.server().webUrl() + "app/feedback");
        // On the app's own host, the load carries the token as a Bearer Authorization header, and
        // the bridge data sent after the load contains it.
        assertEquals("Bearer " + token, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(pageLoadedAndBridgeGets(stub.server().webUrl() + "app/feedback").contains(token));
    }
}
