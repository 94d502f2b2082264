package app.core;

import android.content.Context;

import com.evtefen.mlight.config.Settings;

/**
 * Stand-in for the UDP/Hysteria client core, which no package serves. It takes the udp* settings as
 * the core does and opens the local SOCKS port (sshPortaLocal), but it relays each connection to
 * the server host of "udpserver", at the port of "sshPort", over plain TCP: no Hysteria, obfuscation
 * or speed limits.
 */
public final class DnsProxyServer {
    public final Context context;
    public TunnelThread relay;

    public DnsProxyServer(Context context) {
        this.context = context;
    }

    public void startServer() {
        Settings settings = new Settings(context);
        String server = settings.getPrivString("udpserver");
        relay = new TunnelThread(Integer.parseInt(settings.getPrivString("sshPortaLocal")), server,
                Integer.parseInt(settings.getPrivString("sshPort")));
        try {
            relay.listen();
        } catch (Exception e) {
            Logger.logError("UDP: " + e.getMessage());
            return;
        }
        relay.start();
        Logger.logInfo("UDP: " + server + " (obfs " + settings.getPrivString("udpobfs") + ", up " + settings.getPrivString("udpup")
                + ", down " + settings.getPrivString("udpdown") + ", buffer " + settings.getPrivString("udpbuffer") + ")");
    }

    public void stopServer() {
        if (relay != null) {
            relay.interrupt();
            relay = null;
        }
    }
}
