/*
 * Handles navigation and load errors for a WebView: http and https links stay in the same view,
 * other schemes go to ZSDK's deeplink handling, a load error finishes the activity, and an SSL
 * error opens a dialog. _activity may be null, which skips both the finish and the dialog.
 */
package rentebex.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rentebex.ZSDK;
import rentebex.utils.SDKLog;

public class ZWebViewClient extends WebViewClient {

    private Activity _activity;

    public ZWebViewClient(Activity activity){
        super();
        _activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        SDKLog.log("跳转处理："+url);
        if(url.indexOf("http")!=0){
            // If ZSDK cannot open the link, a toast is shown and nothing loads.
            if(ZSDK.getInstance().cheakDeeplink(url)){
                ZSDK.getInstance().openDeeplink(url);
            }else{
                ZSDK.getInstance().showLongToast("该应用暂不支持下载");
            }
        }else{
            view.loadUrl(url);
        }
        // Returning true tells the WebView the app handled the URL, so it does not load it itself.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        SDKLog.warring("网页加载失败:"+failingUrl+","+description+","+errorCode);
        if(_activity==null)
            return;
        _activity.finish();
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if(_activity==null)
            return;
        // The load is cancelled on a certificate error whichever button the user taps
        AlertDialog.Builder b = new AlertDialog.Builder(_activity);
        b.setMessage("错误ssl证书无效");
        b.setPositiveButton("continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        b.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = b.create();
        dialog.show();
    }
}
