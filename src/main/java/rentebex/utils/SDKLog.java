package rentebex.utils;

import android.util.Log;

/**
 * Writes to Android's log under the tag "ZSDK"; the parts of one call are joined with spaces.
 */
public class SDKLog {

    private static final String TAG = "ZSDK";

    public static void log(String... msg) {
        Log.i(TAG, join(msg));
    }

    public static void warring(String... msg) {
        Log.w(TAG, join(msg));
    }

    public static void error(String... msg) {
        Log.e(TAG, join(msg));
    }

    private static String join(String... msg) {
        StringBuilder sb = new StringBuilder();
        for (String s : msg) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(s);
        }
        return sb.toString();
    }
}
