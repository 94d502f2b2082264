/*
 * Tests the server-list update that MainActivity runs at launch against a local HTTP server.
 * Before each test, the cached list file is deleted and a server is started that answers every
 * request with the answer field and counts requests. JsonDownloadTask.url is pointed at that
 * server. Each test sets answer, or stops the server, before launching the activity. It then
 * checks the toast text and whether the cached list changed. The bundled list's version is 1.0.0,
 * which the equal-version and refused-connection cases rely on.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evtefen.mlight.pausa.MainActivity;
import com.evtefen.mlight.util.AESCrypt;
import com.evtefen.mlight.util.ConfigUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.AppState;
import app.core.JsonDownloadTask;

@RunWith(RobolectricTestRunner.class)
public class ServerUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The cached list file; deleting it leaves only the bundled list.
     */
    private final File cached = new File(app.getFilesDir(), AppState.CONFIG_FILE);
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread sets it.
     */
    private volatile String answer;

    @Before
    public void serve() throws Exception {
        // Clears a list cached by an earlier test, so each launch starts from the bundled version.
        cached.delete();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Every request goes to this server at the path "/servers".
        JsonDownloadTask.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/servers";
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    /**
     * Builds an update answer: the config with this version and one server row is encrypted with
     * ConfigUtil.serversKey and placed under "data".
     */
    private static String list(String version, String name) throws Exception {
        JSONObject config = new JSONObject().put("Version", version)
                .put("Servers", new JSONArray().put(new JSONObject().put("Name", name).put("MyServer", "").put("Flag", "BR")));
        return new JSONObject().put("data", AESCrypt.encrypt(ConfigUtil.serversKey, config.toString())).toString();
    }

    private String launchAndWaitForToast() {
        // Launching MainActivity triggers the update check; its outcome is shown as a toast.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TunnelFlow.waitFor(() -> ShadowToast.shownToastCount() > 0, 10000));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newerListReplacesTheBundledOneAndIsCheckedAgainEveryFiveMinutes() throws Exception {
        // Version 1.0.5 is newer than the bundled 1.0.0, so the list is replaced and saved.
        answer = list("1.0.5", "Fresh");
        assertEquals("Servidores atualizados", launchAndWaitForToast());
        assertEquals("1.0.5", new ConfigUtil(app).getVersion());
        assertEquals("Fresh", new ConfigUtil(app).getServersArray().getJSONObject(0).getString("Name"));

        // Counted now, so the later check can prove no new toast appears.
        int toasts = ShadowToast.shownToastCount();
        // Advancing the main looper five minutes triggers the second request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(TunnelFlow.waitFor(() -> requests.get() == 2, 10000));
        // The condition never holds, so this only leaves time for a toast that should not come.
        TunnelFlow.waitFor(() -> false, 500);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void sameVersionIsAlreadyUpToDate() throws Exception {
        // Same version as the bundled list: no toast of success and no cache file written.
        answer = list("1.0.0", "Same");
        assertEquals("Servidores já atualizados", launchAndWaitForToast());
        assertFalse(cached.exists());
    }

    @Test
    public void corruptAnswerReportsTheErrorAndKeepsTheList() {
        // The "data" value can't be decrypted, so an error is reported and nothing is cached.
        answer = "{\"data\":\"garbage\"}";
        assertEquals("Erro ao processar atualização", launchAndWaitForToast());
        assertFalse(cached.exists());
    }

    @Test
    public void refusedConnectionReportsTheError() {
        // Stopped before launch, so the connection is refused and the bundled version stays 1.0.0.
        server.stop(0);
        assertEquals("Erro ao obter servidores", launchAndWaitForToast());
        assertEquals("1.0.0", new ConfigUtil(app).getVersion());
    }
}
