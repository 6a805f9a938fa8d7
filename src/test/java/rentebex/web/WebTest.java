/*
 * Exercises WebViewActivity, opened through ZSDK.openWebView, together with its ZWebViewClient,
 * its WebChromeClient progress bar and the ZJsObject bridge that a page calls. WebImageView's
 * fetching and caching are covered too. Each test opens a page through the helper, which takes the
 * intent the host activity started and builds the activity from it. Script calls are simulated on
 * a separate thread before idling the main looper, so view changes posted by the bridge become
 * visible. The image test serves a PNG from a local HTTP server and counts requests to tell
 * network fetches from cache hits.
 */
package rentebex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import rentebex.GameHost;
import rentebex.ZSDK;
import rentebex.activitys.WebViewActivity;
import sxk.game.sdk.R;

public class WebTest extends GameHost {

    /**
     * A null colour selects the one-argument openWebView. getNextStartedActivity removes the
     * intent it returns, and setup() drives the activity through create, start and resume so its
     * views exist.
     */
    private WebViewActivity open(String url, Integer color) {
        if (color == null) ZSDK.getInstance().openWebView(url);
        else ZSDK.getInstance().openWebView(url, color);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(WebViewActivity page) {
        return page.findViewById(R.id.v_a_e_webview);
    }

    /**
     * Returns whether the activity consumed the back key.
     */
    private static boolean back(WebViewActivity page) {
        return page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** A page calls its JavaScript object on the WebView's bridge thread, not on the UI thread. */
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        // An exception thrown on the other thread would otherwise be lost, so it is captured to
        // fail the test thread. idle() then runs any work the call posted to the UI thread.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(call);
        bridge.setUncaughtExceptionHandler((thread, error) -> thrown[0] = error);
        bridge.start();
        bridge.join();
        assertNull(thrown[0]);
        idle();
    }

    /**
     * Counts live Volley NetworkDispatcher threads, which each started request queue creates, so a
     * new queue would raise the number.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void openWebViewLoadsThePageWithProgressColourAndJsObject() {
        WebViewActivity page = open("https://example.test/shop", 0xff112233);
        WebView view = webView(page);
        assertEquals("https://example.test/shop", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The top bar background takes the colour argument unchanged.
        assertEquals(0xff112233, ((ColorDrawable) page.findViewById(R.id.v_a_e_topBar).getBackground()).getColor());

        ProgressBar progress = page.findViewById(R.id.v_a_e_progressBar);
        // Progress below 100 shows the bar at that value, and 100 hides it.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());

        ZJsObject js = (ZJsObject) shadowOf(view).getJavascriptInterface("ZJsObject");
        // pay stores the script function name, and callBack then loads a javascript: URL that
        // calls it with the success flag and the amount.
        js.pay(6, "paid");
        js.callBack(true, 6);
        assertEquals("javascript:paid(true,6)", shadowOf(view).getLastLoadedUrl());
        js.closeWindow();
        assertTrue(page.isFinishing());
    }

    @Test
    public void hiddenBackButtonBlocksTheBackKeyAndHistoryGoesBackFirst() throws InterruptedException {
        WebViewActivity page = open("https://example.test/a", null);
        WebView view = webView(page);
        View backButton = page.findViewById(R.id.v_a_e_backImgBtn);
        ZJsObject js = (ZJsObject) shadowOf(view).getJavascriptInterface("ZJsObject");

        // While the back button is hidden, the back key is consumed and the page stays open.
        onBridgeThread(js::hideBackButton);
        assertEquals(View.GONE, backButton.getVisibility());
        assertTrue(back(page));
        assertFalse(page.isFinishing());

        onBridgeThread(js::showBackButton);
        assertEquals(View.VISIBLE, backButton.getVisibility());
        // With history available, the back button goes back one page instead of closing. Without
        // history, the back key finishes the activity.
        shadowOf(view).setCanGoBack(true);
        backButton.performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(page.isFinishing());

        shadowOf(view).setCanGoBack(false);
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksLoadInPlaceOpenTheirAppOrToast() {
        WebViewActivity page = open("https://example.test/a", null);
        WebView view = webView(page);
        ZWebViewClient client = (ZWebViewClient) shadowOf(view).getWebViewClient();

        // An http(s) link loads in the same view, and the client reports it as handled.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.test/b"));
        assertEquals("https://example.test/b", shadowOf(view).getLastLoadedUrl());

        // A custom-scheme link with no app to resolve it is still reported as handled, but it only
        // shows a toast and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://pay"));
        assertEquals("该应用暂不支持下载", toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://pay"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.tencent.mm";
        app.activityInfo.name = "com.tencent.mm.Pay";
        // Once PackageManager can resolve the same VIEW intent, the client starts an ACTION_VIEW
        // intent carrying the original link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(deeplink, app);
        client.shouldOverrideUrlLoading(view, "weixin://pay");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://pay", started.getDataString());
    }

    @Test
    public void loadErrorClosesAndSslErrorNeverProceeds() {
        WebViewActivity page = open("https://example.test/a", null);
        WebView view = webView(page);
        ZWebViewClient client = (ZWebViewClient) shadowOf(view).getWebViewClient();
        final String[] answer = {null};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() { answer[0] = "proceed"; }

            @Override
            public void cancel() { answer[0] = "cancel"; }
        };
        // Both dialog buttons lead to cancel, and answer reads cancel after each, so proceed is
        // never reached. A null SslError is enough for this client.
        client.onReceivedSslError(view, handler, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("cancel", answer[0]);
        client.onReceivedSslError(view, handler, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("cancel", answer[0]);

        // A load error for the page finishes the activity.
        client.onReceivedError(view, -2, "offline", "https://example.test/a");
        assertTrue(page.isFinishing());
    }

    @Test
    public void webImageIsFetchedOnceThenTakenFromTheCache() throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] body = png.toByteArray();
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 takes a free ephemeral port. Every request is counted and answered with the same
        // 4x3 PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            WebImageView first = new WebImageView(activity);
            first.setUrl(url);
            // until polls until the first view has a drawable, which arrives after exactly one
            // network request.
            until(first::getDrawable);
            assertEquals(1, requests.get());

            WebImageView second = new WebImageView(activity);
            second.setUrl(url);
            // The second view gets the very same Bitmap at once, without a request, so the image
            // came from a cache keyed by URL.
            assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
            assertEquals(1, requests.get());

            // Loading a new URL must not start more dispatcher threads.
            long dispatchers = dispatchers();
            new WebImageView(activity).setUrl(url + "?2");
            assertEquals(dispatchers, dispatchers());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
