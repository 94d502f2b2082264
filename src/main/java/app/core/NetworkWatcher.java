package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

/** When the network comes back after it was lost, a connected tunnel reconnects. */
public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final TunnelManager manager;
    public volatile boolean lost;

    public NetworkWatcher(int kind, TunnelManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void onLost(Network network) {
        lost = true;
        Logger.logDebug("Network lost");
    }

    @Override
    public void onAvailable(Network network) {
        if (lost && manager.connected && !manager.stopRequested) {
            lost = false;
            new Thread(manager::reconnect).start();
        }
    }
}
