/*
 * Tests the hot-update plugin solib.SoPlugin, reached through SxkGameSDK.callPlugin and
 * callPluginString with JSON array arguments; the plugin answers through named events. Before each
 * test, a local HTTP server starts serving whatever bytes the files map holds for a request path,
 * and the plugin is registered and loaded. checkUrl acts on the file type. Zip archives are
 * downloaded, decrypted when a password is given, unpacked into a cache folder named after the
 * archive, and reported. APKs go to the system installer, and a .rar fails. cacheSo records an
 * installed version, which canUpdate, getApplicationCache and getApplicationMainSoPath read back.
 */
package solib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.velritor.extension.SplashActivity;
import org.velritor.extension.SxkGameSDK;

import rentebex.GameHost;

public class HotUpdateTest extends GameHost {

    /**
     * Path of the main library entry inside every test archive, and also under each unpacked
     * version folder.
     */
    private static final String SO = "lib/arm64-v8a/libApplicationMain.so";
    /**
     * Maps a request path to its response body. A path with no entry gets a 404 without a body.
     */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private HttpServer server;
    private File cache;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        cache = activity.getCacheDir();
        // The plugin has to finish init before any call, so setup waits on plugin_inited.
        SxkGameSDK.registeringSDKPlugins("solib.SoPlugin", "plugin");
        SxkGameSDK.loadRegisteringPlugins();
        await("plugin_inited");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A zip holding libApplicationMain.so, encrypted when password is not null. */
    private byte[] zip(String password) throws Exception {
        File so = File.createTempFile("main", ".so");
        // Four bytes are enough content for the entry, because the tests only check that the file
        // exists after unpacking.
        Files.write(so.toPath(), new byte[] {0x7f, 'E', 'L', 'F'});
        File zip = File.createTempFile("update", ".zip");
        // Removed so that zip4j creates a new archive at this path.
        zip.delete();
        ZipParameters parameters = new ZipParameters();
        parameters.setFileNameInZip(SO);
        if (password != null) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        }
        new ZipFile(zip, password == null ? null : password.toCharArray()).addFile(so, parameters);
        return Files.readAllBytes(zip.toPath());
    }

    private void check(String path, String password) {
        // The password travels as a string, and the tests pass the text null when the archive has
        // none.
        SxkGameSDK.callPlugin("checkUrl", new JSONArray().put(url(path)).put(password).toString());
    }

    private String call(String func, String... args) {
        return SxkGameSDK.callPluginString(func, new JSONArray(java.util.Arrays.asList(args)).toString());
    }

    @Test
    public void zipUpdateDownloadsReportsAndExtractsIntoAnEmptiedFolder() throws Exception {
        files.put("/game/v2.zip", zip(null));
        // The leftover file should be gone after the update, because extraction starts from an
        // emptied folder.
        new File(cache, "v2").mkdirs();
        new File(cache, "v2/stale.txt").createNewFile();
        check("/game/v2.zip", "null");
        assertEquals("{\"code\":0,\"msg\":\"1.0\"}", await("update_progress"));
        // update_success carries msg as a JSON string. It holds the source URL, lastVersion taken
        // from the archive name without its extension, the unpacked library path and the kept zip
        // file.
        JSONObject msg = new JSONObject(new JSONObject(await("update_success")).getString("msg"));
        assertEquals(url("/game/v2.zip"), msg.getString("url"));
        assertEquals("v2", msg.getString("lastVersion"));
        assertEquals(new File(cache, "v2/" + SO).getPath(), msg.getString("mainSoPath"));
        assertTrue(new File(msg.getString("mainSoPath")).exists());
        assertTrue(new File(msg.getString("zipFile")).exists());
        assertFalse(new File(cache, "v2/stale.txt").exists());
    }

    @Test
    public void passwordZipAndEachFailure() throws Exception {
        files.put("/game/locked.zip", zip("secret"));
        files.put("/game/broken.zip", new byte[] {1, 2, 3, 4});
        check("/game/locked.zip", "secret");
        assertTrue(new File(new JSONObject(new JSONObject(await("update_success")).getString("msg"))
                .getString("mainSoPath")).exists());

        // Each row holds a path, a password and the expected message. A wrong password and a
        // non-zip body both fail as a damaged archive, and a 404 fails as a network error naming
        // the URL, all with code 1002. The .rar type fails with code 1001.
        String[][] cases = {{"/game/locked.zip", "wrong", "压缩包损坏"}, {"/game/broken.zip", "null", "压缩包损坏"},
                {"/game/gone.zip", "null", "网络异常(" + url("/game/gone.zip") + ")"}, {"/game/v3.rar", "null", "更新内容格式错误"}};
        for (String[] c : cases) {
            events.clear();
            check(c[0], c[1]);
            JSONObject fail = new JSONObject(await("update_fail"));
            assertEquals(c[2], fail.getString("msg"));
            assertEquals(c[0].endsWith(".rar") ? 1001 : 1002, fail.getInt("code"));
        }

        // After cacheSo records this URL as version locked, checking the same URL again sends
        // update_success_enter with code 0.
        call("cacheSo", url("/game/locked.zip"), "locked", "x", "2");
        check("/game/locked.zip", "secret");
        assertEquals(0, new JSONObject(await("update_success_enter")).getInt("code"));
    }

    @Test
    public void apkDownloadsOnceAndOpensTheInstaller() throws Exception {
        files.put("/app/new.apk", new byte[] {'P', 'K'});
        check("/app/new.apk", "null");
        // The download completes asynchronously, so until polls for the started installer intent.
        Intent install = until(shadowOf(activity)::getNextStartedActivity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.evvodex.sxkdhalldlwz.gqyx.DownloadFileProvider/download/new.apk", install.getDataString());

        // With the server emptied, a second check still opens the installer with the same URI, so
        // the downloaded file is reused.
        files.clear();
        check("/app/new.apk", "null");
        assertEquals(install.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void unzipReportsSuccessOrABadFile() throws Exception {
        File zip = new File(cache, "u.zip");
        Files.write(zip.toPath(), zip(null));
        call("unzip", zip.getPath(), new File(cache, "out").getPath());
        await("unzip_success");
        assertTrue(new File(cache, "out/" + SO).exists());
        Files.write(zip.toPath(), new byte[] {9, 9});
        call("unzip", zip.getPath(), new File(cache, "out2").getPath());
        // A two-byte file fails with code 1002 and the message zip error.
        assertEquals("{\"code\":1002,\"msg\":\"zip error\"}", await("unzip_fail"));
    }

    @Test
    public void cachedUpdateState() throws Exception {
        // Before any cacheSo call, updates are allowed, the cache folder is empty, the bare
        // library name is returned, and the ABI is one of the two listed.
        assertEquals("true", call("canUpdate", "https://cdn.example.test/v2.zip"));
        assertEquals("", call("getApplicationCache"));
        assertEquals("ApplicationMain", call("getApplicationMainSoPath"));
        assertTrue(call("getBuildABI").matches("arm64-v8a|armeabi-v7a"));

        File so = new File(cache, "v2/" + SO);
        so.getParentFile().mkdirs();
        so.createNewFile();
        // The path given here has doubled separators, yet getApplicationMainSoPath returns
        // so.getPath(). After this call the same URL can no longer update, while another URL still
        // can.
        call("cacheSo", "https://cdn.example.test/v2.zip", "v2", cache + "//v2//" + SO, "2");
        assertEquals("false", call("canUpdate", "https://cdn.example.test/v2.zip"));
        assertEquals("true", call("canUpdate", "https://cdn.example.test/v3.zip"));
        assertEquals(new File(cache, "v2").getPath(), call("getApplicationCache"));
        assertEquals(so.getPath(), call("getApplicationMainSoPath"));

        // With 1 as the last argument, or once the recorded file is deleted, the bare library name
        // is returned again.
        call("cacheSo", "https://cdn.example.test/v2.zip", "v2", so.getPath(), "1");
        assertEquals("ApplicationMain", call("getApplicationMainSoPath"));
        call("cacheSo", "https://cdn.example.test/v2.zip", "v2", so.getPath(), "2");
        so.delete();
        assertEquals("ApplicationMain", call("getApplicationMainSoPath"));
    }

    @Test
    public void resetAppRestartsTheLauncher() {
        // resetApp goes through the exit path, so it runs inside assertExits. It leaves a
        // SplashActivity launch with FLAG_ACTIVITY_CLEAR_TASK set.
        assertExits(new Runnable() {
            public void run() {
                call("resetApp");
            }
        });
        Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
