/*
 * Runs one of several jobs on the thread that executes it, chosen by taskId, with target cast to
 * the type that job expects. The jobs are a speed notification refresh, a proxy selector loop, a
 * periodic update check, an SSL handshake, building the server list, running a VPN tunnel, and
 * starting V2Service. If target's type does not match taskId, the cast throws ClassCastException.
 * The notification and update jobs repost this same instance on the target's handler, so each
 * keeps repeating on its own.
 */
package app.core;

import YoohPH.libv2ray.Libv2ray;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.util.Log;
import android.view.View;


import com.evtefen.mlight.R;
import com.evtefen.mlight.V2Service;
import com.evtefen.mlight.pausa.NetSpeedNotification;
import com.evtefen.mlight.servers.ServersActivity;
import com.evtefen.mlight.servers.ServersModel;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnSettings;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Set;

import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of several small tasks against {@link #target}, chosen by {@link #taskId}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Cases handled are 14, 18, 20, 21, 22 and 28. Any other value falls to the default branch,
     * which needs target to be a Context.
     */
    public final int taskId;
    public final Object target;

    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 14:
                updateSpeedNotification();
                return;
            case 18: {
                // The selector loop occupies the running thread until the proxy state's channel or
                // selector is cleared, or the selector is closed.
                ProxyServerState proxyState = (ProxyServerState) this.target;
                Log.d("ProxyServer", "do proxy server start");
                // The loop ends when the server channel or the selector is null, or when the
                // selector has been closed.
                while (proxyState.serverChannel != null) {
                    Selector selector = proxyState.selector;
                    if (selector == null) {
                        break;
                    }
                    Set<SelectionKey> selectedKeys;
                    try {
                        // select() blocks until a key is ready or the selector is woken, so
                        // closing the selector from another thread ends the loop through the
                        // isOpen check below.
                        selector.select();
                        if (!proxyState.selector.isOpen()) {
                            break;
                        }
                        selectedKeys = proxyState.selector.selectedKeys();
                    } catch (Exception e) {
                        Log.e("ProxyServer", "selector select exception", e);
                        // A failed select is logged, and the loop goes back to re-check
                        // serverChannel and selector.
                        continue;
                    }
                    for (SelectionKey selectionKey : selectedKeys) {
                        Object attachment = selectionKey.attachment();
                        // A key without a ProxyConnection attachment is passed to a newly created
                        // connection.
                        ProxyConnection connection = attachment instanceof ProxyConnection
                                ? (ProxyConnection) attachment : new ProxyConnection();
                        try {
                            connection.handleKey(selectionKey);
                        } catch (Exception e) {
                            // A failing connection must not stop the server loop
                        }
                    }
                    // Selector never removes handled keys from its selected set, so without
                    // clearing they would be processed again after the next select.
                    selectedKeys.clear();
                }
                Log.d("ProxyServer", "do proxy server finish");
                // Marks the loop as finished for code that reads this flag.
                proxyState.looping = false;
                return;
            }
            case 20: {
                UpdateChecker checker = (UpdateChecker) this.target;
                // The download task reports its result through this adapter, with id 11 wrapping
                // the checker.
                Listener callbackAdapter = new Listener(11, checker);
                JsonDownloadTask requestTask = new JsonDownloadTask();
                requestTask.callback = callbackAdapter;
                requestTask.execute(new String[0]);
                // The delay is 300000 ms, which is five minutes. It is counted from when the
                // request is launched, not from when its response arrives.
                checker.handler.postDelayed(this, 300000);
                return;
            }
            case 21:
                try {
                    ((SSLSocket) this.target).startHandshake();
                    return;
                } catch (IOException e) {
                    return;
                }
            case 22: {
                final ServersActivity serversActivity = (ServersActivity) this.target;
                try {
                    JSONArray serversArray = serversActivity.serverStore.getServersArray();
                    // With no server data, the loading view is hidden and the UI
                    // tasks are posted instead of a list.
                    if (serversArray == null) {
                        // UiTask 21, the hiding of the loading view and UiTask 20 are posted in
                        // this order and run on the UI thread in that order.
                        serversActivity.runOnUiThread(new UiTask(21, this));
                        serversActivity.runOnUiThread(() -> serversActivity.loadingView.setVisibility(View.GONE));
                        serversActivity.runOnUiThread(new UiTask(20, serversActivity));
                        return;
                    }
                    ArrayList arrayList = new ArrayList();
                    for (int index = 0; index < serversArray.length(); index++) {
                        JSONObject jSONObject = serversArray.getJSONObject(index);
                        // getString throws JSONException when Name, MyServer or Flag is missing,
                        // so one bad entry sends the whole list to the error path. optString
                        // returns "" for a missing ServerIP instead of throwing.
                        String name = jSONObject.getString("Name");
                        String myServer = jSONObject.getString("MyServer");
                        String flag = jSONObject.getString("Flag");
                        ServersModel serverItem = new ServersModel();
                        serverItem.setServerName(name);
                        serverItem.setServerFlag(flag);
                        serverItem.setServerippinger(jSONObject.optString("ServerIP"));
                        // Stores the array index so a selected item can be traced back to its JSON
                        // entry.
                        serverItem.setServerPosicion(index);
                        // An empty or absent MyServer falls back to the app name as the item's
                        // info text.
                        if (myServer == null || myServer.isEmpty()) {
                            serverItem.setServerInfo(serversActivity.getString(R.string.app_name));
                        } else {
                            serverItem.setServerInfo(myServer);
                        }
                        arrayList.add(serverItem);
                    }
                    serversActivity.runOnUiThread(new UiListTask(11, this, arrayList, false));
                    return;
                } catch (JSONException e) {
                    // The parse exception is handed to the UI thread through DispatchRunnable 17.
                    serversActivity.runOnUiThread(new DispatchRunnable(17, this, e));
                    return;
                }
            }
            case 28:
                runTunnel();
                return;
            default: {
                Context context = (Context) this.target;
                Intent intent = new Intent(context, V2Service.class);
                intent.putExtra("COMMAND", ServiceCommand.START_SERVICE);
                intent.putExtra("V2RAY_CONFIG", V2rayConfig.config);
                // Logs the version string reported by the native library before the service
                // starts.
                Logger.logv2ray(Libv2ray.checkVersionX());
                // From Android O onward, a service started while the app may be in the background
                // has to be started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper.startForegroundServiceCompat(context, intent);
                } else {
                    context.startService(intent);
                }
                return;
            }
        }
    }

    /**
     * Each run takes the traffic since the previous run and stores the new totals for the next
     * run. For example, stored rx 10,000 and current 15,000 gives an rxDelta of 5,000. Because the
     * task reposts itself every 1000 ms, the delta is roughly bytes per second.
     */
    private final void updateSpeedNotification() {
        NetSpeedNotification netSpeedNotification = (NetSpeedNotification) this.target;
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long rxDelta = totalRxBytes - netSpeedNotification.rxBytes;
        long txDelta = totalTxBytes - netSpeedNotification.txBytes;
        netSpeedNotification.rxBytes = totalRxBytes;
        netSpeedNotification.txBytes = totalTxBytes;
        String downloadSpeed = NetSpeedNotification.formatSpeed(rxDelta);
        String uploadSpeed = NetSpeedNotification.formatSpeed(txDelta);
        UsageCounter holder = UsageRegistry.getInstance().getHolder();
        // The same deltas build up the running download and upload totals.
        holder.add(rxDelta, txDelta);
        long downloadedBytes;
        // downloadedBytes is read under the holder's lock.
        synchronized (holder) {
            downloadedBytes = holder.downloadedBytes;
        }
        String downloadedTotal = UsageCounter.formatBytes(downloadedBytes);
        String uploadedTotal = UsageCounter.formatBytes(holder.getUploadedBytes());
        String title = downloadSpeed + " ↓  " + uploadSpeed + " ↑";
        String text = "Download: " + downloadedTotal + "  Upload: " + uploadedTotal;
        netSpeedNotification.notificationBuilder.setContentTitle(title).setContentText(text);
        // Using the same id 26 on every tick replaces the notification instead of adding new ones.
        netSpeedNotification.notificationManager.notify(26, netSpeedNotification.notificationBuilder.build());
        netSpeedNotification.handler.postDelayed(this, 1000);
    }

    /**
     * Starts the tunnel and holds this thread until the session's latch is released, then tears
     * down either the tunnel alone or the whole VPN service.
     */
    private final void runTunnel() {
        VpnBootstrap session = (VpnBootstrap) this.target;
        TunnelVpnSettings tunnelVpnSettings = session.settings;
        String socksServerAddress = tunnelVpnSettings.socksServerAddress;
        String[] dnsResolvers = tunnelVpnSettings.dnsResolvers;
        boolean dnsForward = tunnelVpnSettings.dnsForward;
        String udpResolver = tunnelVpnSettings.udpResolver;
        boolean dnsFallbackForward = tunnelVpnSettings.dnsFallbackForward;
        // stopped is cleared before starting and set again only after the latch wait returns.
        session.stopped.set(false);
        try {
            TunnelController controller = session.controller;
            boolean started;
            synchronized (controller) {
                // controller.start is called while holding the controller's lock, so it cannot
                // overlap other code that locks the controller.
                started = controller.start(socksServerAddress, dnsResolvers, dnsForward, udpResolver, dnsFallbackForward);
            }
            if (!started) {
                throw new Exception("application is not prepared or revoked");
            }
            Log.i("TunnelManager", "VPN service running");
            session.service.setTunnelRunning(true);
            try {
                // Blocks until startLatch is counted down elsewhere. On interrupt, the flag is
                // restored and shutdown goes ahead.
                session.startLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            session.stopped.set(true);
        } catch (Exception e) {
            // A refused start and any other exception both mark the tunnel as not running, and the
            // finally block still runs the teardown.
            Log.e("TunnelManager", "Start tunnel failed: " + e.getMessage());
            session.service.setTunnelRunning(false);
        } finally {
            // A restart keeps the VPN up and only replaces the tunnel
            if (session.restarting.get()) {
                Log.i("TunnelManager", "Stopping tunnel.");
                session.controller.stopTunnel();
            } else {
                Log.i("TunnelManager", "Stopping VPN and tunnel.");
                session.controller.stopVpnAndTunnel();
                session.service.stopForeground(true);
                session.service.stopSelf();
            }
            // The flag is reset, so the next stop tears down the whole VPN unless a restart sets
            // it again.
            session.restarting.set(false);
        }
    }
}
