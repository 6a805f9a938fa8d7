/*
 * Owns one Android Dialog per instance, inflated from a layout resource against the SDK activity.
 * Subclasses call builder first; it records the screen size, creates a non-cancelable dialog and
 * shows it through show(). show hides the navigation bar, re-applies immersive flags whenever the
 * system UI changes, and sizes the root view to 85% of a screen dimension. The typed find helpers
 * all search the inflated root, so they work only after builder has run.
 */
package rentebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import sxk.game.sdk.R;

import rentebex.ZSDK;

public class BaseDialog {

    /**
     * Root of the inflated layout; null until builder runs, and every find helper searches only
     * inside it.
     */
    protected View currentView;
    private Dialog dialog;

    /**
     * Screen size captured once in builder and used by show() to size the dialog; it is not
     * refreshed on later rotation.
     */
    protected int widthPixels;
    protected int heightPixels;

    protected BaseDialog builder(int layout) {
        WindowManager windowManager = (WindowManager) ZSDK.getInstance().activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;

        // Inflating with a null parent drops the root's own layout_ parameters, which is why
        // show() sets explicit FrameLayout parameters.
        currentView = LayoutInflater.from(ZSDK.getInstance().activity).inflate(layout, null);
        dialog = new Dialog(ZSDK.getInstance().activity, R.style.AlertDialogStyle);
        // Back presses and outside taps do not close the dialog, so only dismiss() or a button
        // handler can close it.
        dialog.setCancelable(false);
        dialog.setContentView(currentView);
        //禁用虚拟按键//
        show();
        return this;
    }

    protected void show() {
        //禁用虚拟按键//
        dialog.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // When the bars reappear or any other visibility change occurs, the listener re-applies
        // full immersive sticky flags so the dialog returns to fullscreen.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        });

        //end//

        if (ZSDK.getInstance().getIsLandScape()) {
            //横屏//
            currentView.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (heightPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Width is 85% of a screen side: in landscape a 1080-pixel heightPixels gives 918, and
            // in portrait a 720-pixel widthPixels gives 612; the height wraps content.
            currentView.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.show();
    }

    /**
     * Each typed helper is an unchecked cast, so a wrong view type for the id throws
     * ClassCastException at the call.
     */
    public Button findButtonById(int id) {
        return (Button) findViewById(id);
    }

    public View findViewById(int id) {
        return currentView.findViewById(id);
    }

    public ViewGroup findViewGroupById(int id) {
        return (ViewGroup) findViewById(id);
    }

    public CheckBox findCheckBoxById(int id) {
        return (CheckBox) findViewById(id);
    }

    public ScrollView findScrollViewById(int id) {
        return (ScrollView) findViewById(id);
    }

    public WebView findWebViewById(int id) {
        return (WebView) findViewById(id);
    }

    public TextView findTextViewById(int id) {
        return (TextView) findViewById(id);
    }

    public ListView findListViewById(int id) {
        return (ListView) findViewById(id);
    }

    public EditText findEditTextById(int id) {
        return (EditText) findViewById(id);
    }

    /**
     * Clears the dialog reference after dismissing, so repeated calls do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
