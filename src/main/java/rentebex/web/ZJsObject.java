/*
 * Methods marked @JavascriptInterface can be called by page script in WebViewActivity's WebView to
 * store a payment callback name, toggle the back button or close the activity. Java later reports
 * the result by calling the stored callback through callBack, and _isHidden keeps the back-button
 * state for getHide.
 */
package rentebex.web;

import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import sxk.game.sdk.R;

import rentebex.activitys.WebViewActivity;

public class ZJsObject {

    private Boolean _isHidden;
    private String _callBack;

    private WebView _webView;

    private WebViewActivity _activity;

    public ZJsObject(WebViewActivity activity){
        this._activity = activity;
        this._webView = activity.findViewById(R.id.v_a_e_webview);
        this._isHidden = false;
    }

    @JavascriptInterface
    public void pay(int amount,String callBack){
        _callBack = callBack;
    }
    @JavascriptInterface
    public void hideBackButton(){
        this._isHidden = true;
        // Script calls arrive on a WebView background thread, so the view change is posted to the
        // UI thread.
        this._activity.runOnUiThread(() -> this._activity.findViewById(R.id.v_a_e_backImgBtn).setVisibility(View.GONE));
    }

    @JavascriptInterface
    public void showBackButton(){
        this._isHidden = false;
        this._activity.runOnUiThread(() -> this._activity.findViewById(R.id.v_a_e_backImgBtn).setVisibility(View.VISIBLE));
    }
    @JavascriptInterface
    public void closeWindow(){
        this._activity.finish();
    }

    public Boolean getHide(){
        return this._isHidden;
    }

    public void callBack(Boolean isOK,int amount){
        Log.i("KengSDK","JAVA Call JS "+isOK+" "+amount);
        // If pay was never called the name is null and the call is dropped.
        if(!isFunctionName(this._callBack)){
            Log.w("KengSDK","JS callback name rejected: "+this._callBack);
            return;
        }
        // With name game.onPay, isOK true and amount 50, this loads
        // javascript:game.onPay(true,50).
        this._webView.loadUrl("javascript:"+this._callBack+"("+isOK+","+amount+")");
    }

    private static boolean isFunctionName(String name){
        // Allows only JavaScript identifiers joined by dots; brackets, spaces, quotes or
        // semicolons fail the match.
        return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    }
}
