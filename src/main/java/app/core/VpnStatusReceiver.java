/*
 * Reacts to two broadcast actions by stopping the tunnel through the TunnelManager given at
 * construction. A start broadcast reporting success is ignored, as is any other action.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The VPN service's start and disconnect broadcasts: a failed start or a disconnect stops the tunnel. */
public final class VpnStatusReceiver extends BroadcastReceiver {
    public final TunnelManager manager;

    public VpnStatusReceiver(TunnelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("tunnelVpnStartBroadcast".equals(intent.getAction())) {
            // A missing success extra reads as false, so the tunnel is stopped and an error is
            // logged.
            if (!intent.getBooleanExtra("tunnelVpnStartSuccessExtra", false)) {
                Logger.logError("VPN: the tunnel did not start");
                manager.stopTunnel();
            }
        } else if ("tunnelVpnDisconnectBroadcast".equals(intent.getAction())) {
            manager.stopTunnel();
        }
    }
}
