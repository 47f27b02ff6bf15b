/*
 * Lets page script call Java handlers registered by name, and returns each handler's answer to the
 * page. One JsCalls object is exposed under JAVA_NAME at construction. Its callHandler moves to
 * the main thread, looks up the handler, and passes it a callback that runs the page's _callback
 * with the call's id. If no handler is registered under the name, the call is dropped and the page
 * callback never runs. Registering a name again replaces the earlier handler.
 */
package com.dravalia.tea.widget.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView whose page can call the registered handlers:
 * WebViewJavascriptBridge.callHandler(name, data, function (answer) {...}).
 * BridgeWebViewClient defines that object in each loaded page; it forwards to JAVA_NAME.
 */
public class BridgeWebView extends WebView {

    public static final String JAVA_NAME = "AndroidBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Map lookups and script evaluation are posted through this handler, so the unsynchronised map
     * and the WebView are only touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this.new JsCalls(), JAVA_NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** The page's calls arrive on a binder thread; handlers run on the main thread. */
    public class JsCalls {

        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(final String answer) {
                            // The handler may answer from any thread, so the reply is posted back
                            // to the main thread before it reaches the WebView.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // JSONObject.quote turns both the id and the answer into
                                    // quoted, escaped string literals, so quotes or newlines in an
                                    // answer stay inside the string.
                                    evaluateJavascript("WebViewJavascriptBridge._callback(" + JSONObject.quote(callbackId)
                                            + "," + JSONObject.quote(answer) + ")", null);
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
