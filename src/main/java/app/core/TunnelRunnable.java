package app.core;

import android.content.Intent;
import android.widget.Toast;

import com.evtefen.mlight.R;
import com.evtefen.mlight.V2Service;

/** TunnelManager's side tasks: 0 tears the tunnel down, 3 logs its latency, 4 says debug mode is on. */
public final class TunnelRunnable implements Runnable {
    public final TunnelManager manager;
    public final int kind;

    public TunnelRunnable(TunnelManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        TunnelManager tm = manager;
        switch (kind) {
            case 0:
                new Thread(() -> {
                    if (tm.pingTask != null) {
                        tm.pingTask.interrupt();
                    }
                    tm.closeSsh();
                    if (tm.dnsServer != null) {
                        tm.dnsServer.stopServer();
                        tm.dnsServer = null;
                    }
                    if (tm.v2rayCore != null) {
                        tm.context.startService(new Intent(tm.context, V2Service.class).putExtra("COMMAND", ServiceCommand.STOP_SERVICE));
                        tm.v2rayCore = null;
                    }
                    try {
                        tm.connectivityManager.unregisterNetworkCallback(tm.networkCallback);
                    } catch (IllegalArgumentException ignored) {
                    }
                    tm.connected = false;
                    Logger.updateStatus("DESCONECTADO", tm.context.getString(R.string.state_disconnected));
                    if (tm.stopLatch != null) {
                        tm.stopLatch.countDown();
                    }
                }).start();
                return;
            case 3:
                try {
                    long start = System.currentTimeMillis();
                    tm.sshConnection.ping();
                    Logger.logInfo(tm.context.getString(R.string.latency_log, System.currentTimeMillis() - start));
                } catch (Exception e) {
                    Logger.logDebug("Ping: " + e.getMessage());
                }
                return;
            default:
                Toast.makeText(tm.context, R.string.debug_mode_on, Toast.LENGTH_SHORT).show();
        }
    }
}
