package app.core;

import android.content.Context;

import com.evtefen.mlight.config.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the SlowDNS client core (a DNS tunnel, which no package serves). Like the core it
 * listens on 127.0.0.1:2222 for the SSH connection, but it relays each connection to the SSH
 * server over plain TCP instead of through DNS queries to the name server. Interrupting it stops it.
 */
public class TunnelThread extends Thread {
    public final int listenPort;
    public final String targetHost;
    public final int targetPort;
    public volatile ServerSocket server;

    /** The SlowDNS tunnel of the settings (dnsKey, serverNameKey, chaveKey) to sshServer:sshPort. */
    public TunnelThread(Context context) {
        this(2222, new Settings(context).getPrivString("sshServer"), parsePort(new Settings(context).getPrivString("sshPort")));
        Settings settings = new Settings(context);
        Logger.logInfo("SlowDNS: name server " + settings.getPrivString("serverNameKey") + " through DNS " + settings.getPrivString("dnsKey"));
    }

    public TunnelThread(int listenPort, String targetHost, int targetPort) {
        super("relay-" + listenPort);
        this.listenPort = listenPort;
        this.targetHost = targetHost;
        this.targetPort = targetPort;
    }

    private static int parsePort(String port) {
        try {
            return Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return 22;
        }
    }

    /** Opens the local port; after this returns, connections to it are accepted. */
    public synchronized void listen() throws IOException {
        if (server == null) {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), listenPort));
        }
    }

    @Override
    public void run() {
        try {
            listen();
            while (!isInterrupted()) {
                Socket client = server.accept();
                Socket target = new Socket();
                try {
                    target.connect(new InetSocketAddress(targetHost, targetPort), 10000);
                } catch (IOException e) {
                    client.close();
                    continue;
                }
                pipe(client, target);
                pipe(target, client);
            }
        } catch (IOException e) {
            if (!isInterrupted()) {
                Logger.logError("Relay " + listenPort + ": " + e.getMessage());
            }
        }
    }

    /** Copies from one socket to the other on its own thread; the end of either closes both. */
    public static void pipe(Socket from, Socket to) {
        Thread copier = new Thread(() -> {
            byte[] buffer = new byte[16384];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        });
        copier.setDaemon(true);
        copier.start();
    }

    @Override
    public void interrupt() {
        super.interrupt();
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
    }
}
