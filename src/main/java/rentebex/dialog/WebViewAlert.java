/*
 * Alert whose content area is a WebView showing a URL. The Alert constructor calls
 * onBuilderDisplay, which inflates the web view layout into the content box and sets up
 * JavaScript, zoom, viewport and the SDK web clients. Only after the super call returns is _url
 * assigned and loaded, because the hook runs before this class's fields are set.
 */
package rentebex.dialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import sxk.game.sdk.R;

import rentebex.ZSDK;
import rentebex.events.AlertListener;
import rentebex.web.ZWebChromeClient;
import rentebex.web.ZWebViewClient;

public class WebViewAlert extends Alert {

    private String _url;

    /**
     * Defaults to a fixed ok label, no cancel button and no listener, so ok simply dismisses.
     */
    public static WebViewAlert show(String url, String title) {
        return show(url, title, "确定", null, null);
    }

    public static WebViewAlert show(String url, String title, String ok, String cancel, final AlertListener onClick) {
        return new WebViewAlert(url, title, ok, cancel, onClick);
    }

    private WebViewAlert(String url, String title, String ok, String cancel, final AlertListener onClick) {
        super(title, null, ok, cancel, onClick);
        _url = url;
        // Loading happens here, not in onBuilderDisplay, where _url would still be null.
        findWebViewById(R.id.webview).loadUrl(_url);
    }

    @Override
    protected void onBuilderDisplay() {
        //构建内容区//
        ViewGroup box = (ViewGroup) findViewById(R.id.box);
        LayoutInflater.from(ZSDK.getInstance().activity).inflate(R.layout.v2_webview, box);

        WebView webView = (WebView) findViewById(R.id.webview);
        //设置支持javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Together with setLoadWithOverviewMode, wide viewport lets pages use their viewport width
        // and start zoomed out to fit the dialog.
        webView.getSettings().setUseWideViewPort(true);
        //end//

        //设置WebChromeClient和WebViewClient//
        webView.setWebChromeClient(new ZWebChromeClient(null));
        webView.setWebViewClient(new ZWebViewClient(null));
        //end//

        webView.getSettings().setLoadWithOverviewMode(true);
        // Scripts in file URLs cannot reach content from other origins.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

    }
}
