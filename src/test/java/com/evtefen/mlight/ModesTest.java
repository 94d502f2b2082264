package com.evtefen.mlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evtefen.mlight.logger.ConnectionStatus;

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
        assertTrue(logText(), start(20000));
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, Logger.status);
        assertEquals(2222, service.dnsThread.listenPort);
        assertEquals(Peers.BODY, Peers.getThroughSocks(socksPort, http));
        stop();
        assertTrue(TunnelFlow.waitFor(() -> !portOpen(2222), 3000));
    }

    @Test
    public void udpModeStartsItsServerFromTheSettingsAndStopsItWithTheTunnel() throws Exception {
        int http = peers.http();
        prefs().edit().putInt("tunnelType", 6).putString("udpserver", "127.0.0.1:" + http).putString("udpobfs", "obfs").commit();
        start(new Intent("com.evtefen.mlight:startTunnel"), 100);
        assertTrue(TunnelFlow.waitFor(() -> service.tunnel != null && service.tunnel.dnsStarted && portOpen(socksPort), 10000));
        try (Socket socket = new Socket("127.0.0.1", socksPort)) {
            socket.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
            assertTrue(new String(socket.getInputStream().readAllBytes()).endsWith(Peers.BODY));
        }
        stop();
        assertTrue(TunnelFlow.waitFor(() -> !portOpen(socksPort), 3000));
    }

    private static boolean portOpen(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
