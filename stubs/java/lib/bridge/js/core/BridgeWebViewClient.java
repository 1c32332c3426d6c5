package lib.bridge.js.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Replacement of the JS bridge library (not served): only the members this app calls.
 * Hands the bridge's own URLs (wvjbscheme://) to the bridge web view instead of loading them.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final JsBridgeWebView webView;

    public BridgeWebViewClient(JsBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(JsBridgeWebView.RETURN_PREFIX)) {
            webView.handleReturn(url);
            return true;
        }
        if (url.startsWith(JsBridgeWebView.SCHEME)) {
            webView.flushQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
