/*
 * Checks the device services the game calls through SxkGameSDK against Robolectric shadows: the
 * text-input activity and orientation, vibration, clipboard, toast and mail, memory and version
 * queries, the signature digest, Wi-Fi state, font glyphs, the privacy gate on the process name,
 * and ending or restarting the app. System services are taken from the test's main activity so
 * their shadows see what the SDK did.
 */
package rentebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.velritor.extension.SplashActivity;
import org.velritor.extension.SxkGameSDK;

import rentebex.activitys.EditActivity;
import sxk.game.sdk.R;

public class DeviceTest extends GameHost {

    /**
     * showKeyboard only starts EditActivity, so the helper builds it from the captured intent to
     * get a live instance.
     */
    private EditActivity keyboard(String text, int maxLength) {
        SxkGameSDK.showKeyboard(text, maxLength);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /**
     * A limit of 8 cuts "hello world" to 8 characters as it is set; Done sends input_changed
     * before input_close and then finishes the activity.
     */
    @Test
    public void keyboardSendsTheTextThenCloses() throws Exception {
        EditActivity edit = keyboard("hello", 8);
        EditText field = edit.findViewById(R.id.rentebex_editview);
        assertEquals("hello", field.getText().toString());
        field.setText("hello world");
        assertEquals("hello wo", field.getText().toString());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("{\"text\":\"hello wo\"}", await("input_changed"));
        assertEquals("", await("input_close"));
        assertTrue(events.indexOf("input_changed {\"text\":\"hello wo\"}") < events.indexOf("input_close "));
        assertTrue(edit.isFinishing());
    }

    /**
     * The configuration change must not recreate the activity, and the SDK then reports landscape.
     * A length of 0 caps the field at 120 characters; in landscape the input box is pinned to the
     * top, in portrait it is not, and a click on rentebex_editactivityview also sends the text.
     */
    @Test
    public void keyboardDefaultsTo120AndFollowsLandscape() throws Exception {
        SxkGameSDK.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertFalse(activity.isDestroyed());
        assertTrue(ZSDK.getInstance().getIsLandScape());
        EditActivity edit = keyboard(null, 0);
        EditText field = edit.findViewById(R.id.rentebex_editview);
        char[] text = new char[130];
        Arrays.fill(text, 'x');
        field.setText(new String(text));
        assertEquals(120, field.getText().length());
        RelativeLayout box = edit.findViewById(R.id.rentebex_editbgview);
        assertNotEquals(0, ((RelativeLayout.LayoutParams) box.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        edit.findViewById(R.id.rentebex_editactivityview).performClick();
        assertEquals(120, new JSONObject(await("input_changed")).getString("text").length());

        SxkGameSDK.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        assertFalse(ZSDK.getInstance().getIsLandScape());
        box = keyboard("", 0).findViewById(R.id.rentebex_editbgview);
        assertEquals(0, ((RelativeLayout.LayoutParams) box.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    /**
     * Vibration lasts the asked milliseconds and can be cancelled, copyText fills the primary
     * clip, the long toast uses the SDK's layout, and sendMail opens a titled chooser wrapping a
     * message/rfc822 intent with recipient, subject and body.
     */
    @Test
    public void vibrationClipboardToastAndMail() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        SxkGameSDK.vibrate(300);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        SxkGameSDK.cannelVibrate();
        assertTrue(shadowOf(vibrator).isCancelled());

        SxkGameSDK.copyText("GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ZSDK.getInstance().showLongToast("已复制");
        assertEquals("已复制", toastText());

        SxkGameSDK.sendMail("help@example.test", "Bug", "It broke", "发送邮件");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("发送邮件", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("help@example.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Memory comes back as JSON with availMem and totalMem from ActivityManager.MemoryInfo; model
     * and system version are Build.MODEL and Build.VERSION.RELEASE.
     */
    @Test
    public void deviceQueries() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000;
        memory.totalMem = 4000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        JSONObject json = new JSONObject(SxkGameSDK.getApplictionMemory());
        assertEquals(1000, json.getLong("availMem"));
        assertEquals(4000, json.getLong("totalMem"));

        assertEquals(1, SxkGameSDK.getVersionCode());
        assertEquals("1.0", SxkGameSDK.getVersionName());
        assertEquals(Build.MODEL, SxkGameSDK.getModel());
        assertEquals(Build.VERSION.RELEASE, SxkGameSDK.getSystemVersion());
    }

    /**
     * With no signatures the digest is an empty string; with one it is the lowercase hex MD5 of
     * its bytes, each byte written as two digits.
     */
    @Test
    public void signatureIsTheLowercaseMd5OfTheCertificate() {
        assertEquals("", SxkGameSDK.getSIGBuffer());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {6})};
        // MD5 of the byte 6: its first and last bytes need their leading zero.
        assertEquals("06eca1b437c7904cc3ce6546c8110110", SxkGameSDK.getSIGBuffer());
    }

    /**
     * Only a network whose capabilities include transport type 1,
     * NetworkCapabilities.TRANSPORT_WIFI, counts; capabilities with no transport, or no active
     * network, answer false.
     */
    @Test
    public void wifiOnlyOnAWifiNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(),
                ShadowNetworkCapabilities.newInstance());
        assertFalse(SxkGameSDK.isWifiConnected());
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(),
                shadowOf(ShadowNetworkCapabilities.newInstance()).addTransportType(1));
        assertTrue(SxkGameSDK.isWifiConnected());
        shadowOf(manager).clearAllNetworks();
        assertFalse(SxkGameSDK.isWifiConnected());
    }

    /**
     * Native graphics mode gives real font rendering so glyph lookup works. Before a font is
     * loaded every check is false; afterwards a letter the font has is true and a private-use code
     * point it lacks stays false.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glyphsOfTheLoadedFont() {
        assertFalse(SxkGameSDK.hasGlyph("A"));
        SxkGameSDK.loadNativeFont("fonts/DejaVuSans.ttf");
        assertTrue(SxkGameSDK.hasGlyph("A"));
        assertFalse(SxkGameSDK.hasGlyph("\uE000"));
    }

    /**
     * The process name stays null until the privacy agreement is accepted; afterwards the main
     * process reports the package name.
     */
    @Test
    public void processNameOnlyAfterConsent() {
        assertNull(ZSDK.getInstance().getProcessName(activity, Process.myPid()));
        ZSDK.getInstance().agreeToPrivacyAgreement();
        assertEquals(activity.getPackageName(), ZSDK.getInstance().getProcessName(activity, Process.myPid()));
    }

    /**
     * close finishes the activity and exits; resetApp starts SplashActivity in a new, cleared task
     * before exiting, so the app comes back from its start.
     */
    @Test
    public void closeAndResetEndTheProcess() {
        assertExits(new Runnable() {
            public void run() {
                SxkGameSDK.close();
            }
        });
        assertTrue(activity.isFinishing());
        assertExits(new Runnable() {
            public void run() {
                SxkGameSDK.resetApp();
            }
        });
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
