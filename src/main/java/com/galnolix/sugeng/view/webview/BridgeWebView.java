/*
 * Extends the bridge web view with JavaScript and DOM storage on, and installs its own PageClient.
 * PageClient sends each page event first to the WebViewCallback, then to the client stored by
 * setWebViewClient, which starts as a plain WebViewClient. Title changes and downloads reach the
 * callback through the chrome client and the download listener. File inputs open a picker from the
 * host fragment, and the host must forward its activity result to handleActivityResult.
 * setupCallbacks must run before the callback or the fragment receive anything, and destroyBridge
 * drops both before destroying the view.
 */
package com.galnolix.sugeng.view.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.Map;

import lib.bridge.js.core.JsBridgeWebView;

/**
 * The app's bridge web view: JavaScript on, extra request headers, page events and downloads
 * reported to a WebViewCallback, and file inputs answered through the host fragment. A client set
 * with setWebViewClient still sees every page event after the callback.
 */
public class BridgeWebView extends JsBridgeWebView {

    public interface WebViewCallback {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(WebView view, int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        void onReceivedTitle(String title);

        void onUrlChange(String url);
    }

    /**
     * Marks the picker's result for handleActivityResult, and fits in the 16 bits that support
     * fragments allow for request codes.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * Starts empty, and while empty loadUrl uses the plain overload.
     */
    private final Map<String, String> headers = new HashMap<>();
    private Fragment fragment;
    private WebViewCallback callback;
    /**
     * Starts as a plain WebViewClient, so PageClient can forward events before any client is set.
     */
    private WebViewClient client = new WebViewClient();
    private ValueCallback<Uri[]> filePathCallback;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Goes to the parent's setWebViewClient, because this class's override only stores the
        // client that PageClient forwards to.
        super.setWebViewClient(new PageClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (fragment == null) {
                    // Returning false tells the WebView that no picker was shown, so the file
                    // input gets no answer here.
                    return false;
                }
                if (filePathCallback != null) {
                    // An earlier unanswered file input is cancelled with null before the new one
                    // takes its place.
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                // The result arrives in the fragment's onActivityResult, which must pass it to
                // handleActivityResult.
                fragment.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (callback != null) {
                // The file name is guessed from the URL, the content disposition and the MIME
                // type.
                callback.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    public void setupCallbacks(Fragment fragment, WebViewCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    /** Sent with every page this view loads from now on. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs are loaded without headers.
        if (headers.isEmpty() || url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, headers);
        }
    }

    /** Hands the file picked for a file input to the page. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_PICKER && filePathCallback != null) {
            // parseResult gives null when the picker was cancelled, which tells the page that no
            // file was chosen.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared after answering, so a repeated result is ignored.
            filePathCallback = null;
        }
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean handleBackPress() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void destroyBridge() {
        stopLoading();
        fragment = null;
        // Dropping the references before destroy means later events find a null callback and are
        // not passed on.
        callback = null;
        destroy();
    }

    /** Saves the file at url into the public downloads folder through the system's download manager. */
    public static void downloadFile(Context context, String url, String suggestedFilename) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // suggestedFilename becomes the file's name inside the Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, suggestedFilename);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // getSystemService may return null, and then nothing is downloaded.
        if (manager != null) {
            manager.enqueue(request);
        }
    }

    private class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (callback != null) {
                callback.onPageStarted(url, favicon);
            }
            // Forwarding after the callback lets a client stored by setWebViewClient see every
            // page event.
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (callback != null) {
                callback.onPageFinished(url);
            }
            client.onPageFinished(view, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (callback != null) {
                callback.onPageError(view, errorCode, description, failingUrl);
            }
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (callback != null) {
                callback.onUrlChange(url);
            }
            client.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URL overriding is left entirely to the stored client; the callback is not told.
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Request interception is likewise decided only by the stored client.
            return client.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
            // SSL errors are decided by the stored client alone, and a plain WebViewClient cancels
            // the load.
            client.onReceivedSslError(view, handler, error);
        }
    }
}
