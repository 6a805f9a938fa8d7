/*
 * Shows a web page inside the SDK: the WebView gets JavaScript, the SDK's chrome and page clients,
 * and a ZJsObject the page's scripts can call. The top-bar button and the hardware back key both
 * step back through the page history and close the activity once there is none. While the page has
 * hidden the back button through jsObject, the back key is swallowed.
 */
package rentebex.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import sxk.game.sdk.R;

import rentebex.web.ZJsObject;
import rentebex.web.ZWebChromeClient;
import rentebex.web.ZWebViewClient;

/**
 * Opened by ZSDK.openWebView with the extras "url" and, optionally, "color" for the top bar.
 */
public class WebViewActivity extends BaseActivitiy {

    private WebView webView;
    /**
     * Kept as a field so onKeyDown can ask it whether the page has hidden the back button.
     */
    private ZJsObject jsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_a_e_webview);

        // Checked first so the layout's own colour stays when no colour is passed; otherwise the
        // default 0 would make the bar transparent.
        if (getIntent().hasExtra("color")) {
            findViewById(R.id.v_a_e_topBar).setBackgroundColor(getIntent().getIntExtra("color", 0));
        }

        webView = findViewById(R.id.v_a_e_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ZWebChromeClient(this));
        webView.setWebViewClient(new ZWebViewClient(this));
        jsObject = new ZJsObject(this);
        // Exposed to page scripts under the name ZJsObject; it only works because JavaScript was
        // enabled above.
        webView.addJavascriptInterface(jsObject, "ZJsObject");

        findViewById(R.id.v_a_e_backImgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Loaded last, after the clients and the JavaScript object are in place, so the first page
        // already sees them.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    // 网页有历史时后退，否则关闭
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the page hides the back button, the back key does nothing.
            if (!jsObject.getHide()) {
                goBack();
            }
            // Returning true consumes the key, so the activity's default back handling never
            // finishes the screen behind the page's back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
