package app.core;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.LocalStreamForwarder;

/** Keeps the tunnel busy: every 10 seconds opens a connection to the ping server through it. */
public final class PingTask extends Thread {
    public final Connection connection;
    public final String server;

    public PingTask(Connection connection, String server) {
        this.connection = connection;
        this.server = server;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                long start = System.currentTimeMillis();
                LocalStreamForwarder forwarder = connection.createLocalStreamForwarder(server, 80);
                forwarder.close();
                Logger.logDebug("Ping " + server + ": " + (System.currentTimeMillis() - start) + " ms");
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Logger.logDebug("Ping " + server + ": " + e.getMessage());
                return;
            }
        }
    }
}
