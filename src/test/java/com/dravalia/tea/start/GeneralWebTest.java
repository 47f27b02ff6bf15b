/*
 * Robolectric tests of GeneralWebActivity. One test opens it with and without a login token and
 * checks the loaded URL, the title and back handling. The other drives the JavaScript bridge's
 * share and pay handlers from the page side. The open helper builds the activity from an intent
 * with title, url and isNeedToken extras, and answer builds the exact script the bridge must
 * evaluate to answer a callback id with code 0. ShadowWebView records loaded URLs and evaluated
 * scripts, so no real page runs; TestSupport supplies the login and the CloudServer.
 */
package com.dravalia.tea.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.GeneralWebActivity;
import com.dravalia.tea.ui.order.OrderPayActivity;
import com.dravalia.tea.widget.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

import cloudstub.CloudServer;

/** Issue 4 job 5: the web page screen, its token, back in the page history, and the share and pay bridges. */
@RunWith(RobolectricTestRunner.class)
public class GeneralWebTest {

    /**
     * setup() takes the activity through create, start and resume, so the page load has already
     * been requested when the activity is returned.
     */
    private static GeneralWebActivity open(String url, boolean needToken) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GeneralWebActivity.class)
                .putExtra("title", "茶单").putExtra("url", url).putExtra("isNeedToken", needToken);
        return Robolectric.buildActivity(GeneralWebActivity.class, i).setup().get();
    }

    /**
     * Example: answer("cb_1") gives WebViewJavascriptBridge._callback("cb_1","{\"code\":0}"), and
     * the last evaluated script must equal this string exactly.
     */
    private static String answer(String callbackId) {
        return "WebViewJavascriptBridge._callback(\"" + callbackId + "\",\"{\\\"code\\\":0}\")";
    }

    @Test
    public void loadsWithTokenAndGoesBackInPageFirst() {
        CloudServer.User u = TestSupport.login("13700000051");
        GeneralWebActivity a = open("https://docs.example/tea?x=1", true);
        ShadowWebView web = shadowOf((BridgeWebView) a.findViewById(R.id.webView));
        // With isNeedToken true, the token is added as one more query parameter, joined with &
        // because the URL already has x=1.
        assertEquals("https://docs.example/tea?x=1&token=" + u.token, web.getLastLoadedUrl());
        assertEquals("茶单", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // While the shadow reports page history, back steps the page back once and keeps the
        // activity open; only with no history does back finish it.
        web.setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        web.setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Without the token flag, the URL is loaded exactly as given.
        GeneralWebActivity b = open("https://docs.example/privacy.html", false);
        assertEquals("https://docs.example/privacy.html", shadowOf((BridgeWebView) b.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pageCallsShareAndPay() {
        CloudServer server = TestSupport.server();
        // A real 60x60 PNG is saved on the server, so the share payload's imgUrl names a file the
        // server holds.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String thumb = server.saveFile(png.toByteArray(), "png");

        GeneralWebActivity a = open("https://shop.example/activity.html", false);
        BridgeWebView view = a.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        // Robolectric never finishes a page load by itself, so onPageFinished is called by hand;
        // after it, the last evaluated script must define window.WebViewJavascriptBridge.
        web.getWebViewClient().onPageFinished(view, "https://shop.example/activity.html");
        assertTrue(web.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));
        // The Java object registered under JAVA_NAME is what page scripts call; calling
        // callHandler on it here imitates the page calling a handler with a callback id.
        BridgeWebView.JsCalls page = (BridgeWebView.JsCalls) web.getJavascriptInterface(BridgeWebView.JAVA_NAME);

        page.callHandler("share", "{\"title\":\"春茶\",\"desc\":\"新茶上市\",\"url\":\"https://shop.example/g/1\",\"imgUrl\":\""
                + thumb + "\"}", "cb_1");
        // Lets posted work run before the answer to cb_1 is checked.
        TestSupport.idle(20);
        assertEquals(answer("cb_1"), web.getLastEvaluatedJavascript());
        // Share shows a popup, and clicking its first row must dismiss the popup and try to send
        // through the WeChat SDK.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ShadowLog.clear();
        ((ViewGroup) pop.getContentView().findViewById(R.id.rv_item)).getChildAt(0).performClick();
        assertFalse(pop.isShowing());
        // no WeChat app here: the SDK answers that it could not send
        TestSupport.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sendReq fail")));
        // The page may not load http content into an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        page.callHandler("pay", "{}", "cb_2");
        TestSupport.idle(20);
        // Pay starts OrderPayActivity for a result with a data extra; cb_2 is answered once
        // RESULT_OK is delivered back.
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OrderPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertTrue(pay.intent.hasExtra("data"));
        shadowOf(a).receiveResult(pay.intent, Activity.RESULT_OK, null);
        TestSupport.idle(20);
        assertEquals(answer("cb_2"), web.getLastEvaluatedJavascript());
    }
}
