package app.core;

import android.content.Context;
import android.net.VpnService;

import com.evtefen.mlight.tunnel.vpn.TunnelVpnService;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnSettings;

import java.util.concurrent.CountDownLatch;

public final class VpnBootstrap {
    public Object worker;
    public Object service;
    public Object extras;
    public Object settings;
    public Object packageName;
    public Object settingsKey;
    public Object startLatch;

    public VpnBootstrap(Object service, Object startLatch, Object worker, Object extras, Object settingsKey, Object packageName, Object settings) {
        this.service = service;
        this.worker = worker;
        this.extras = extras;
        this.settings = settings;
        this.packageName = packageName;
        this.settingsKey = settingsKey;
        this.startLatch = startLatch;
    }

    public VpnService.Builder newBuilder() {
        return ((TunnelVpnService) service).new Builder();
    }


    public void filterLog(String message) {
        PreferencesReader prefs = new PrefsHolder((TunnelVpnService) service).prefs;
        String logInput = message;

        // Hide the configured values in the log while config protection is on
        if (prefs.getBoolean("protegerConfig", false)) {
            for (String s : ((TunnelVpnSettings) settings).sshServers) {
                logInput = logInput.replace(s, "********");
            }
        }

        Logger.logDebug(logInput);
    }

    public void startThread() {
        this.startLatch = new CountDownLatch(1);
        this.worker = new Thread(new TaskRunnable(28, this));
        ((Thread) this.worker).start();
    }

}
