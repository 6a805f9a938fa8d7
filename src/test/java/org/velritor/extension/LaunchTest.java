/*
 * Checks the path from launch to a running game: SplashActivity starts MainActivity and finishes,
 * MainActivity installs SxkGameSDK and HXLianHuiQuickSDK as extensions in that order, and the main
 * activity's lifecycle callbacks reach both the channel's Sdk and any registered plugin
 * implementing ActivityLifeCycle.
 */
package org.velritor.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.velritor.lime.GameActivity;

import com.quicksdk.Sdk;
import com.welrilix.dark.MainActivity;

import rentebex.GameHost;
import rentebex.events.SDKListener;
import rentebex.plugins.ActivityLifeCycle;
import rentebex.plugins.IInit;

public class LaunchTest extends GameHost {

    /**
     * The splash hands off only after the main looper runs, so idle comes before reading the next
     * started activity. The main activity built from that intent forwards onResume to the channel
     * and becomes Extension.mainActivity; after re-init with SxkGameSDK.haxeObject, plugin_inited
     * still reaching events shows events keep going to the recorder.
     */
    @Test
    public void splashLeadsToMainActivityWithBothExtensionsAndPluginsLoad() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(2, GameActivity.extensions.size());
        assertTrue(GameActivity.extensions.get(0) instanceof SxkGameSDK);
        assertTrue(GameActivity.extensions.get(1) instanceof HXLianHuiQuickSDK);
        assertEquals("onResume", Sdk.getInstance().lastCall);
        assertTrue(Extension.mainActivity == main);

        SxkGameSDK.init(SxkGameSDK.haxeObject);
        SxkGameSDK.registeringSDKPlugins("org.velritor.extension.Init", "init");
        SxkGameSDK.registeringSDKPlugins("org.velritor.extension.LianHuiLogin", "login");
        SxkGameSDK.loadRegisteringPlugins();
        assertEquals("", await("plugin_inited"));
    }

    /** A plugin of the game's that follows the activity's lifecycle. */
    public static class LifePlugin implements IInit, ActivityLifeCycle {
        /**
         * Static so the test can read what the SDK's own instance recorded; it outlives each test,
         * so the test clears it first.
         */
        static final List<String> calls = new ArrayList<String>();
        public void init(SDKListener listener) { listener.onSuccess(null); }
        public void onResume() { calls.add("onResume"); }
        public void onPause() { calls.add("onPause"); }
        public void onDestroy() { calls.add("onDestroy"); }
        public void onStart() { calls.add("onStart"); }
        public void onStop() { calls.add("onStop"); }
        public void onRestart() { calls.add("onRestart"); }
        public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("onRequestPermissionsResult");
        }
    }

    /**
     * Drives the main activity through pause, stop, restart, resume, a new intent, an activity
     * result, a permission result and destroy, while Sdk.lastCall shows the channel saw the latest
     * pause, resume and destroy. The TreeSet sorts and removes duplicates, so only that each
     * callback reached the plugin is checked, not order or count; onStart comes from the restart.
     */
    @Test
    public void lifecycleReachesPluginsAndTheChannel() throws Exception {
        LifePlugin.calls.clear();
        SxkGameSDK.registeringSDKPlugins(LifePlugin.class.getName(), "plugin");
        SxkGameSDK.loadRegisteringPlugins();
        await("plugin_inited");
        controller.pause();
        assertEquals("onPause", Sdk.getInstance().lastCall);
        controller.stop().restart().resume();
        assertEquals("onResume", Sdk.getInstance().lastCall);
        controller.newIntent(new Intent());
        Intent request = new Intent(Intent.ACTION_VIEW);
        // receiveResult hands the result of this pending request back through onActivityResult,
        // which the plugin must then see.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, 0, null);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().destroy();
        assertEquals("onDestroy", Sdk.getInstance().lastCall);
        assertEquals("[onActivityResult, onDestroy, onNewIntent, onPause, onRequestPermissionsResult, onRestart, "
                + "onResume, onStart, onStop]", new TreeSet<String>(LifePlugin.calls).toString());
    }
}
