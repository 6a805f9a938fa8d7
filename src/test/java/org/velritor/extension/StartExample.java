/*
 * Runs the start sequence a real launch goes through, with no assertions: splash to main activity,
 * install-time permissions granted, then init with a plain HaxeObject, permission access, the four
 * plugins registered and loaded, and a login. Each looper idle runs the posted work of the step
 * before it, so plugin loading has finished before login is called.
 */
package org.velritor.extension;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velritor.lime.HaxeObject;

import com.welrilix.dark.MainActivity;

/**
 * The start: launches the app as Android does and makes the calls the game's Haxe code makes at
 * start; the HaxeObject stand-in prints every event the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash posts its hand-off, so the next started activity exists only after the looper
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Install-time permissions of the manifest, granted as Android grants them.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE);

        SxkGameSDK.init(new HaxeObject());
        SxkGameSDK.permissionAccess(1);
        SxkGameSDK.registeringSDKPlugins("org.velritor.extension.Init", "init");
        SxkGameSDK.registeringSDKPlugins("org.velritor.extension.LianHuiLogin", "login");
        SxkGameSDK.registeringSDKPlugins("org.velritor.extension.LianHuiPay", "pay");
        SxkGameSDK.registeringSDKPlugins("solib.SoPlugin", "plugin");
        SxkGameSDK.loadRegisteringPlugins();
        shadowOf(Looper.getMainLooper()).idle();
        SxkGameSDK.login();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
