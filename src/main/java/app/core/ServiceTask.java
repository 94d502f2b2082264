package app.core;

import com.evtefen.mlight.PausaService;
import com.evtefen.mlight.R;

/** Kind 0 starts the tunnel of a PausaService (and the DNS tunnel for type 5); kind 1, once the tunnel ended, stops the service. */
public final class ServiceTask implements Runnable {
    public final PausaService service;
    public final int kind;

    public ServiceTask(PausaService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        PausaService s = service;
        if (kind != 0) {
            Logger.updateStatus("DESCONECTADO", s.getString(R.string.state_disconnected));
            s.stopSelf();
            return;
        }
        synchronized (s) {
            if (s.tunnel != null) {
                return;
            }
            TunnelManager tunnel = new TunnelManager(s.mainHandler, s, !s.settings.prefs.getBoolean("protegerConfig", false));
            tunnel.serviceRef = new ComponentHolder(s);
            s.tunnel = tunnel;
            if (s.settings.prefs.getInt("tunnelType", 1) == 5) {
                s.dnsThread = new TunnelThread(s);
                s.dnsThread.start();
            }
            s.vpnThread = new Thread(tunnel);
            s.vpnThread.start();
        }
    }
}
