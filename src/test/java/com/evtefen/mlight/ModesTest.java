/*
 * Checks two tunnel modes end to end against the loopback SSH and HTTP servers from Peers. Each
 * test writes its settings into the preferences from TunnelFlow, then calls start() and waits for
 * the connected level. It checks that traffic reaches the HTTP server through the local port,
 * calls stop(), and polls until the listening port refuses connections. The second test saves the
 * server row encrypted under "customs" and loads it through LoadConfig, so it must load before
 * start() runs.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.servers.LoadConfig;
import com.evtefen.mlight.util.AESCrypt;
import com.evtefen.mlight.util.ConfigUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Socket;

import app.core.Logger;

@RunWith(RobolectricTestRunner.class)
public class ModesTest extends TunnelFlow {

    @Test
    public void slowDnsTunnelCarriesSshThroughItsLocalPort() throws Exception {
        int http = peers.http();
        prefs().edit().putInt("tunnelType", 5).putString("sshPort", String.valueOf(peers.sshd()))
                .putString("dnsKey", "127.0.0.1").putString("serverNameKey", "ns.example").putString("chaveKey", "key").commit();
        // logText() is the failure message, so a timeout shows the tunnel log.
        assertTrue(logText(), start(20000));
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, Logger.status);
        // The DNS thread listens on the fixed port 2222, and the last assertion polls that port.
        assertEquals(2222, service.dnsThread.listenPort);
        // A GET through the SOCKS port must reach the HTTP server and come back with exactly
        // Peers.BODY.
        assertEquals(Peers.BODY, Peers.getThroughSocks(socksPort, http));
        stop();
        assertTrue(TunnelFlow.waitFor(() -> !portOpen(2222), 3000));
    }

    @Test
    public void udpModeConnectsThroughItsServerAndStopsWithTheTunnel() throws Exception {
        int http = peers.http();
        // Only JaneRoeU is true, and ServerPort points at the loopback HTTP server.
        JSONObject row = new JSONObject().put("JaneRoeU", true).put("udpserver", "localhost").put("ServerPort", String.valueOf(http))
                .put("ServerIP", "127.0.0.1").put("ServerUser", "user").put("ServerPass", "pass").put("udpobfs", "obfs");
        // Every other field gets an empty string, so the row carries the full set of keys.
        for (String key : new String[]{"ProxyIP", "ProxyPort", "SSLPort", "Payload", "SNI", "SlowChave", "NameServer", "SlowDns",
                "udpauth", "udpbuffer", "udpdown", "udpup", "v2rayJson"}) {
            row.put(key, "");
        }
        // Splitting on the empty string gives six one-letter strings, so this sets JaneRoeS,
        // JaneRoeP, JaneRoeH, JaneRoeD, JaneRoeL and JaneRoeV to false.
        for (String mode : "SPHDLV".split("")) {
            row.put("JaneRoe" + mode, false);
        }
        // The list is stored encrypted with ConfigUtil.serversKey, wrapped as {"Servers":[row]}.
        prefs().edit().putString("customs", AESCrypt.encrypt(ConfigUtil.serversKey,
                new JSONObject().put("Servers", new JSONArray().put(row)).toString())).commit();
        // Index 0 picks the single row just stored.
        LoadConfig.loadServerData(0, app, true, null);
        assertTrue(logText(), start(10000));
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, Logger.status);
        // Only the ServerIP value ends up as the SSH server.
        assertArrayEquals(new String[]{"127.0.0.1"}, vpn.bootstrap.settings.sshServers);
        // A plain HTTP request, with no SOCKS handshake, is written straight to socksPort and must
        // be answered with a response ending in Peers.BODY.
        try (Socket socket = new Socket("127.0.0.1", socksPort)) {
            socket.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
            assertTrue(new String(socket.getInputStream().readAllBytes()).endsWith(Peers.BODY));
        }
        stop();
        // The wait succeeds only when the port is closed and the service has stopped itself.
        assertTrue(TunnelFlow.waitFor(() -> !portOpen(socksPort) && shadowOf(vpn).isStoppedBySelf(), 3000));
    }

    /**
     * Any IOException on connect counts as a closed port.
     */
    private static boolean portOpen(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
