/*
 * Hosts a bridge-enabled WebView that loads a URL from the intent. When a stored user token exists
 * and the caller has not passed isNeedToken false, the token is appended as a query parameter.
 * initView depends on initValue having run first, because it reads title, url, isHomeIcon and
 * popShare. The page can call two JavaScript handlers. "share" shows a popup, downloads a
 * thumbnail on a background thread and posts to the handler, which sends a WeChat chat or timeline
 * message. "pay" opens OrderPayActivity for a result and answers the page when it returns
 * RESULT_OK.
 */
package com.dravalia.tea.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.bean.ShareDataBean;
import com.dravalia.tea.ui.order.OrderPayActivity;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.PopShare;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.widget.jsbridge.BridgeHandler;
import com.dravalia.tea.widget.jsbridge.BridgeWebView;
import com.dravalia.tea.widget.jsbridge.BridgeWebViewClient;
import com.dravalia.tea.widget.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GeneralWebActivity extends BaseActivity {

    private BridgeWebView webView;
    private String title;
    private String url;

    private PopShare popShare;
    private IWXAPI api; //微信api

    private String rightTitle;
    private String rightToUrl;
    /**
     * Defaults to true both here and as the intent fallback, so the token is added unless the
     * caller explicitly passes false.
     */
    private boolean isNeedToken = true;

    /**
     * A boxed Boolean set in initValue. initTitleThis unboxes it, so it must be set before the
     * first title update.
     */
    private Boolean isHomeIcon;

    /**
     * Looks up the title views and rebinds their listeners on every call, so it can be called
     * repeatedly from page callbacks. The right-hand action appears only when rightTitle is
     * non-blank after trimming and rightToUrl is non-empty. It then opens another instance of this
     * activity with those values as title and url.
     */
    protected void initTitleThis(String title) {
        tv_title_left = findViewById(R.id.tv_title_left);
        tv_title = findViewById(R.id.tv_title);
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title.setText(title);

        if (isHomeIcon) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_left_black);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set from the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_title_left.setCompoundDrawables(drawable, null, null, null);
        }

        if (rightTitle != null && !rightTitle.trim().equals("")) {
            if (rightToUrl != null && !rightToUrl.equals("")) {

                tv_title_right.setText(rightTitle);
                tv_title_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, GeneralWebActivity.class);
                        intent.putExtra("title", rightTitle);
                        intent.putExtra("url", rightToUrl);
                        startActivity(intent);
                    }
                });
            }
        }

        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        // The right-title pair is read here, while every other extra is read in initValue.
        rightTitle = getIntent().getStringExtra("rightTitle");
        rightToUrl = getIntent().getStringExtra("rightToUrl");

        initTitleThis(title);
        webView = findViewById(R.id.webView);
        // setMixedContentMode exists only from API 21, so the call is guarded by the SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The page runs without file access, web database, DOM storage or app cache. LOAD_NO_CACHE
        // also skips the HTTP cache, so every load fetches from the network.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The geolocation database path points to a private app directory named "database".
        final String cacheDirPath = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(cacheDirPath);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setAppCacheEnabled(false);
        // This client stays in effect only when no usable URL is given; the branch below replaces
        // it with a title-tracking client.
        webView.setWebChromeClient(new MyWbChromeClient());
        // An empty URL and the literal text "null" both count as no URL and lead to the fixed
        // fallback page at the end.
        if (!(TextUtils.isEmpty(url) || url.equals("null"))) {
            if (SpUtils.getInstance().getUser().getToken() != null && !SpUtils.getInstance().getUser().getToken().equals("") && isNeedToken) {
                // Picks the separator from whether a query already exists. For example,
                // "/page?id=3" becomes "/page?id=3&token=abc", and "/page" becomes
                // "/page?token=abc". The token is URL-encoded as UTF-8 first.
                if (url.contains("?")) {
                    try {
                        url = url + "&token=" + URLEncoder.encode(SpUtils.getInstance().getUser().getToken(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        url = url + "?token=" + URLEncoder.encode(SpUtils.getInstance().getUser().getToken(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The loading dialog opened here is closed in onPageFinished.
            LoadDialog.showLoad(mContext);
            if (!(TextUtils.isEmpty(url) || url.equals("null"))) {
                // the token is masked before logging
                LogUtils.e(TAG, url.replaceAll("token=[^&]*", "token=***"));
                // JavaScript is off for file URLs and on for everything else, and the bridge
                // handlers below need it.
                if (url.startsWith("file")) {
                    webView.getSettings().setJavaScriptEnabled(false);
                } else {
                    webView.getSettings().setJavaScriptEnabled(true);
                }
                webView.loadUrl(url);
            } else {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl("https://www.baidu.com");
            }
            // Once a page finishes loading, its own title replaces the intent title; a blank page
            // title falls back to the intent title.
            webView.setWebViewClient(new BridgeWebViewClient(webView) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (view.getTitle().trim().equals("")) {
                        initTitleThis(title);
                    } else {
                        initTitleThis(view.getTitle());
                    }
                    LogUtils.e(TAG, "onPageFinished");
                    LoadDialog.dismissLoad();
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Here the parameter title shadows the field, so a blank view title passes the
                    // received title through instead of the intent title.
                    if (view.getTitle().trim().equals("")) {
                        initTitleThis(title);
                    } else {
                        initTitleThis(view.getTitle());
                    }
                }
            });
            // Stores the page's JSON in dataBean for the popup and handler to read later. It shows
            // the popup and replies with code 0 at once, before any sharing has happened.
            webView.registerHandler("share", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    LogUtils.e(TAG, "handler = submitFromWeb, data from web = " + data);
                    dataBean = new Gson().fromJson(data, ShareDataBean.class);
                    popShare.show(getWindow().getDecorView());
                    function.onCallBack("{\"code\":0}");
                }
            });

            // Keeps the page's callback in payCallback so it can be answered after
            // OrderPayActivity returns. The JSON is parsed into the order bean that is passed as
            // the "data" extra.
            webView.registerHandler("pay", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    LogUtils.e(TAG, "handler = submitFromWeb, data from web = " + data);
                    payCallback = function;
                    AfterOrderResultBean.DataBean bean = new Gson().fromJson(data, AfterOrderResultBean.DataBean.class);
                    Intent intent = new Intent(GeneralWebActivity.this, OrderPayActivity.class);
                    intent.putExtra("data", bean);
                    startActivityForResult(intent, TO_PAY);
                }
            });

            popShare.setOnItemClickListener(new PopShare.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Position 0 becomes message code 0 (chat) and position 1 becomes code 1
                    // (timeline). Any other position does nothing.
                    switch (position) {
                        case 0:
                            getBytesByUrl(0, dataBean.getImgUrl());
                            break;
                        case 1:
                            getBytesByUrl(1, dataBean.getImgUrl());
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else {
            webView.loadUrl("https://www.baidu.com");
        }

    }

    private ShareDataBean dataBean;

    /**
     * Downloads the thumbnail off the main thread and stores it in the shared data field. It then
     * posts type as the message code, so the handler sends the share after the bytes are in place.
     */
    public void getBytesByUrl(final int type, final String url) {
        new Thread() {
            @Override
            public void run() {
                data = popShare.getBytesByUrl(url);
                handler.sendEmptyMessage(type);
            }
        }.start();
    }

    /**
     * Code 0 sends to a WeChat chat session and code 1 to the timeline. Title, description and
     * link come from the dataBean set by the share handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    wechat(dataBean.getTitle(), dataBean.getDesc(), data, dataBean.getUrl());
                    break;
                case 1:
                    wechatFriend(dataBean.getTitle(), dataBean.getDesc(), data, dataBean.getUrl());
                    break;
            }
        }
    };
    /**
     * Thumbnail bytes written by the download thread and read by the handler.
     */
    private byte[] data;

    @Override
    protected void initValue() {
        // isHomeIcon defaults to false and isNeedToken to true. The WeChat API object is created
        // and registered here, before any share can be sent.
        isHomeIcon = getIntent().getBooleanExtra("isHomeIcon", false);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        isNeedToken = getIntent().getBooleanExtra("isNeedToken", true);
        LogUtils.e(TAG, title);
        popShare = new PopShare(mContext);
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Builds a webpage share with the downloaded bytes as its thumbnail and sends it to a chat
     * session. The transaction is the current time in milliseconds followed by "wechat".
     */
    private void wechat(String title, String desc, byte[] data, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = data;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "wechat";
        // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Matches wechat except that it sends to the timeline scene and uses the suffix
     * "wechatFriend". The different suffix keeps the two transaction ids apart even within one
     * millisecond.
     */
    private void wechatFriend(String title, String desc, byte[] data, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = data;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "wechatFriend";
        // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_web;
    }

    /**
     * Back moves through the WebView history first and finishes the activity only when there is no
     * earlier page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the WebView's cache, history and form data before the base class tears the
        // activity down.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        super.onDestroy();
    }

    /**
     * Request code for OrderPayActivity, matched in onActivityResult.
     */
    private final int TO_PAY = 0x9999;
    CallBackFunction payCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_PAY) {
            // Only a RESULT_OK return from the pay screen answers the page. Any other result
            // leaves the JavaScript callback unanswered.
            if (resultCode == RESULT_OK) {
                payCallback.onCallBack("{\"code\":0}");
            }
        }

    }

    /**
     * Grants geolocation to every origin that asks, without keeping the decision (the retain
     * argument is false).
     */
    private class MyWbChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
}
