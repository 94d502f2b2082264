package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtefen.mlight.PausaService;

/** PausaService's stop and restart broadcasts. */
public final class StatusReceiver extends BroadcastReceiver {
    public final int kind;
    public final PausaService service;

    public StatusReceiver(int kind, PausaService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TunnelManager tunnel = service.tunnel;
        if (PausaService.stopServiceAction.equals(intent.getAction())) {
            if (tunnel != null) {
                tunnel.stopTunnel();
            } else {
                service.stopSelf();
            }
        } else if (PausaService.restartServiceAction.equals(intent.getAction()) && tunnel != null) {
            new Thread(tunnel::reconnect).start();
        }
    }
}
