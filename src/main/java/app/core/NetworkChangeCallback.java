package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

/** Logs the changes of the default network while the VPN service runs. */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(Network network) {
        Logger.logDebug("Network available: " + network);
    }

    @Override
    public void onLost(Network network) {
        Logger.logDebug("Network lost: " + network);
    }
}
