/*
 * Builds the VPN interface from the TunnelVpnSettings in the start intent, hands the established
 * descriptor to a TunnelController owned by a VpnBootstrap and starts the bootstrap's worker
 * thread. The bootstrap is published in the MultiTypeHolder2 singleton under its lock, and
 * onDestroy clears it the same way. restartTunnel counts down startLatch, waits for the worker to
 * end and starts a new one, and onDestroy also counts the latch down. Local broadcasts report the
 * start result and revocation.
 */
package com.evtefen.mlight.tunnel.vpn;

import android.content.Intent;
import android.net.VpnService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtefen.mlight.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.MultiTypeHolder2;
import app.core.TunnelController;
import app.core.VpnBootstrap;

/**
 * The VPN interface: it takes the device's traffic (all apps but this one, or the chosen ones) and
 * hands it to tun2socks, which sends it to the SSH tunnel's SOCKS port. Started by TunnelManager
 * with the "vpnSettings" extra.
 */
public class TunnelVpnService extends VpnService {
    public VpnBootstrap bootstrap;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TunnelVpnSettings settings = intent == null ? null : intent.getParcelableExtra("vpnSettings");
        // A null intent, missing settings or an existing bootstrap returns without building
        // anything, so a repeated start command never makes a second interface.
        if (settings == null || bootstrap != null) {
            return START_NOT_STICKY;
        }
        bootstrap = new VpnBootstrap(this, null, null, new AtomicBoolean(false), null, new AtomicBoolean(false), settings);
        VpnService.Builder builder = bootstrap.newBuilder().setSession(getString(R.string.app_name));
        try {
            // A /30 address and a default route over all of IPv4 send every IPv4 packet into the
            // interface; numeric literals are parsed without a lookup, so the catch only turns the
            // checked exception into an unchecked one.
            builder.addAddress(InetAddress.getByName("10.0.0.2"), 30).addRoute(InetAddress.getByName("0.0.0.0"), 0);
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        for (String dns : settings.dnsResolvers) {
            try {
                builder.addDnsServer(InetAddress.getByName(dns));
            } catch (IllegalArgumentException | UnknownHostException e) {
                // A resolver that does not parse is logged and skipped, and the remaining ones are
                // still added.
                bootstrap.filterLog("VPN: bad DNS server " + dns);
            }
        }
        try {
            if (settings.filterApps) {
                for (String app : settings.filterAppsList) {
                    // Bypass mode excludes the listed apps; otherwise only the listed apps go
                    // through the VPN.
                    if (settings.filterBypassMode) {
                        builder.addDisallowedApplication(app);
                    } else {
                        builder.addAllowedApplication(app);
                    }
                }
            }
            // The app itself is excluded so its own traffic is not routed back into the interface;
            // in allow mode it is already outside unless listed, and the Builder throws if allowed
            // and disallowed apps are mixed.
            if (!settings.filterApps || settings.filterBypassMode) {
                builder.addDisallowedApplication(getPackageName());
            }
        } catch (Exception e) {
            // A failure here, such as an unknown package name, is only logged, and the interface
            // is still established with what was added before it.
            bootstrap.filterLog("VPN: " + e.getMessage());
        }
        bootstrap.controller = new TunnelController(builder.establish(), bootstrap);
        MultiTypeHolder2 holder = MultiTypeHolder2.getInstance();
        // Written under the holder's own lock, the same one onDestroy uses, so payload and busy
        // change together for any reader holding it.
        synchronized (holder) {
            holder.payload = bootstrap;
            holder.busy = false;
        }
        bootstrap.startThread();
        return START_NOT_STICKY;
    }

    public void setTunnelRunning(boolean running) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tunnelVpnStartBroadcast").putExtra("tunnelVpnStartSuccessExtra", running));
    }

    /** Stops tun2socks (keeping the interface when restart is set) and starts it again. */
    public void restartTunnel(boolean restart) {
        // The flag is set first, then the latch is counted down and the calling thread blocks
        // until the current worker ends; an interrupt while waiting is restored and a new worker
        // starts anyway.
        bootstrap.restarting.set(restart);
        bootstrap.startLatch.countDown();
        try {
            bootstrap.worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        bootstrap.startThread();
    }

    @Override
    public void onRevoke() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tunnelVpnDisconnectBroadcast"));
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        // bootstrap stays null when no valid start command arrived, hence the check.
        if (bootstrap != null && bootstrap.startLatch != null) {
            bootstrap.startLatch.countDown();
        }
        MultiTypeHolder2 holder = MultiTypeHolder2.getInstance();
        synchronized (holder) {
            holder.payload = null;
            holder.busy = false;
        }
        super.onDestroy();
    }
}
