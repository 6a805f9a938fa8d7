package org.velritor.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.velritor.lime.GameActivity;

import com.quicksdk.Sdk;
import com.welrilix.dark.MainActivity;

import rentebex.GameHost;

public class LaunchTest extends GameHost {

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
}
