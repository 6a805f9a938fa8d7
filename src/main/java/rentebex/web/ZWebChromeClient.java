/*
 * Mirrors page load progress onto the activity's progress bar, showing it while loading and hiding
 * it at 100. If the activity is null or has no such bar, updates do nothing beyond the super call.
 */
package rentebex.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import sxk.game.sdk.R;

import rentebex.utils.SDKLog;

public class ZWebChromeClient extends WebChromeClient {

    private Activity _activity;

    private ProgressBar progress;

    public ZWebChromeClient(Activity activity){
        _activity = activity;

        if(_activity!=null)
            progress = _activity.findViewById(R.id.v_a_e_progressBar);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if(progress==null){
            return;
        }
        progress.setProgress(newProgress);
        // Progress runs from 0 to 100, so only a finished load hides the bar.
        if(newProgress==100){
            progress.setVisibility(View.GONE);
        }else{
            progress.setVisibility(View.VISIBLE);
        }
        SDKLog.log("WebView onProgress "+newProgress);
    }
}
