/*
 * Drives the channel layer end to end: plugins are registered by class name and kind and loaded,
 * then channel answers are fed through the notifier fields of the QuickSDK singleton, and each
 * test checks the event the recording game object received. The channel's User, Payment and Extend
 * singletons are read back to see what the SDK handed over. Tests that need the channel first run
 * loadGamePlugins. Where the same event name is awaited twice, events is cleared in between
 * because await returns the first match.
 */
package org.velritor.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.evvodex.sxkdhalldlwz.gqyx.wxapi.WXEntryActivity;
import com.evvodex.sxkdhalldlwz.gqyx.wxapi.WXPayEntryActivity;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import rentebex.GameHost;
import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.IVideo;

public class ChannelTest extends GameHost {

    /**
     * A full role record in the shape setGameRoleInfo takes; the pay test also sends a copy with
     * the power key renamed, to check that an incomplete record does not replace the stored role.
     */
    private static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"一区\",\"name\":\"阿飞\",\"id\":\"r9\","
            + "\"balance\":\"10\",\"vip\":\"2\",\"level\":\"30\",\"createTime\":\"1700000000\",\"power\":\"999\",\"isCreate\":false}";

    /**
     * Registers the four plugins the game registers at start, in the same order, and blocks until
     * plugin_inited, so every caller starts with init, login, pay and solib.SoPlugin loaded.
     */
    private void loadGamePlugins() throws Exception {
        SxkGameSDK.registeringSDKPlugins("org.velritor.extension.Init", "init");
        SxkGameSDK.registeringSDKPlugins("org.velritor.extension.LianHuiLogin", "login");
        SxkGameSDK.registeringSDKPlugins("org.velritor.extension.LianHuiPay", "pay");
        SxkGameSDK.registeringSDKPlugins("solib.SoPlugin", "plugin");
        SxkGameSDK.loadRegisteringPlugins();
        await("plugin_inited");
    }

    /**
     * The prefix includes the separating space, so count("login") does not match a login_error
     * entry.
     */
    private int count(String name) {
        int n = 0;
        for (String event : events) if (event.startsWith(name + " ")) n++;
        return n;
    }

    /**
     * A class that cannot be found yields plugin_error with code -1 while loading; a failed
     * channel init arrives as code 400 with the channel's code and message joined by a comma.
     */
    @Test
    public void loadErrorsReachTheGame() throws Exception {
        SxkGameSDK.registeringSDKPlugins("org.velritor.extension.Init", "init");
        SxkGameSDK.registeringSDKPlugins("com.example.Missing", "plugin");
        SxkGameSDK.loadRegisteringPlugins();
        assertEquals(-1, new JSONObject(await("plugin_error")).getInt("code"));
        events.clear();
        QuickSDK.getInstance().initNotifier.onFailed("-1", "offline");
        assertEquals("{\"code\":400,\"error\":\"-1,offline\"}", await("plugin_error"));
    }

    /**
     * Each login call gets one answer: the channel's user becomes login_success with channel 0,
     * and a channel failure becomes code 404 with code and message comma-joined.
     */
    @Test
    public void eachLoginGetsOneAnswer() throws Exception {
        loadGamePlugins();
        SxkGameSDK.login();
        UserInfo user = new UserInfo();
        user.setUserName("ann");
        user.setUID("u1");
        user.setToken("t1");
        QuickSDK.getInstance().loginNotifier.onSuccess(user);
        assertEquals("{\"name\":\"ann\",\"uid\":\"u1\",\"token\":\"t1\",\"channel\":0}", await("login_success"));
        assertEquals(0, count("login_error"));

        SxkGameSDK.login();
        QuickSDK.getInstance().loginNotifier.onFailed("5", "bad");
        assertEquals("{\"code\":404,\"error\":\"5,bad\"}", await("login_error"));
        events.clear();
        // With no channel answer fed, this third login still ends in exactly one event, a code-400
        // error, and leaves no user info stored.
        SxkGameSDK.login();
        assertEquals("{\"code\":400,\"error\":\"cannel\"}", await("login_error"));
        assertEquals(1, events.size());
        assertFalse(SxkGameSDK.hasUserInfo());
    }

    /**
     * A logout reports login_out and a channel failure login_out_error; a logout started on the
     * channel side and a channel account switch both reach the game as onSwitchUser, the switch
     * carrying the new uid.
     */
    @Test
    public void logoutAndChannelSwitches() throws Exception {
        loadGamePlugins();
        SxkGameSDK.logout();
        assertEquals("", await("login_out"));
        SxkGameSDK.logout();
        QuickSDK.getInstance().logoutNotifier.onFailed("1", "busy");
        assertEquals("", await("login_out_error"));

        events.clear();
        QuickSDK.getInstance().logoutNotifier.onSuccess();
        assertEquals("", await("onSwitchUser"));
        events.clear();
        UserInfo user = new UserInfo();
        user.setUID("u2");
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(user);
        assertEquals("u2", new JSONObject(await("onSwitchUser")).getString("uid"));
    }

    /**
     * Order id, callback URL and role are stored before pay; setGameRoleInfo puts the parsed role
     * on both LianHuiLogin and the channel's User, and pay hands the channel that same role object
     * with the amount as a double.
     */
    @Test
    public void payHandsTheOrderAndRoleToTheChannel() throws Exception {
        loadGamePlugins();
        SxkGameSDK.callPlugin("setOrderId", "[\"o1\"]");
        SxkGameSDK.callPlugin("setCallbackUrl", "[\"https://game.example.test/cb\"]");
        SxkGameSDK.callPlugin("setGameRoleInfo", new JSONArray().put(ROLE).toString());
        GameRoleInfo role = LianHuiLogin.currentGameRoleInfo;
        assertSame(role, User.getInstance().roleInfo);
        SxkGameSDK.callPlugin("setGameRoleInfo", new JSONArray().put(ROLE.replace("\"power\"", "\"powr\"")).toString());
        assertSame(role, LianHuiLogin.currentGameRoleInfo);

        // Before any channel answer, the test expects pay_error code 500 carrying the order id,
        // product name and none; the later channel success yields pay_check with an empty payload.
        SxkGameSDK.pay("g1", "钻石", "60钻石", 6);
        assertEquals("{\"code\":500,\"error\":\"o1,钻石,none\"}", await("pay_error"));
        assertEquals("https://game.example.test/cb", Payment.getInstance().orderInfo.getCallbackUrl());
        assertEquals(6.0, Payment.getInstance().orderInfo.getAmount(), 0);
        assertSame(role, Payment.getInstance().roleInfo);
        QuickSDK.getInstance().payNotifier.onSuccess("o1", "钻石", "none");
        assertEquals("", await("pay_check"));
    }

    /**
     * Real-name lookup is only asked of the channel when its Extend lists function 105 as
     * supported; otherwise no callback is registered. The age in the channel's answer becomes
     * ZSDK's authentication age.
     */
    @Test
    public void realNameAppliesTheChannelsAge() throws Exception {
        loadGamePlugins();
        SxkGameSDK.callPlugin("realName", "[]");
        assertNull(Extend.getInstance().functionCallBack);
        Extend.getInstance().supportedFunctions.add(105);
        SxkGameSDK.callPlugin("realName", "[]");
        Extend.getInstance().functionCallBack.onSuccess(new JSONObject("{\"age\":16}"));
        assertEquals(16, ZSDK.getInstance().getAuthenticationAge());
    }

    /**
     * With no channel exit dialog, exitGame first shows a confirm dialog whose positive button
     * ends the process; once the channel reports its own dialog, exitGame reaches System.exit
     * without any button press.
     */
    @Test
    public void exitAsksFirstUnlessTheChannelHasItsOwnDialog() throws Exception {
        loadGamePlugins();
        SxkGameSDK.callPlugin("exitGame", "[]");
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertExits(new Runnable() {
            public void run() {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        });
        QuickSDK.getInstance().showExitDialog = true;
        assertExits(new Runnable() {
            public void run() {
                SxkGameSDK.callPlugin("exitGame", "[]");
            }
        });
    }

    /**
     * Test video plugin: init always succeeds, and showVideo fails with code 3 while the static
     * error is set, otherwise succeeds with a JSON naming the runtime class, which tells which
     * registered plugin ran.
     */
    public static class Ad implements IVideo {
        static String error;
        public void init(SDKListener listener) { listener.onSuccess(null); }
        public void showVideo(SDKListener listener) {
            if (error != null) listener.onError(3, error);
            else listener.onSuccess(new JSONObject(Collections.singletonMap("who", getClass().getSimpleName())));
        }
    }
    /**
     * Its success payload names OtherAd, so the video test can tell the two plugins apart.
     */
    public static class OtherAd extends Ad {}

    /**
     * Both plugins register as video and the reward names Ad, so the first one registered gets the
     * call; a listener error becomes video_error with code and message. error is static and
     * outlives the test, hence the reset first.
     */
    @Test
    public void videoGoesToTheFirstVideoPlugin() throws Exception {
        Ad.error = null;
        SxkGameSDK.registeringSDKPlugins(Ad.class.getName(), "video");
        SxkGameSDK.registeringSDKPlugins(OtherAd.class.getName(), "video");
        SxkGameSDK.loadRegisteringPlugins();
        await("plugin_inited");
        SxkGameSDK.showVideoAd();
        assertEquals("{\"who\":\"Ad\"}", await("video_reward"));
        Ad.error = "no fill";
        SxkGameSDK.showVideoAd();
        assertEquals("{\"code\":3,\"error\":\"no fill\"}", await("video_error"));
    }

    /**
     * The channel type is 0, matching the channel field of the login answer, and both callback
     * activities stay open after setup.
     */
    @Test
    public void channelTypeAndWeChatCallbacks() {
        assertEquals(0, HXLianHuiQuickSDK.getChannelType());
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }
}
