/*
 * Bundles a tunnel VPN service with its settings, worker thread, stop and restart flags,
 * controller and start latch, all supplied at construction. It builds VpnService builders tied to
 * that service, logs messages with server entries masked when a preference asks for it, and
 * restarts the worker thread with a fresh latch.
 */
package app.core;

import android.net.VpnService;

import com.evtefen.mlight.tunnel.vpn.TunnelVpnService;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnSettings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VpnBootstrap {
    public Thread worker;
    public TunnelVpnService service;
    public AtomicBoolean stopped;
    public TunnelVpnSettings settings;
    public AtomicBoolean restarting;
    public TunnelController controller;
    public CountDownLatch startLatch;

    public VpnBootstrap(TunnelVpnService service, CountDownLatch startLatch, Thread worker, AtomicBoolean stopped, TunnelController controller, AtomicBoolean restarting, TunnelVpnSettings settings) {
        this.service = service;
        this.worker = worker;
        this.stopped = stopped;
        this.settings = settings;
        this.restarting = restarting;
        this.controller = controller;
        this.startLatch = startLatch;
    }

    public VpnService.Builder newBuilder() {
        // VpnService.Builder is an inner class, so a builder must be created through a service
        // instance.
        return service.new Builder();
    }


    public void filterLog(String message) {
        // The preference is read again on every log call, so changing it takes effect for the next
        // message.
        PreferencesReader prefs = new PrefsHolder(service).prefs;
        String logInput = message;

        // Hide the configured values in the log while config protection is on
        if (prefs.getBoolean("protegerConfig", false)) {
            // Each server string is replaced wherever it appears. For example, "connect host1"
            // becomes "connect ********" when "host1" is listed.
            for (String s : settings.sshServers) {
                logInput = logInput.replace(s, "********");
            }
        }

        Logger.logDebug(logInput);
    }

    public void startThread() {
        // The new latch is set before the thread starts, so the TaskRunnable, which receives this
        // object, sees it rather than the previous latch.
        this.startLatch = new CountDownLatch(1);
        this.worker = new Thread(new TaskRunnable(28, this));
        this.worker.start();
    }

}
