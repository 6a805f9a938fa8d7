/*
 * Base activity for the SDK's screens; the full-screen reset runs right after super.onCreate,
 * before any subclass sets its content view.
 */
package rentebex.activitys;

import android.app.Activity;
import android.os.Bundle;

import rentebex.ZSDK;

/**
 * Keeps the game's full screen on the SDK's own activities.
 */
public class BaseActivitiy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZSDK.getInstance().resetToFullScreen(this);
    }
}
