/*
 * Injects BRIDGE_JS when each page finishes loading. The page then gets
 * window.WebViewJavascriptBridge and a WebViewJavascriptBridgeReady event once the object exists.
 */
package com.dravalia.tea.widget.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Defines window.WebViewJavascriptBridge in every page that finishes loading.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * Returns early if the object already exists, so a repeated onPageFinished keeps pending
     * callbacks. Calls get the ids cb_1, cb_2 and so on, each callback is deleted once _callback
     * runs, and non-string data is sent as JSON text.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='cb_'+(++n);if(cb)cbs[id]=cb;"
            + BridgeWebView.JAVA_NAME + ".callHandler(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_callback:function(id,answer){var cb=cbs[id];delete cbs[id];if(cb)cb(answer);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BRIDGE_JS, null);
    }
}
