package app.core;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Stand-in for tun2socks, the native core that turns the VPN interface's packets into connections
 * to a SOCKS server; no package serves it and it cannot run here. It takes the interface and the
 * settings as tun2socks would, checks that the SOCKS server answers, reports through the VPN's log,
 * and closes the interface when the VPN stops. It moves no packets.
 */
public final class TunnelController {
    public final ParcelFileDescriptor tun;
    public final VpnBootstrap bootstrap;
    public String socksServer;
    public String[] dnsServers;
    public boolean dnsForward;
    public String udpgw;
    public boolean transparentDns;
    public volatile boolean running;

    public TunnelController(ParcelFileDescriptor tun, VpnBootstrap bootstrap) {
        this.tun = tun;
        this.bootstrap = bootstrap;
    }

    /** False when there is no VPN interface (the VPN was not allowed) or the SOCKS server does not answer. */
    public boolean start(String socks, String[] dns, boolean dnsForward, String udpgw, boolean transparentDns) {
        if (tun == null) {
            return false;
        }
        int colon = socks.lastIndexOf(':');
        try (Socket probe = new Socket()) {
            probe.connect(new InetSocketAddress(socks.substring(0, colon), Integer.parseInt(socks.substring(colon + 1))), 3000);
        } catch (IOException | RuntimeException e) {
            bootstrap.filterLog("tun2socks: SOCKS server " + socks + " does not answer");
            return false;
        }
        this.socksServer = socks;
        this.dnsServers = dns;
        this.dnsForward = dnsForward;
        this.udpgw = udpgw;
        this.transparentDns = transparentDns;
        running = true;
        bootstrap.filterLog("tun2socks: SOCKS " + socks + ", DNS " + Arrays.toString(dns) + (udpgw == null ? "" : ", udpgw " + udpgw));
        return true;
    }

    public void stopTunnel() {
        running = false;
    }

    public void stopVpnAndTunnel() {
        running = false;
        try {
            if (tun != null) {
                tun.close();
            }
        } catch (IOException ignored) {
        }
    }
}
