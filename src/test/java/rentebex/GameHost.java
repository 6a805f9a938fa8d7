/*
 * Base of the Robolectric tests: before each test it clears static state that would leak between
 * tests, builds and resumes MainActivity, and installs a recording HaxeObject so events holds
 * every message the game would get. await and until poll that list while running the main looper,
 * and assertExits lets code that calls System.exit run without ending the test JVM.
 */
package rentebex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.velritor.extension.SxkGameSDK;
import org.velritor.lime.HaxeObject;

import com.welrilix.dark.MainActivity;

import sxk.game.sdk.R;

/**
 * Starts the game's main activity as the host does and calls SxkGameSDK.init with a HaxeObject
 * that records every event the game receives as "name payload".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {

    /** Classes whose static state lives across tests in one Robolectric sandbox. */
    private static final String[] STATEFUL = {
        "rentebex.ZSDK", "rentebex.utils.SharedObject", "rentebex.utils.FontGlyphTools",
        "rentebex.web.WebImageView", "rentebex.utils.AddictionUtils", "rentebex.dialog.ComplianceAlert",
        "rentebex.dialog.PermissionPrompt", "rentebex.activitys.EditActivity",
        "org.velritor.extension.LianHuiLogin", "org.velritor.extension.LianHuiPay", "solib.ApkManager",
        "solib.ZipExtractorTask", "com.quicksdk.QuickSDK", "com.quicksdk.Sdk", "com.quicksdk.User",
        "com.quicksdk.Payment", "com.quicksdk.Extend", "com.download.library.DownloadImpl",
    };

    /**
     * Filled in send order; await returns the first match, so tests clear it before waiting on an
     * event name again.
     */
    public final List<String> events = new ArrayList<String>();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() throws Exception {
        // Runs before the activity is built, so setup fills the statics afresh; final fields are
        // skipped, and ints get 0 because a primitive field cannot take null.
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        SxkGameSDK.init(new HaxeObject() {
            @Override
            public Object call2(String function, Object name, Object payload) {
                events.add(name + " " + payload);
                return null;
            }
        });
        // Lets work posted during init run before the test body starts.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until found answers non-null (work of other threads too); returns that. */
    public static <T> T until(Supplier<T> found) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep bound the wait at about 10 s; the sleep gives background
        // threads time, and each idle delivers what they posted to the main looper.
        for (int i = 0; i < 1000; i++) {
            idle();
            T value = found.get();
            if (value != null) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("not reached in 10 s");
    }

    /** Waits for the event; returns its payload. */
    public String await(final String name) throws InterruptedException {
        // Matching on the name plus a space means await("login_out") never returns a
        // login_out_error event; the payload is everything after that space, empty when the game
        // got an empty string.
        return until(() -> {
            for (String event : events) {
                if (event.startsWith(name + " ")) return event.substring(name.length() + 1);
            }
            return null;
        });
    }

    /**
     * Reads the text view inside the latest toast's custom view, as the SDK's toasts carry their
     * text there.
     */
    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }

    /** Runs call, which must reach System.exit; the exit is stopped and the JVM goes on. */
    public static void assertExits(Runnable call) {
        final boolean[] reached = {false};
        // checkPermission allows everything so only exit is intercepted; checkExit records the
        // attempt and throws, unwinding out of System.exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                reached[0] = true;
                throw new SecurityException("exit stopped");
            }
        });
        try {
            call.run();
            // Idling inside the try also catches an exit that call only posts to the main looper.
            idle();
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so later tests run without the interceptor even when the call
            // throws something else.
            System.setSecurityManager(null);
        }
        assertTrue("System.exit not reached", reached[0]);
    }
}
