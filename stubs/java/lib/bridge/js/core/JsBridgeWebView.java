package lib.bridge.js.core;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the JS bridge library (not served): only the members this app calls.
 * A WebView that exchanges messages with its page through the WebViewJavascriptBridge.js asset:
 * the page queues its messages and signals wvjbscheme://__WVJB_QUEUE_MESSAGE__; the app then
 * fetches the queue, which comes back as wvjbscheme://return/_fetchQueue/[messages]. The app's
 * messages go to WebViewJavascriptBridge._handleMessageFromNative; until the page has loaded the
 * bridge they wait in the startup list.
 */
public class JsBridgeWebView extends WebView {

    static final String SCHEME = "wvjbscheme://";
    static final String RETURN_PREFIX = SCHEME + "return/";
    private static final String FETCH_QUEUE = "_fetchQueue";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private List<BridgeMessage> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public JsBridgeWebView(Context context) {
        super(context);
    }

    public JsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JsBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls the page's handler of that name; the callback (may be null) gets its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        BridgeMessage message = new BridgeMessage();
        message.handlerName = handlerName;
        message.data = data;
        if (callback != null) {
            message.callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(message.callbackId, callback);
        }
        queueMessage(message);
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessage = startupMessage;
    }

    private void queueMessage(BridgeMessage message) {
        if (startupMessage != null) {
            startupMessage.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    public void dispatchMessage(BridgeMessage message) {
        String json = message.toJson().replace("\\", "\\\\").replace("'", "\\'");
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative('" + json + "');", null);
    }

    /** Asks the page for its queued messages. */
    public void flushQueue() {
        responseCallbacks.put(FETCH_QUEUE, this::handleMessages);
        evaluateJavascript("WebViewJavascriptBridge." + FETCH_QUEUE + "();", null);
    }

    /** Takes wvjbscheme://return/{function}/{data} and gives the data to that function's callback. */
    public void handleReturn(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        String function = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? "" : Uri.decode(rest.substring(slash + 1));
        CallBackFunction callback = responseCallbacks.remove(function);
        if (callback != null) {
            callback.onCallBack(data);
        }
    }

    private void handleMessages(String queue) {
        for (BridgeMessage message : BridgeMessage.listFromJson(queue)) {
            if (message.responseId != null) {
                CallBackFunction callback = responseCallbacks.remove(message.responseId);
                if (callback != null) {
                    callback.onCallBack(message.responseData);
                }
                continue;
            }
            final String callbackId = message.callbackId;
            CallBackFunction answer = data -> {
                if (callbackId != null) {
                    BridgeMessage response = new BridgeMessage();
                    response.responseId = callbackId;
                    response.responseData = data;
                    queueMessage(response);
                }
            };
            BridgeHandler handler = handlers.get(message.handlerName);
            if (handler != null) {
                handler.handler(message.data, answer);
            }
        }
    }
}
