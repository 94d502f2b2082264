/*
 * Runs the tunnel end to end against local peers from Peers: an SSH server, an HTTP server and
 * front servers placed between the client and the SSH server. Each test stores the tunnel type and
 * port in prefs, then starts the service through the TunnelFlow helpers it inherits. It checks
 * Logger.status, a page fetched through the local SOCKS port and the TunnelController that the
 * service created. The failure tests check that start reports no connection within a short wait,
 * and that stop ends the attempts.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.pausa.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import app.core.Logger;
import app.core.TunnelController;

@RunWith(RobolectricTestRunner.class)
public class EngineTest extends TunnelFlow {

    @Test
    public void startButtonConnectsDirectSshAndStopButtonTearsItDown() throws Exception {
        // The HTTP server is started first, so there is a page to fetch through the tunnel.
        int http = peers.http();
        prefs().edit().putInt("tunnelType", 1).putString("sshPort", String.valueOf(peers.sshd())).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the activity started at launch, so later queue reads belong to this test.
        shadowOf(main).getNextStartedActivity();
        Button button = main.findViewById(R.id.start_button);

        button.performClick();
        // The first click asks for VPN consent; with the prepare result set to null,
        // VpnService.prepare reports consent as already given once the activity gets RESULT_OK.
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        ShadowVpnService.setPrepareResult(null);
        shadowOf(main).receiveResult(consent.intent, android.app.Activity.RESULT_OK, null);
        // With consent given, the activity starts the tunnel service using the startTunnel action.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals("com.evtefen.mlight:startTunnel", started.getAction());
        assertTrue(start(started, 20000));

        assertEquals(ConnectionStatus.LEVEL_CONNECTED, Logger.status);
        assertEquals(Peers.BODY, Peers.getThroughSocks(socksPort, http));
        TunnelController tun2socks = controller();
        // tun2socks must point at the local SOCKS port, with both DNS entries on loopback.
        assertEquals("127.0.0.1:" + socksPort, tun2socks.socksServer);
        assertArrayEquals(new String[]{"127.0.0.1", "127.0.0.1"}, tun2socks.dnsServers);
        // The label changes asynchronously, so it is polled for up to 5 s.
        assertTrue(TunnelFlow.waitFor(() -> main.getString(R.string.stop).equals(button.getText().toString()), 5000));
        assertEquals(main.getString(R.string.state_connected), ((TextView) main.findViewById(R.id.status_label)).getText().toString());

        // The second click stops the tunnel: the status falls back to not connected, tun2socks
        // stops, both services stop themselves, and no activity is started.
        button.performClick();
        assertTrue(TunnelFlow.waitFor(() -> Logger.status == ConnectionStatus.LEVEL_NOTCONNECTED, 20000));
        assertFalse(tun2socks.running);
        assertTrue(TunnelFlow.waitFor(() -> main.getString(R.string.start).equals(button.getText().toString()), 5000));
        assertTrue(TunnelFlow.waitFor(() -> shadowOf(vpn).isStoppedBySelf() && shadowOf(service).isStoppedBySelf(), 5000));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Destroying both services before the next start makes that start build fresh ones.
        vpn.onDestroy();
        serviceController.destroy();

        // Clearing the builder config lets the dns check below see only the lines from the
        // restart.
        ShadowVpnBuilder.config.clear();
        button.performClick();
        assertTrue(start(shadowOf(main).getNextStartedService(), 20000));
        assertTrue(controller() != tun2socks && controller().running);
        assertTrue(ShadowVpnBuilder.config.contains("dns 127.0.0.1"));
    }

    /** Connects with this tunnel type through the given port and fetches a page through the SOCKS port. */
    private void connectAndFetch(int type, int port) throws Exception {
        int http = peers.http();
        prefs().edit().putInt("tunnelType", type).putString("sshPort", String.valueOf(port)).commit();
        // logText() is the failure message, so a failed connect prints the log.
        assertTrue(logText(), start(20000));
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, Logger.status);
        assertEquals(Peers.BODY, Peers.getThroughSocks(socksPort, http));
        stop();
        assertFalse(controller().running);
    }

    @Test
    public void directSshSendsThePayloadFirst() throws Exception {
        Peers.Front front = peers.front(peers.sshd(), false, true, false);
        prefs().edit().putBoolean("usarDefaultPayload", false).putString("proxyPayload", "GET / HTTP/1.1[crlf]Host: [host_port][crlf][crlf]").commit();
        connectAndFetch(1, front.port());
        assertEquals("GET / HTTP/1.1\r\nHost: 127.0.0.1:" + front.port() + "\r\n\r\n", front.lastHeader);
    }

    @Test
    public void httpProxyCarriesTheConnection() throws Exception {
        int sshd = peers.sshd();
        Peers.Front proxy = peers.front(0, false, true, true);
        // Tunnel type 2 dials the proxy from proxyRemoto and proxyRemotoPorta and sends CONNECT
        // for the SSH server's address, with [protocol] expanded to HTTP/1.1.
        prefs().edit().putString("proxyRemoto", "127.0.0.1").putString("proxyRemotoPorta", String.valueOf(proxy.port()))
                .putString("proxyPayload", "CONNECT [host_port] [protocol][crlf][crlf]").commit();
        connectAndFetch(2, sshd);
        assertEquals("CONNECT 127.0.0.1:" + sshd + " HTTP/1.1\r\n\r\n", proxy.lastHeader);
    }

    @Test
    public void tlsWithSni() throws Exception {
        prefs().edit().putString("wsPayload", "localhost").commit();
        connectAndFetch(3, peers.front(peers.sshd(), true, false, false).port());
    }

    @Test
    public void tlsWithSniAndPayload() throws Exception {
        Peers.Front front = peers.front(peers.sshd(), true, true, false);
        prefs().edit().putString("wsPayload", "localhost").putBoolean("usarDefaultPayload", false)
                .putString("proxyPayload", "GET /ws HTTP/1.1[crlf]Upgrade: websocket[crlf][crlf]").commit();
        connectAndFetch(4, front.port());
        assertTrue(front.lastHeader.startsWith("GET /ws HTTP/1.1"));
    }

    @Test
    public void wrongPasswordIsRefusedAndRetriedUntilStopped() throws Exception {
        prefs().edit().putInt("tunnelType", 1).putString("sshPort", String.valueOf(peers.sshd())).putString("sshPass", "wrong").commit();
        // With a wrong password, no connection is made within 6 s, the log shows the refusal text,
        // and stop ends the retries.
        assertFalse(start(6000));
        assertTrue(logText().contains("usuário ou senha incoreto"));
        assertTrue(Logger.status != ConnectionStatus.LEVEL_CONNECTED);
        stop();
    }

    @Test
    public void aServerWhoseHostKeyChangedIsRefused() throws Exception {
        // The first run connects through the front; then the front is pointed at a server with
        // another host key, and the second start must fail, so the key from the first run is kept
        // across runs.
        Peers.Front front = peers.front(peers.sshd(), false, false, false);
        prefs().edit().putInt("tunnelType", 1).putString("sshPort", String.valueOf(front.port())).commit();
        assertTrue(start(20000));
        stop();
        vpn.onDestroy();

        front.target = peers.sshd("target/test-hostkey-other.ser");
        assertFalse(start(6000));
        assertTrue(Logger.status != ConnectionStatus.LEVEL_CONNECTED);
        stop();
    }

    @Test
    public void unreachableHostNeverConnects() throws Exception {
        // freePort gives a port with nothing listening, so every attempt fails and the status
        // stays at connecting rather than falling back to not connected.
        prefs().edit().putInt("tunnelType", 1).putString("sshPort", String.valueOf(Peers.freePort())).commit();
        assertFalse(start(4000));
        assertEquals(ConnectionStatus.LEVEL_CONNECTING, Logger.status);
        stop();
    }

    @Test
    public void lostConnectionReconnects() throws Exception {
        Peers.Front front = peers.front(peers.sshd(), false, false, false);
        int http = peers.http();
        prefs().edit().putInt("tunnelType", 1).putString("sshPort", String.valueOf(front.port())).commit();
        assertTrue(start(20000));

        // Dropping the front's connections breaks the live session; the service must log the
        // reconnect within 20 s and carry traffic again.
        front.dropConnections();
        assertTrue(logText(), TunnelFlow.waitFor(() -> logText().contains("Reconectado com sucesso"), 20000));
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, Logger.status);
        assertEquals(Peers.BODY, Peers.getThroughSocks(socksPort, http));
    }
}
