/*
 * Thin wrappers over android.util.Log at info, warning and error levels, all under one tag so the
 * SDK's output can be filtered together.
 */
package rentebex.utils;

import android.util.Log;

/**
 * Writes to Android's log under the tag "ZSDK"; the parts of one call are joined with spaces.
 */
public class SDKLog {

    private static final String TAG = "ZSDK";

    public static void log(String... msg) {
        Log.i(TAG, String.join(" ", msg));
    }

    public static void warring(String... msg) {
        Log.w(TAG, String.join(" ", msg));
    }

    public static void error(String... msg) {
        Log.e(TAG, String.join(" ", msg));
    }
}
