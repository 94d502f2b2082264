/*
 * Base class for tunnel tests that drives the services by hand, as Robolectric starts none itself.
 * resetState returns the static Logger fields, MultiTypeHolder2.instance, the download url, VPN
 * consent and the preferences to known values, and picks a free port for sshPortaLocal. start
 * builds PausaService, waits for the TunnelVpnService start it asks for, builds that service, then
 * waits for its controller to run. stop and closePeers rely on service, and controller relies on
 * vpn, both set by start. waitFor drives the main looper in 50 ms steps, because posted
 * main-thread work runs only when the looper is idled.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.Logger;
import app.core.MultiTypeHolder2;
import app.core.TunnelController;
import app.core.JsonDownloadTask;

/** Runs the tunnel as the app does: PausaService started with its action, then the VPN service it asks for. */
public abstract class TunnelFlow {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Closed after every test in closePeers.
     */
    protected final Peers peers = new Peers();
    protected ServiceController<PausaService> serviceController;
    protected PausaService service;
    protected TunnelVpnService vpn;
    /**
     * Chosen fresh for each test and stored as the sshPortaLocal preference.
     */
    protected int socksPort;

    @Before
    public void resetState() throws Exception {
        // Logger's fields are static; without this reset a previous test's status, listeners and
        // logs would carry into this one.
        Logger.status = ConnectionStatus.LEVEL_NOTCONNECTED;
        Logger.STATUS_TITLE_KEY = "DESCONECTADO";
        Logger.stateListeners.clear();
        Logger.flush();
        MultiTypeHolder2.instance = null;
        JsonDownloadTask.url = "http://127.0.0.1:9/";
        // A null prepare result counts as consent given, so ShadowVpnBuilder.establish returns a
        // descriptor instead of null.
        ShadowVpnService.setPrepareResult(null);
        socksPort = Peers.freePort();
        // clear drops keys a previous test set, such as tunnelType and v2rayjson in V2RayTest,
        // before the SSH and DNS values go in.
        prefs().edit().clear().putString("sshServer", "127.0.0.1").putString("sshUser", "user").putString("sshPass", "pass")
                .putString("sshPortaLocal", String.valueOf(socksPort)).putString("dnsResolver", "127.0.0.1")
                .putString("dnsResolver2", "127.0.0.1").commit();
    }

    @After
    public void closePeers() throws Exception {
        // Only runs when a tunnel object exists; stop asserts, so a tunnel that will not shut down
        // fails the test here.
        if (service != null && service.tunnel != null) {
            stop();
        }
        peers.close();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
    }

    /** Starts PausaService with this intent; returns once it asked for the VPN service, or the time is up. */
    protected boolean start(Intent intent, long millis) {
        // Flags 0 and start id 1, as for a first start.
        serviceController = Robolectric.buildService(PausaService.class, intent).create().startCommand(0, 1);
        service = serviceController.get();
        Intent vpnIntent = nextStarted(TunnelVpnService.class, millis);
        // service stays set and vpn stays null when no VPN start arrived in time.
        if (vpnIntent == null) {
            return false;
        }
        vpn = Robolectric.buildService(TunnelVpnService.class, vpnIntent).create().startCommand(0, 1).get();
        // The outcome of this wait is ignored: true only means the VPN service was built.
        waitFor(() -> controller() != null && controller().running, 10000);
        return true;
    }

    /** The last start of a service of this class that the app asked for, waiting up to millis for one. */
    protected Intent nextStarted(Class<?> type, long millis) {
        // One-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Empties the whole queue on each poll and keeps the last match; starts of other
            // classes are dropped. For example, with the queue V2Service, TunnelVpnService,
            // V2Service and type V2Service, the second V2Service start is returned and the
            // TunnelVpnService start is lost.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    protected boolean start(long millis) {
        return start(new Intent("com.evtefen.mlight:startTunnel"), millis);
    }

    protected TunnelController controller() {
        // null until the VPN service is built and its bootstrap holds a controller; callers poll
        // this through waitFor.
        return vpn == null || vpn.bootstrap == null ? null : vpn.bootstrap.controller;
    }

    /** Stops the tunnel as the stop button does; once PausaService stopped itself, the system destroys it. */
    protected void stop() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PausaService.stopServiceAction));
        // All three must hold within 20 s: status back to not connected, stopSelf called, and
        // vpnThread ended.
        assertTrue(waitFor(() -> Logger.status == ConnectionStatus.LEVEL_NOTCONNECTED && shadowOf(service).isStoppedBySelf()
                && !service.vpnThread.isAlive(), 20000));
        // destroy comes only after the self-stop, in the order the system would follow.
        serviceController.destroy();
    }

    protected static String logText() {
        StringBuilder text = new StringBuilder();
        // Reads Logger.logs under the Logger class lock, and renders each entry as a LogItem on
        // its own line.
        synchronized (Logger.class) {
            for (Object item : Logger.logs) {
                text.append(((com.evtefen.mlight.logger.LogItem) item).getMessage(RuntimeEnvironment.getApplication())).append('\n');
            }
        }
        return text.toString();
    }

    /** Collects the stop broadcasts that PausaService listens for, from now on. */
    public static List<Intent> stopBroadcasts() {
        List<Intent> stops = new ArrayList<>();
        // The receiver stays registered, so the list keeps growing with every later stop broadcast
        // in the process.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stops.add(intent);
            }
        }, new IntentFilter(PausaService.stopServiceAction));
        return stops;
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Uses a wall-clock deadline, because background threads and sockets run in real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs every task due on the main looper, so the services' posted work happens inside
            // the wait.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One last check after the deadline, so a condition that became true during the final
        // sleep still counts.
        return condition.getAsBoolean();
    }
}
