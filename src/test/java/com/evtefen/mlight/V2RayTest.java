/*
 * End-to-end tests of the tunnel in V2Ray mode. The first test runs a vmess server core on
 * loopback with Libv2ray.runCore and stores, in v2rayjson, a client config whose SOCKS inbound
 * leads to that server. It then starts the tunnel, builds the V2Service that PausaService asks
 * for, and fetches from the local HTTP peer through the client's SOCKS port. It stops with the
 * broadcast plus the second V2Service start, after which the SOCKS port must refuse connections.
 * The second test feeds invalid JSON and expects "V2Ray Error" in the log and a stop request;
 * stopServer kills the server process after each test.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtefen.mlight.logger.ConnectionStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.UUID;

import YoohPH.libv2ray.Libv2ray;
import app.core.CoreService;
import app.core.Logger;

@RunWith(RobolectricTestRunner.class)
public class V2RayTest extends TunnelFlow {
    /**
     * The loopback vmess server process, killed after each test.
     */
    private Process server;

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void v2rayModeRunsTheCoreAgainstALoopbackServerAndStopsIt() throws Exception {
        int http = peers.http();
        int vmessPort = Peers.freePort();
        int clientSocks = Peers.freePort();
        // The same user object goes into the server's clients and the client's vnext, because
        // vmess only accepts an id the server lists.
        String id = UUID.randomUUID().toString();
        JSONObject user = new JSONObject().put("id", id).put("alterId", 0);
        JSONObject serverConfig = new JSONObject()
                .put("inbounds", new JSONArray().put(new JSONObject().put("listen", "127.0.0.1").put("port", vmessPort).put("protocol", "vmess")
                        .put("settings", new JSONObject().put("clients", new JSONArray().put(user)))))
                .put("outbounds", new JSONArray().put(new JSONObject().put("protocol", "freedom")));
        // Writes v2ray-config.json and v2ray.log into the target directory, relative to the
        // working directory.
        server = Libv2ray.runCore(serverConfig.toString(), new File("target"));
        JSONObject client = new JSONObject()
                .put("inbounds", new JSONArray().put(new JSONObject().put("listen", "127.0.0.1").put("port", clientSocks).put("protocol", "socks")
                        .put("settings", new JSONObject().put("auth", "noauth"))))
                .put("outbounds", new JSONArray().put(new JSONObject().put("protocol", "vmess").put("settings", new JSONObject()
                        .put("vnext", new JSONArray().put(new JSONObject().put("address", "127.0.0.1").put("port", vmessPort).put("users", new JSONArray().put(user)))))));
        // The client config is added to the preferences set up by resetState, which PausaService
        // reads.
        prefs().edit().putInt("tunnelType", 7).putString("v2rayjson", client.toString()).commit();

        start(new Intent("com.evtefen.mlight:startTunnel"), 100);
        Intent startCore = nextStarted(V2Service.class, 15000);
        // Built by hand from the start PausaService asked for, with start id 1.
        ServiceController<V2Service> v2 = Robolectric.buildService(V2Service.class, startCore).create().startCommand(0, 1);
        // On failure the assertion message is the whole log text, to show where the connection
        // stalled.
        assertTrue(logText(), TunnelFlow.waitFor(() -> Logger.status == ConnectionStatus.LEVEL_CONNECTED && v2.get().vpnRunning, 15000));
        // The body must arrive through clientSocks, so the client core did relay through the vmess
        // server.
        assertEquals(Peers.BODY, Peers.getThroughSocks(clientSocks, http));
        // The core service must be in the foreground with notification id 1.
        assertEquals(1, shadowOf(v2.get()).getLastForegroundNotificationId());

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PausaService.stopServiceAction));
        // After the broadcast PausaService asks for V2Service again; delivering that start to the
        // same instance as start id 2 is what stops the core.
        v2.withIntent(nextStarted(V2Service.class, 10000)).startCommand(0, 2);
        assertTrue(TunnelFlow.waitFor(() -> Logger.status == ConnectionStatus.LEVEL_NOTCONNECTED, 10000));
        assertNull(CoreService.getInstance().core);
        // A successful fetch throws AssertionError, which the IOException catch does not swallow,
        // so only a refused or failed connection passes.
        try {
            Peers.getThroughSocks(clientSocks, http);
            throw new AssertionError("the core still runs");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void malformedV2rayConfigStopsTheTunnel() {
        prefs().edit().putInt("tunnelType", 7).putString("v2rayjson", "{ not json").commit();
        start(new Intent("com.evtefen.mlight:startTunnel"), 100);
        // Both must hold within 10 s: the error is logged and the tunnel has been asked to stop.
        assertTrue(TunnelFlow.waitFor(() -> logText().contains("V2Ray Error") && service.tunnel.stopRequested, 10000));
        stop();
    }
}
