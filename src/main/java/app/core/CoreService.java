/*
 * A lazily created singleton that owns the V2Ray core process for the VpnListener registered last.
 * start reads the SOCKS inbound port from the config JSON and launches the core. It then probes
 * that port on localhost up to 50 times before posting follow-up work to the main thread; any
 * failure destroys the core. register replaces the listener, and unregister clears it and stops a
 * running core. Access to core is locked on this object, but start is not synchronized as a whole,
 * so the probe loop does not hold the lock.
 */
package app.core;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;

import YoohPH.libv2ray.Libv2ray;

import com.evtefen.mlight.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Runs the V2Ray core for the registered VPN service: start waits until the core's SOCKS inbound
 * answers, then shows the foreground notification; unregistering stops the core.
 */
public final class CoreService {
    private static CoreService instance;
    public VpnListener vpnListener;
    public NotificationManager notificationManager;
    public Process core;

    public static synchronized CoreService getInstance() {
        if (instance == null) {
            instance = new CoreService();
        }
        return instance;
    }

    /**
     * Only one listener is kept; a new registration replaces the old one and does not stop the
     * core.
     */
    public synchronized void register(VpnListener listener) {
        vpnListener = listener;
    }

    public synchronized void unregister() {
        vpnListener = null;
        if (core != null) {
            stopCore();
            Logger.logv2ray("Core stopped");
        }
    }

    /** False when there is no listener, the config is not valid, or the core does not come up within 10 s. */
    public boolean start(ServerConfig config) {
        // Copies the listener once, so an unregister during start cannot null it partway; the copy
        // supplies the service for the cache directory and strings.
        VpnListener listener = vpnListener;
        if (listener == null || config == null || !config.valid) {
            return false;
        }
        try {
            JSONArray inbounds = new JSONObject(config.config).getJSONArray("inbounds");
            // 10808 is used when no inbound has protocol socks; if several do, the last one's port
            // wins.
            int socksPort = 10808;
            for (int i = 0; i < inbounds.length(); i++) {
                if ("socks".equals(inbounds.getJSONObject(i).optString("protocol"))) {
                    socksPort = inbounds.getJSONObject(i).getInt("port");
                }
            }
            synchronized (this) {
                // The returned Process is stored under the lock, so stopCore and unregister see
                // it.
                core = Libv2ray.runCore(config.config, listener.getService().getCacheDir());
            }
            // Each try costs a connect of up to 200 ms plus a 200 ms sleep. With fast refusals the
            // wait is about 50 × 200 ms = 10 s, and up to about 20 s if connects time out.
            for (int tries = 0; tries < 50; tries++) {
                try (Socket probe = new Socket()) {
                    probe.connect(new InetSocketAddress("127.0.0.1", socksPort), 200);
                    // A successful connect means the inbound is listening; DispatchRunnable kind
                    // 20 then runs on the main thread with this service and config.
                    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(20, this, config));
                    Logger.updateStatus("CONECTADO", listener.getService().getString(R.string.state_connected));
                    Logger.logv2ray("Core running, SOCKS 127.0.0.1:" + socksPort + ", server " + config.address + ":" + config.port);
                    return true;
                } catch (Exception e) {
                    // An InterruptedException from the sleep goes to the outer catch, which logs
                    // it and stops the core.
                    Thread.sleep(200);
                }
            }
        } catch (Exception e) {
            Logger.logv2ray("Core: " + e.getMessage());
        }
        // Reached after an exception or 50 failed probes, so no core process is left running
        // without a listening inbound.
        stopCore();
        return false;
    }

    /**
     * Clearing core under the lock makes a second call a no-op.
     */
    private synchronized void stopCore() {
        if (core != null) {
            core.destroy();
            core = null;
        }
    }
}
