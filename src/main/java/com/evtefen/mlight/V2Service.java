/*
 * Runs the device VPN. onStartCommand receives commands: START_SERVICE stores the ServerConfig and
 * hands connection work to a V2ServiceStartTask on a background thread, while the VpnListener
 * callbacks post further tasks to the main looper. setupVpnInterface builds and establishes the
 * tun interface from that config, and stopVpn tears everything down. vpnInterface, config and
 * vpnRunning are shared by these paths; vpnRunning blocks a second establish and is cleared only
 * by stopVpn.
 */
package com.evtefen.mlight;

import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.core.CoreService;
import app.core.ServerConfig;
import app.core.ServiceCommand;
import app.core.V2ServiceStartTask;
import app.core.VpnListener;

public class V2Service extends VpnService implements VpnListener {

    private static final String TAG = "V2Service";

    public ParcelFileDescriptor vpnInterface;
    public ServerConfig config;
    /**
     * Bound to the main looper, so tasks posted here run on the UI thread whichever thread calls
     * startService or startVpn.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean vpnRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this instance with the CoreService singleton; stopVpn is the only place here
        // that unregisters it.
        CoreService.getInstance().register(this);
        Log.d(TAG, "V2Service criado.");
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        stopVpn();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts a sticky service, or one without a command is
        // ignored without touching any state.
        if (intent == null || intent.getSerializableExtra("COMMAND") == null) {
            return Service.START_NOT_STICKY;
        }

        ServiceCommand cmd = (ServiceCommand) intent.getSerializableExtra("COMMAND");

        if (cmd == ServiceCommand.START_SERVICE) {
            // config must be set before the start task runs, because setupVpnInterface reads
            // service.config.sessionId.
            this.config = (ServerConfig) intent.getSerializableExtra("V2RAY_CONFIG");
            if (this.config == null) {
                Log.e(TAG, "Configuração nula, parando serviço.");
                stopVpn();
                return Service.START_NOT_STICKY;
            }
            Log.d(TAG, "Iniciando processo de conexão em nova Thread.");
            new Thread(new V2ServiceStartTask(this, 2), "V2RayStartThread").start();
        } else if (cmd == ServiceCommand.STOP_SERVICE) {
            stopVpn();
        }
        // START and STOP both return START_STICKY; only the missing-command and missing-config
        // cases return START_NOT_STICKY.
        return Service.START_STICKY;
    }

    @Override
    public Service getService() {
        return this;
    }

    @Override
    public void startService() {
        Log.d(TAG, "Listener 'startService' chamado, acionando setupVpnInterface como fallback.");
        V2ServiceStartTask task = new V2ServiceStartTask(this, 1);
        // Both listener callbacks post a task built with argument 1 to the main looper, unlike the
        // background thread started with argument 2.
        mainHandler.post(task);
    }

    @Override
    public void startVpn() {
        V2ServiceStartTask task = new V2ServiceStartTask(this, 1);
        mainHandler.post(task);
    }

    @Override
    public boolean protectSocket(int socket) {
        // VpnService.protect keeps this socket's traffic outside the tunnel, so the core's own
        // connection does not loop back through the VPN.
        return protect(socket);
    }

    public final void stopVpn() {
        Log.d(TAG, "Parando todos os processos da VPN...");
        // Cleared first so a later setupVpnInterface call is no longer stopped by its
        // already-running check.
        vpnRunning = false;
        CoreService.getInstance().unregister();

        if (vpnInterface != null) {
            try {
                vpnInterface.close();
                // Nulled only when close succeeds; an exception from close is swallowed and the
                // reference kept.
                vpnInterface = null;
            } catch (Exception e) {
            }
        }
        // Removes any foreground notification before the service stops itself.
        stopForeground(true);
        stopSelf();
    }

    public static void setupVpnInterface(V2Service service) {
        if (service.vpnRunning) {
            Log.w(TAG, "setupVpnInterface chamado, mas a VPN já está rodando.");
            return;
        }
        Log.d(TAG, "Iniciando setupVpnInterface na UI Thread.");

        // prepare returns a non-null consent intent when the user has not yet approved this app as
        // the VPN, and a service cannot show that dialog, so it stops instead.
        if (prepare(service) != null) {
            Log.e(TAG, "ERRO FATAL: Permissão de VPN não foi concedida. O serviço não deveria ter sido iniciado.");
            service.stopVpn();
            return;
        }

        try {
            Builder builder = service.new Builder();
            builder.setSession(service.config.sessionId); // Usa o sessionId da config
            builder.setMtu(1500);
            builder.addAddress("26.26.26.1", 30);
            builder.addRoute("0.0.0.0", 0);
            builder.addDnsServer("8.8.8.8");
            builder.addDnsServer("1.1.1.1");

            // Any earlier interface is closed before a new one replaces it.
            if (service.vpnInterface != null) {
                service.vpnInterface.close();
            }

            Log.i(TAG, "Chamando builder.establish()... a chave deve aparecer agora.");
            // establish returns null when permission was revoked, which is handled just below.
            service.vpnInterface = builder.establish();

            if (service.vpnInterface == null) {
                Log.e(TAG, "builder.establish() retornou nulo. Permissão revogada ou erro interno.");
                service.stopVpn();
                return;
            }

            // Set only after a non-null interface, so any failure leaves the flag false and a
            // retry is possible.
            service.vpnRunning = true;
            Log.i(TAG, "VPN estabelecida com sucesso! Iniciando Tun2Socks...");

        } catch (Exception e) {
            Log.e(TAG, "Exceção crítica durante o setup da VPN.", e);
            service.stopVpn();
        }
    }
}
