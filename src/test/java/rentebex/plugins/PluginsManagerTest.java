/*
 * Checks PluginsManager's reflective plugin loading, using nested Probe subclasses that record
 * their simple names when init succeeds. register queues class names with a type, sortRegister
 * orders them, and load creates each plugin in turn and inits it, reporting to a PluginListener
 * whose callbacks go into the results list. A plugin error, or a class that cannot be built, stops
 * the chain, and a later load resumes from that plugin. callStringArgs is checked against Probe's
 * join overloads.
 */
package rentebex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rentebex.events.PluginListener;
import rentebex.events.SDKListener;

@RunWith(RobolectricTestRunner.class)
public class PluginsManagerTest {

    /**
     * Static because plugin instances are created by PluginsManager rather than by the test. Each
     * test that reads it clears it first.
     */
    static final List<String> loaded = new ArrayList<String>();
    /**
     * When set, the first Flaky init reports error 7 and clears the flag, so the next attempt
     * succeeds.
     */
    static boolean failOnce;

    public static class Probe implements IInit {
        public void init(SDKListener listener) {
            if (this instanceof Flaky && failOnce) {
                failOnce = false;
                listener.onError(7, "not yet");
                return;
            }
            loaded.add(getClass().getSimpleName());
            listener.onSuccess(null);
        }
        /**
         * Overloads taking zero to six strings, used to find which argument counts callStringArgs
         * can dispatch.
         */
        public String join() { return "-"; }
        public String join(String a) { return a; }
        public String join(String a, String b) { return a + b; }
        public String join(String a, String b, String c) { return a + b + c; }
        public String join(String a, String b, String c, String d) { return a + b + c + d; }
        public String join(String a, String b, String c, String d, String e) { return a + b + c + d + e; }
        public String join(String a, String b, String c, String d, String e, String f) { return a + b + c + d + e + f; }
    }
    public static class Rest extends Probe {}
    public static class Video extends Probe {}
    public static class Pay extends Probe {}
    public static class Init extends Probe {}
    public static class Flaky extends Probe {}
    public static class Broken extends Probe {
        /**
         * The constructor always throws, so reflective creation fails and load has to report an
         * error.
         */
        public Broken() { throw new IllegalStateException("no channel"); }
    }

    private final List<String> results = new ArrayList<String>();
    private final PluginListener listener = new PluginListener() {
        public void onInitSuccess() { results.add("inited"); }
        public void onError(int code, String errMsg) { results.add(code + " " + errMsg); }
    };

    /**
     * getName returns the binary name, with $ for nested classes, which is the form Class.forName
     * accepts.
     */
    private static String name(Class<?> c) {
        return c.getName();
    }

    @Test
    public void loadsInitThenPayThenTheRestInRegistrationOrder() {
        loaded.clear();
        PluginsManager plugins = new PluginsManager();
        plugins.register(name(Rest.class), PluginType.PLUGIN);
        plugins.register(name(Video.class), PluginType.VIDEO);
        plugins.register(name(Pay.class), PluginType.PAY);
        plugins.register(name(Init.class), PluginType.INIT);
        plugins.sortRegister();
        plugins.load(listener);
        // Init comes first and Pay second whatever the registration order. Rest and Video keep
        // their registration order, and a single inited follows the last plugin.
        assertEquals("[Init, Pay, Rest, Video]", loaded.toString());
        assertEquals("[inited]", results.toString());
    }

    @Test
    public void anErrorStopsTheChainAndLoadRetriesThatPlugin() {
        loaded.clear();
        failOnce = true;
        PluginsManager plugins = new PluginsManager();
        plugins.register(name(Init.class), PluginType.INIT);
        plugins.register(name(Flaky.class), PluginType.PLUGIN);
        plugins.register("com.example.Missing", PluginType.PLUGIN);
        plugins.register(name(Rest.class), PluginType.PLUGIN);
        plugins.sortRegister();
        plugins.load(listener);
        // Flaky's error stops the chain, so Rest is not tried. The second load resumes at Flaky
        // without reloading Init, then stops at the missing class, so Rest never loads and no
        // inited is reported.
        assertEquals("[Init]", loaded.toString());
        plugins.load(listener);
        assertEquals("[Init, Flaky]", loaded.toString());
        assertEquals("[7 not yet, -1 Plugin load fail：com.example.Missing]", results.toString());
    }

    @Test
    public void aPluginThatCannotBeBuiltReportsAnError() {
        PluginsManager plugins = new PluginsManager();
        plugins.register(name(Broken.class), PluginType.PLUGIN);
        // Without sortRegister, load still reports the construction failure with code -1 and the
        // class name.
        plugins.load(listener);
        assertEquals("[-1 Plugin load fail：" + name(Broken.class) + "]", results.toString());
    }

    @Test
    public void stringCallsTakeZeroToSixStringArguments() throws Exception {
        PluginsManager plugins = new PluginsManager();
        plugins.register(name(Rest.class), PluginType.PLUGIN);
        plugins.sortRegister();
        plugins.load(listener);
        String expected = "-";
        JSONArray args = new JSONArray();
        // Trace: with no arguments join() gives "-". After 1 is added, expected becomes "1", then
        // "12", and so on. Each round therefore checks join with i-1 integer arguments arriving as
        // strings, ending with five.
        for (int i = 1; i <= 6; i++) {
            assertEquals(expected, plugins.callStringArgs("join", args));
            args.put(i);
            expected = (i == 1 ? "" : expected) + i;
        }
        // Six arguments still match. Seven arguments, or an unknown method name, make
        // callStringArgs return null.
        assertEquals("123456", plugins.callStringArgs("join", args));
        args.put(7);
        assertNull(plugins.callStringArgs("join", args));
        assertNull(plugins.callStringArgs("split", new JSONArray()));
    }
}
