/*
 * Shows one web page in a fragment, with pull-to-refresh, an error overlay and a JavaScript
 * bridge. onCreate reads the start URL from the "url" argument and finishes the activity if it is
 * missing. onViewCreated then wires the callbacks, builds the bridge helper, configures the web
 * view through initWebviewSetting and loads the URL. The WebViewClient set there injects the
 * bridge script, hands router links to Router and may open links in a new WebActivity. The page
 * callbacks drive the swipe layout, the error view and the messages sent to the page, and they
 * share the flags isFirstLoad, isFirstRedirect, loadInNewPage and loadError with onRefresh.
 */
package com.galnolix.sugeng.view.fragment;

import lib.bridge.js.core.BridgeMessage;
import lib.bridge.js.core.BridgeScriptInjector;
import lib.bridge.js.core.BridgeWebViewClient;
import lib.bridge.js.core.JsBridgeWebView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fold.router.Router;
import com.galnolix.common.util.NetworkUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ViewUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.event.Event;
import com.galnolix.sugeng.event.EventDispatcher;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.model.api.interceptor.CommonQueryParamterInterceptor;
import com.galnolix.sugeng.utils.PrefKeys;
import com.galnolix.sugeng.view.actvitity.WebActivity;
import com.galnolix.sugeng.view.base.BaseActivity;
import com.galnolix.sugeng.view.base.BaseFragment;
import com.galnolix.sugeng.view.webview.BridgeWebView;
import com.galnolix.sugeng.view.webview.CookieHelper;
import com.galnolix.sugeng.view.webview.JsBridgeHelper;
import com.galnolix.sugeng.view.webview.NestedScrollingWebView;
import com.galnolix.sugeng.view.widget.NumbSwipeRefreshLayout;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * this is a webview fragment implement, just like a browser
 * progress indicator
 * gesture
 * interactive/hybrid
 */
public class Webfragment extends BaseFragment implements BridgeWebView.WebViewCallback,
SwipeRefreshLayout.OnRefreshListener {

    /**
     * Links starting with this prefix are not loaded; shouldOverrideUrlLoading takes their "uri"
     * query parameter, puts the router prefix and path in front of it and passes the result to
     * Router.open.
     */
    private static final String ROUTER_MARK = APIManager.WEB_ENDPOINT +
    "launch"; // router schema

    private View mErrorView;
    /**
     * Set by onPageError and cleared by onPageFinished; onRefresh reads it to choose between
     * loading the start URL again and reloading the current page.
     */
    private boolean loadError = false; // 加载出错的标志code
    private JsBridgeHelper mJsBridgeHelper;
    /**
     * Start URL from the "url" argument. It is loaded first and reloaded after an error, and a
     * link equal to it never opens a new page.
     */
    private String mOrginUrl;
    /**
     * True from onCreate until the first onPageFinished or onPageError; while it is true, every
     * overridden navigation counts as a redirect of the first load.
     */
    private boolean isFirstLoad;
    /**
     * Once set during the first load it stays true, which stops launch=new_page links from
     * switching on loadInNewPage later.
     */
    private boolean isFirstRedirect;
    /**
     * When true, http links other than the start URL open in a new WebActivity instead of this
     * view. It is set from the launch query and cleared by redirects during the first load.
     */
    private boolean loadInNewPage;
    /**
     * Set by setupConfigByUrl when it had to show a toolbar that was gone.
     */
    private boolean haveToolbarVisibilityChange;

    /**
     * Makes the touch slop message in onPageFinished go out only once per fragment.
     */
    private boolean haveSendTouchSlop;

    /**
     * Filled by Webfragment_ViewBinding and cleared on unbind, which is why the methods below
     * check these views for null.
     */
    @BindView(R.id.webview)
    NestedScrollingWebView mWebview;
    @BindView(R.id.swipeLayout)
    NumbSwipeRefreshLayout mSwipeLayout;
    /**
     *  root layout, multiple view layer
     */
    @BindView(R.id.root_layout)
    FrameLayout mRootLayout;

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }


    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    /**
     * Any non-empty URL returns true, so setupConfigByUrl turns pull-to-refresh off whenever it
     * gets past its own blank and null checks.
     */
    private boolean needDisablePullRefresh(String url) {
        return !TextUtils.isEmpty(url);
    }

    private boolean isValidHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http") || url.startsWith("https");
    }

    /**
     * Runs after the first loadUrl, on each navigation kept in this view and on each finished
     * page. It returns quietly while the activity or bound views are missing; otherwise it sets
     * pull-to-refresh and makes the activity's toolbar visible.
     */
    private void setupConfigByUrl(String url) {
        if (StringUtils.isTrimEmpty(url)) {
            return;
        }
        BaseActivity activity = getAttachActivity();
        boolean definitionNotNull = activity != null && mSwipeLayout != null && mWebview != null;
        if (!definitionNotNull) {
            return;
        }
        if (needDisablePullRefresh(url)) {
            mSwipeLayout.setEnabled(false);
        } else {
            mSwipeLayout.setEnabled(true);
        }
        if (activity.initToolbar().getVisibility() == View.GONE) {
            haveToolbarVisibilityChange = true;
        }
        ViewUtils.setGone(activity.initToolbar(), false);
    }

    public NestedScrollingWebView getWebview() {
        return mWebview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the web view so that it can finish the request that
        // started them; the null check covers results that arrive after unbinding.
        if (mWebview != null) {
            mWebview.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * set up webview's configurations and callbacks
     */
    public void initWebviewSetting() {
        // Errors while building the user agent or header are logged and swallowed, so the client
        // below is still installed.
        try {
            // A start URL with launch=new_page puts link clicks into new-page mode from the start,
            // until a redirect during the first load clears it.
            if (isUrlNeedNewPage(mOrginUrl)) {
                loadInNewPage = true;
            }
            // Only pages on the app's web host get the extra user-agent part and the Authorization
            // header (token type, a space, then the access token); logged-out users get their
            // cookies synced instead.
            if (isAppHostUrl(mOrginUrl)) {
                String ua = mWebview.getSettings().getUserAgentString();
                ua += " " + CommonQueryParamterInterceptor.getUAHeader();
                mWebview.getSettings().setUserAgentString(ua);
                if (AccountManager.getInstance()
                    .isLoggedIn()) {
                    mWebview.addHeader("Authorization",
                        AccountManager.getInstance()
                            .getTokenType() + " " +
                            AccountManager.getInstance()
                                .getAccessToken());
                }
                if (!AccountManager.getInstance()
                    .isLoggedIn()) { // not login yet, sync cookies
                    CookieHelper.syncCookies(mWebview.getContext());
                }
            }
        } catch (Throwable throwable) {
            Logger.t("CATCH_ERROR")
                .e(throwable.toString());
        }
        // The client has to be in place before onViewCreated calls loadUrl, because it must catch
        // the bridge's wvjbscheme requests from the first page.
        mWebview.setWebViewClient(new BridgeWebViewClient(mWebview) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the certificate error, so such pages do not load.
                handler.cancel();
            }

            /*
                this is the way to inject javascript bridge
            */
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                Log.d("js", "url " + request.getUrl());
                String url = request.getUrl()
                    .toString();
                // The cast holds because this client was built for the same JsBridgeWebView.
                final JsBridgeWebView bridgeWebView = (JsBridgeWebView) view;
                // These requests arrive off the main thread, so each bridge case posts its work to
                // the view and still lets the base client answer the request.
                if (url.startsWith("wvjbscheme://__bridge_loaded__")) {
                    bridgeWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Messages sent before the script existed wait in the startup queue;
                            // they are sent right after injection, then the queue is set to null
                            // so later messages go out directly.
                            BridgeScriptInjector.injectScript(view, "WebViewJavascriptBridge.js");
                            // dispatch cached messages
                            if (bridgeWebView.getStartupMessage() != null) {
                                for (BridgeMessage m : bridgeWebView.getStartupMessage()) {
                                    bridgeWebView.dispatchMessage(m);
                                }
                                bridgeWebView.setStartupMessage(null);
                            }
                        }
                    });
                    return super.shouldInterceptRequest(view, request);
                } else if (url.startsWith("wvjbscheme://return/")) {
                    bridgeWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            bridgeWebView.handleReturn(url);
                        }
                    });
                    return super.shouldInterceptRequest(view, request);
                } else if (url.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
                    bridgeWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            bridgeWebView.flushQueue();
                        }
                    });
                    return super.shouldInterceptRequest(view, request);
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While the first page is loading, every navigation counts as a redirect, and
                // new-page mode is switched off so the redirect chain stays in this view.
                if (isFirstLoad) {
                    isFirstRedirect = true;
                    loadInNewPage = false;
                }
                // Bridge URLs go straight to the base client and skip the router and new-page
                // checks.
                if (url.startsWith("wvjbscheme://")) { // javascript bridge
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (!StringUtils.isTrimEmpty(url)) {
                    if (url.startsWith(ROUTER_MARK)) {
                        try {
                            // Example: for ROUTER_MARK?uri=detail/5 the router gets
                            // PrefKeys.ROUTER_PREFIX + PrefKeys.ROUTER_PATH + "detail/5". If
                            // parsing or the router throws, the error is logged and the link falls
                            // through to the checks below.
                            Uri uri = Uri.parse(url);
                            String urlPath = uri.getQueryParameter("uri");
                            String originalUrl = PrefKeys.ROUTER_PREFIX +
                                PrefKeys.ROUTER_PATH +
                                urlPath;
                            return Router.open(getAttachActivity(), originalUrl);
                        } catch (Throwable throwable) {
                            Logger.t("CATCH_ERROR")
                                .e(throwable.toString());
                        }
                    }
                    // A launch=new_page link switches on new-page mode only if no redirect
                    // happened during the first load.
                    if (isUrlNeedNewPage(url) && !isFirstRedirect) {
                        loadInNewPage = true;
                    }
                    // Returning true cancels the navigation here after starting the new activity;
                    // links equal to the start URL stay in this view.
                    if (loadInNewPage && isValidHttpUrl(url) && !TextUtils.equals(mOrginUrl, url)) {
                        WebActivity.Companion.start(getAttachActivity(), url);
                        return true;
                    }
                }
                // Links kept in this view apply the pull-to-refresh and toolbar settings again
                // before the base client handles them.
                setupConfigByUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * With host H, "H" and "m.H" match but "xH" does not, because a subdomain must follow a dot;
     * URLs without a host give false.
     */
    private boolean isAppHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(APIManager.WEB_ENDPOINT_WITHOUT_PREFIX)
            || host.endsWith("." + APIManager.WEB_ENDPOINT_WITHOUT_PREFIX));
    }

    /**
     * True only when the "launch" query value is exactly "new_page"; a missing, blank or different
     * value gives false.
     */
    private boolean isUrlNeedNewPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter("launch");
        return !StringUtils.isTrimEmpty(value) && TextUtils.equals(value, "new_page");
    }

    /**
     * Asks the web view to handle back only when the bridge helper exists and a page has a URL;
     * otherwise it returns false.
     */
    public boolean onBackPressed() {
        if (mWebview != null && mJsBridgeHelper != null) {
            if (!TextUtils.isEmpty(mWebview.getUrl())) {
                return mWebview.handleBackPress();
            }
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or a blank "url" there is nothing to show, so the host activity is
        // finished and the rest of setup is skipped.
        if (getArguments() == null) {
            getAttachActivity().finish();
            return;
        }
        mOrginUrl = getArguments().getString("url");
        if (StringUtils.isTrimEmpty(mOrginUrl)) {
            getAttachActivity().finish();
            return;
        }
        // For logged-out users, cookies are synced here so they are in place before onViewCreated
        // loads the first page.
        isFirstLoad = true;
        if (!AccountManager.getInstance()
            .isLoggedIn()) { // not login yet, sync cookies
            CookieHelper.syncCookies(getContext());
        }
    }

    @Override
    public void onDestroy() {
        // The bridge is torn down and the helper dropped before the base class runs its own
        // teardown.
        if (mWebview != null) {
            mWebview.destroyBridge();
        }
        mJsBridgeHelper = null;
        super.onDestroy();
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        BridgeWebView.downloadFile(getAttachActivity(), url, suggestedFilename);
    }

    /**
     * Priority 98 sets the order among subscribers to the same event, and POSTING runs this on the
     * thread that posted the event.
     */
    @Subscribe(priority = 98, threadMode = ThreadMode.POSTING)
    @SuppressWarnings("UnusedDeclaration")
    @Keep
    public void onEvent(Event event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
            // Code 1 carries a Boolean. When it is true, the current page loads again with the
            // user-agent part added and, on the app host, a new Authorization header.
            case 1:
                boolean result = (Boolean) event.data;
                if (result) {
                    if (mWebview != null) {
                        if (!StringUtils.isTrimEmpty(mWebview.getUrl())) {
                            String ua = mWebview.getSettings()
                                .getUserAgentString();
                            // The contains check stops repeated events from adding the user-agent
                            // part more than once.
                            if (!ua.contains(CommonQueryParamterInterceptor.getUAHeader())) {
                                ua += " " + CommonQueryParamterInterceptor.getUAHeader();
                                mWebview.getSettings()
                                    .setUserAgentString(ua);
                            }
                            if (isAppHostUrl(mWebview.getUrl())) {
                                mWebview.addHeader("Authorization",
                                    AccountManager.getInstance()
                                        .getTokenType() + " " +
                                        AccountManager.getInstance()
                                            .getAccessToken());
                            }
                            mWebview.loadUrl(mWebview.getUrl());
                        }
                    }
                }
                break;
            case 2:
                // Code 2 only syncs cookies again through CookieHelper.
                CookieHelper.syncCookies(mWebview.getContext());
                break;
        }
    }

    @Override
    public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            // The first load ends and the error flag is set for onRefresh. Pull-to-refresh is
            // stopped and disabled, then the swipe layout is hidden and a freshly inflated error
            // view is laid over the root frame.
            isFirstLoad = false;
            loadError = true; // 标志页面装载失败
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
                mSwipeLayout.setEnabled(false);
            }
            view.stopLoading(); // 确保停止加载
            mErrorView = View.inflate(getAttachActivity(), R.layout.layout_error, null);
            // When the device is offline, the error text becomes the network hint.
            if (!NetworkUtils.isConnected()) {
                TextView mErrorNetText = mErrorView.findViewById(com.galnolix.headline.R.id.error_text);
                mErrorNetText.setText(R.string.error_net_tip);
            }
            View mErrorText = mErrorView.findViewById(com.galnolix.headline.R.id.error_reload_text);
            mErrorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 重新连接
                    // Retry goes through onRefresh, which removes this overlay and, because
                    // loadError is set, loads the start URL.
                    onRefresh();
                }
            });
            ViewUtils.setInvisible(mSwipeLayout, true);
            mRootLayout.addView(mErrorView);
        } catch (Throwable throwable) {
            Logger.t("CATCH_ERROR")
                .e(throwable.toString());
        }
    }

    @Override
    public void onPageFinished(String url) {
        // The first-load phase ends before the context check, so later navigations stop counting
        // as first-load redirects even if the fragment is detached.
        isFirstLoad = false;
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        if (mSwipeLayout == null) {
            return;
        }
        // A successful load clears the error flag and shows the swipe layout again, undoing
        // onPageError.
        loadError = false;
        ViewUtils.setInvisible(mSwipeLayout, false);
        setupConfigByUrl(url);
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        try {
            // The device's scaled touch slop goes to the "touch" handler once, as JSON shaped like
            // {actionKey: "initTouchSlop", dataKey: {touchSlop: 24}} using the helper's key names.
            if (!haveSendTouchSlop) {
                //initialize touchSlop for js calculation
                ViewConfiguration configuration = ViewConfiguration.get(getContext());
                int touchSlop = configuration.getScaledTouchSlop();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(JsBridgeHelper.Companion.getActionKey(), "initTouchSlop");
                JSONObject dataObject = new JSONObject();
                dataObject.put("touchSlop", touchSlop);
                jsonObject.put(JsBridgeHelper.Companion.getDataKey(), dataObject);
                mJsBridgeHelper.sendMessage("touch", jsonObject.toString(), null);

                haveSendTouchSlop = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On app-host pages, logged-in users have the access token sent to the page under "tk"
        // after every finished load.
        if (mJsBridgeHelper != null && isAppHostUrl(url) && AccountManager.getInstance()
            .isLoggedIn()) {
            mJsBridgeHelper.sendMessage("tk", AccountManager.getInstance()
                .getAccessToken(), null);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The spinner shows on every page start, redirects included; onPageFinished and
        // onPageError stop it.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void onPause() {
        if (mWebview != null) {
            mWebview.onPause();
        }
        super.onPause();
    }

    @Override
    public void onReceivedTitle(String title) {
        BaseActivity activity = getAttachActivity();
        // The page title replaces the toolbar title whenever the activity and its toolbar exist.
        if (activity != null && activity.initToolbar() != null) {
            activity.initToolbar()
                .setTitle(title);
        }
    }

    @Override
    public void onRefresh() {
        // Both pull-to-refresh and the error view's retry button end up here.
        if (mWebview == null) {
            return;
        }
        if (mErrorView != null) {
            mRootLayout.removeView(mErrorView); //去除前面的error界面，否则如果继续刷新成功之后，页面就总是显示错误界面
            mErrorView = null;
        }
        if (loadError) {
            mWebview.loadUrl(mOrginUrl);// 当加载失败之后重新加载应该加载初始值
        } else {
            // Without an earlier error, the page currently shown, which may have been reached by
            // navigation, reloads in place.
            mWebview.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebview != null) {
            mWebview.onResume();
        }
    }

    @Override
    public void onUrlChange(String url) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bound views exist only from here, so setup runs in order: refresh listener and colour,
        // web view callbacks, bridge helper, client and headers, then the first load.
        super.onViewCreated(view, savedInstanceState);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        mWebview.setupCallbacks(this, this);
        // The helper has to exist before the first load, because onPageFinished sends messages
        // through it.
        mJsBridgeHelper = new JsBridgeHelper(mWebview);
        initWebviewSetting();
        if (getContext() != null) {
            mWebview.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
        mWebview.loadUrl(mOrginUrl);
        // Runs after loadUrl so that pull-to-refresh and the toolbar match the start URL before
        // any navigation callback.
        setupConfigByUrl(mOrginUrl);
    }

    private void postJumpTabEvent(int tab) {
        Event event = new Event();
        event.code = 9;
        event.data = tab;
        EventDispatcher.getInstance()
            .post(event);
    }
}
