/*
 * Runs an SSH-based tunnel on a worker thread and hands its local SOCKS port to the VPN service.
 * run waits for a network and then acts on the stored tunnelType: it starts a local DNS proxy and
 * the VPN, starts the V2ray core, or calls connectTunnel. connectTunnel chains openConnection
 * (proxy data from applyProxyPayload, then the handshake), authenticate and startSocksProxy, and
 * startSocksProxy in turn calls startVpn. The flags running, connected, reconnecting and
 * stopRequested are shared by these methods and by the connectionLost callback. openConnection
 * needs running set, while authenticate, startSocksProxy and startVpn need connected set. closeSsh
 * tears down in the order VPN, SOCKS forwarder, SSH connection, and reconnect retries
 * connectTunnel up to five times with growing delays.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtefen.mlight.PausaService;
import com.evtefen.mlight.R;
import com.evtefen.mlight.tunnel.TunnelUtils;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnService;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnSettings;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionInfo;
import com.trilead.ssh2.ConnectionMonitor;
import com.trilead.ssh2.DebugLogger;
import com.trilead.ssh2.DynamicPortForwarder;
import com.trilead.ssh2.InteractiveCallback;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Serves as its own SSH library callbacks: openConnection adds it as the connection monitor,
 * passes it to connect as the host key verifier, and it also answers keyboard-interactive prompts
 * and takes debug log lines.
 */
public final class TunnelManager implements Runnable, ConnectionMonitor, InteractiveCallback, ServerHostKeyVerifier, DebugLogger {
    /**
     * Static, so each new TunnelManager replaces the watchdog and context holder of the previous
     * one; the constructor builds both with the new instance.
     */
    public static ConnectionWatchdog watchdog;
    public static ContextHolder contextHolder;
    /**
     * When set, the last step of run posts a ServiceTask to this service's main handler; the held
     * object is cast to PausaService there.
     */
    public ComponentHolder serviceRef;
    /**
     * run creates it fresh with a count of one each time it starts; after the loop ends without a
     * stop request, run blocks on it, and no method in this class counts it down.
     */
    public CountDownLatch stopLatch;
    /**
     * Chosen by the tunnelType 2 branch of applyProxyPayload; for that type, startVpn resolves
     * this host instead of the SSH server.
     */
    public String proxyHost;
    /**
     * Created once for tunnelType 6 and kept, so a later pass of run's loop does not start a
     * second server.
     */
    public DnsProxyServer dnsServer;
    public PingTask pingTask;
    public V2rayManager v2rayCore;
    public Connection sshConnection;
    public DynamicPortForwarder socksForwarder;
    /**
     * Text form of the IPv4 address startVpn resolved; for tunnelType 6 it is the only entry in
     * the VPN's sshServers list.
     */
    public String resolvedServerIp;
    /**
     * Set once by stopTunnel and never cleared in this class; run, reconnect and connectTunnel all
     * check it to stop early.
     */
    public boolean stopRequested = false;
    /**
     * True while run's loop is active and during each reconnect attempt; openConnection refuses to
     * start without it, and connectionLost ignores drops while it is set.
     */
    public boolean running = false;
    /**
     * Index into the '#'-separated proxyRemoto list, advanced before each use; because it starts
     * at 0, "h1#h2" yields h2 on the first connect and h1 on the next.
     */
    public int proxyRotation = 0;
    public boolean dnsStarted = false;
    /**
     * While true, the type 1 branch logs the whole payload list; that branch clears it after one
     * log, and stopTunnel sets it again.
     */
    public boolean showPayloadList = true;
    /**
     * Index into a '#'-separated payload list that the tunnelType 2 and 8 branches share; it
     * starts at -1, so the first pick is entry 0.
     */
    public int payloadRotation = -1;
    public boolean v2rayStarted = false;
    /**
     * Index into the type 1 payload list; it starts at -1, so "A#B" yields A, then B, then A
     * again.
     */
    public int directPayloadIndex = -1;
    /**
     * Index into a ';'-separated SNI list that the tunnelType 3, 4 and 8 branches share, so all
     * three continue from the same position.
     */
    public int sniIndex = -1;
    /**
     * openConnection sets it only after connect returns, and run sets it for tunnelType 6 before
     * starting the VPN; connectTunnel and openConnection clear it on any failure.
     */
    public boolean connected = false;
    /**
     * Keeps reconnect from running twice at once, and makes connectionLost ignore drops while a
     * reconnect loop is active.
     */
    public boolean reconnecting = false;
    /**
     * startVpn registers it for the VPN start and disconnect broadcasts, and stopVpnService
     * unregisters it.
     */
    public final VpnStatusReceiver statusReceiver = new VpnStatusReceiver(this);
    public final Context context;
    public final Handler handler;
    public final PrefsHolder prefsHolder;
    /**
     * The preferences object inside prefsHolder, read directly for ints and booleans; string
     * settings go through prefsHolder.getValue.
     */
    public final PreferencesReader prefs;
    /**
     * When true, user, cipher, SNI and payload details are logged; the protegerConfig preference
     * suppresses most of them.
     */
    public final boolean customMode;
    public final ConnectivityManager connectivityManager;
    public final NetworkWatcher networkCallback;

    /**
     * The network callback is registered at construction with an empty NetworkRequest.Builder
     * request, so network changes are observed before run is ever called.
     */
    public TunnelManager(Handler handler, Context ctx, boolean customMode) {
        this.context = ctx;
        this.handler = handler;
        this.prefsHolder = new PrefsHolder(ctx);
        this.prefs = prefsHolder.prefs;
        this.customMode = customMode;
        this.connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder().build();
        this.networkCallback = new NetworkWatcher(3, this);
        connectivityManager.registerNetworkCallback(request, networkCallback);
        watchdog = new ConnectionWatchdog(16, this);
        contextHolder = new ContextHolder(2, this, ctx, false);
    }

    /**
     * Counts the VPN as running when either the holder's busy flag is set, which startVpn does
     * after startService succeeds, or a bootstrap object exists; only busy is read under the
     * holder's lock.
     */
    public static boolean isServiceRunning() {
        MultiTypeHolder2 holder = MultiTypeHolder2.getInstance();
        boolean busy;
        synchronized (holder) {
            busy = holder.busy;
        }
        return busy || holder.getBootstrap() != null;
    }

    @Override
    public final void connectionLost(Throwable reason) {
        if (running || stopRequested || reconnecting || isTunnelType6()) {
            return;
        }
        reconnect();
    }

    @Override
    public final void log(int level, String className, String message) {
        // Forwards the SSH library's debug output to the app log as "class: message"; the level is
        // not used.
        Logger.logDebug(className + ": " + message);
    }

    public final void onReceiveInfo(int type, String message) {
        // Only type 101 messages are shown; they are logged as the server banner, followed by the
        // app name.
        if (type != 101) {
            return;
        }
        Context ctx = context;
        Logger.logInfo("<strong>" + ctx.getString(R.string.ssh_server_banner) + message
                + "</strong> <br>Developer: <strong><font color=#3a6ea5>" + ctx.getString(R.string.app_name) + "</font></strong>");
    }

    @Override
    public final String[] replyToChallenge(String ignored, String instruction, int numPrompts, String[] prompts, boolean[] echo) {
        // Every prompt whose lowercase text contains "password" gets the stored sshPass, and every
        // other prompt gets null; for example, prompts ["Password:", "Code:"] produce [sshPass,
        // null].
        String[] responses = new String[numPrompts];
        for (int i = 0; i < numPrompts; i++) {
            String prompt = prompts[i];
            if (prompt.toLowerCase().contains("password")) {
                responses[i] = prefsHolder.getValue("sshPass");
            }
        }
        return responses;
    }

    @Override
    public final void run() {
        // running is set first so that openConnection accepts the call and connectionLost stays
        // quiet during the first connect.
        running = true;
        stopLatch = new CountDownLatch(1);
        Context ctx = context;
        Logger.logInfo("<strong>" + ctx.getString(R.string.starting_tunnel) + "</strong>");
        int attempt = 0;
        // Each pass either finishes the setup for the chosen tunnelType and breaks, waits 9 s for
        // a network, or, after an exception, closes the SSH session and tries again 500 ms later;
        // attempt only decides whether "trying again" is logged.
        while (!stopRequested) {
            try {
                if (TunnelUtils.isNetworkAvailable(ctx)) {
                    if (attempt > 0) {
                        Logger.logInfo(ctx.getString(R.string.trying_again));
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException ie) {
                        // An interrupt during the short pause is treated as a request to stop the
                        // whole tunnel.
                        stopTunnel();
                        break;
                    }
                    // tunnelType 6 uses no SSH session: it starts the local DNS proxy and sets
                    // connected by hand, so that startVpn's precondition holds.
                    if (isTunnelType6()) {
                        if (dnsServer == null) {
                            dnsServer = new DnsProxyServer(ctx);
                            dnsServer.startServer();
                            dnsStarted = true;
                        }
                        Logger.updateStatus("CONECTADO", "SSH Connection Established");
                        Logger.logInfo("<font color='green'><strong>" + ctx.getString(R.string.state_connected) + "</strong></font>");
                        connected = true;
                        startVpn();
                        break;
                    }
                    // tunnelType 7 starts the V2ray core with the JSON stored in v2rayjson, after
                    // contextHolder is given as V2rayManager.service; the VPN is not started here,
                    // and connected stays unchanged.
                    if (isTunnelType7()) {
                        if (v2rayCore == null) {
                            V2rayManager mgr = new V2rayManager(29);
                            V2rayManager.service = contextHolder;
                            v2rayCore = mgr;
                            String json = prefsHolder.getValue("v2rayjson");
                            Context appContext = ctx.getApplicationContext();
                            V2rayManager.startCore(appContext, json);
                            v2rayStarted = true;
                        }
                        break;
                    }
                    // All other types go through the full SSH chain; any exception it throws lands
                    // in the catch below, which retries.
                    connectTunnel();
                    break;
                }
                Logger.updateStatus("AGUARDANDO", ctx.getString(R.string.waiting_for_network));
                Logger.logResource(R.string.waiting_for_network);
                try {
                    Thread.sleep(9000L);
                } catch (InterruptedException ie) {
                    stopTunnel();
                    break;
                }
            } catch (Exception e) {
                // Teardown on failure removes the VPN, the forwarder and the connection, so the
                // next pass starts from nothing.
                closeSsh();
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ignored) {
                    // Unlike the other interrupts, this one leaves the loop without calling
                    // stopTunnel.
                    break;
                }
            }
            attempt++;
        }
        // running is cleared before the wait, so a later connection drop can start reconnect while
        // this thread waits.
        running = false;
        // Without a stop request, the thread parks on stopLatch; a null latch or a
        // NullPointerException is silently passed over.
        if (!stopRequested) {
            try {
                CountDownLatch latch = stopLatch;
                if (latch != null) {
                    latch.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (NullPointerException e) {
            }
        }
        // Runs both after a stop and after the latch is released, so the owning service always
        // hears that this run has ended.
        ComponentHolder svc = serviceRef;
        if (svc != null) {
            PausaService pausaService = (PausaService) svc.service;
            pausaService.mainHandler.post(new ServiceTask(pausaService, 1));
        }
    }

    @Override
    public final boolean verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm, byte[] serverHostKey) throws IOException {
        String fingerprint = KnownHosts.createHexFingerprint(serverHostKeyAlgorithm, serverHostKey);
        Logger.logInfo(context.getString(R.string.server_fingerprint) + " " + fingerprint);
        return acceptsHostKey(context, prefsHolder.getValue("sshServer"), prefsHolder.getValue("sshPort"), serverHostKeyAlgorithm, serverHostKey);
    }

    /** The first key a chosen server shows is kept; later connections to it must show the same key. */
    public static boolean acceptsHostKey(Context context, String host, String port, String serverHostKeyAlgorithm, byte[] serverHostKey) throws IOException {
        // The known-hosts entry is named "[host]:port"; host "srv" with port "443" gives
        // "[srv]:443", so one host on two ports keeps two separate keys.
        String[] server = {"[" + host + "]:" + port};
        File file = new File(context.getFilesDir(), "known_hosts");
        // If the file does not exist yet, an empty KnownHosts is used, so the first key is
        // reported as new and appended to the file.
        int result = (file.exists() ? new KnownHosts(file) : new KnownHosts()).verifyHostkey(server[0], serverHostKeyAlgorithm, serverHostKey);
        if (result == KnownHosts.HOSTKEY_IS_NEW) {
            KnownHosts.addHostkeyToFile(file, server, serverHostKeyAlgorithm, serverHostKey);
        }
        // A key that differs from the stored one is neither OK nor NEW, so false is returned and
        // the SSH handshake fails.
        return result == KnownHosts.HOSTKEY_IS_OK || result == KnownHosts.HOSTKEY_IS_NEW;
    }

    public final boolean isTunnelType7() {
        return prefs.getInt("tunnelType", 0) == 7;
    }

    public final void reconnect() {
        // maxAttempts only feeds the messages; the loop bound 5 and the check i < 4 before the
        // last sleep have to stay in step with it.
        int maxAttempts = 5;
        if (running || stopRequested || reconnecting) {
            return;
        }
        // reconnecting is set before closeSsh, so a drop reported while closing does not start a
        // second loop.
        reconnecting = true;
        if (connected) {
            Logger.logInfo("Iniciando processo de reconexão...");
        }
        closeSsh();
        Logger.updateStatus("RECONECTANDO", "Preparando para reconectar...");
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            reconnecting = false;
            Logger.logDebug("Thread de reconexão interrompida antes do início das tentativas.");
            return;
        }
        int i = 0;
        // Backoff trace: after failed attempts 1 to 4, it sleeps 500, 1000, 2000 and 4000 ms, with
        // each value doubled and capped at 8000; no sleep follows the fifth attempt.
        long delay = 500L;
        while (i < 5) {
            if (stopRequested) {
                Logger.logInfo("Processo de reconexão cancelado.");
                reconnecting = false;
                return;
            }
            if (Thread.currentThread().isInterrupted()) {
                Logger.logInfo("Processo de reconexão cancelado.");
                reconnecting = false;
                return;
            }
            // With no network, it keeps looping every 3 s without a limit until the network
            // returns, a stop comes, or the thread is interrupted.
            if (!TunnelUtils.isNetworkAvailable(context)) {
                Logger.updateStatus("AGUARDANDO", "Aguardando conexão de rede...");
                Logger.logResource(R.string.waiting_for_network);
                try {
                    Thread.sleep(3000L);
                    // Waiting for the network does not use up an attempt and resets the backoff
                    delay = 500L;
                    continue;
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                    Logger.logDebug("Thread de reconexão interrompida enquanto aguardava rede.");
                    reconnecting = false;
                    return;
                }
            }
            // running is set during the attempt so openConnection accepts it and connectionLost
            // ignores drops caused by the attempt itself.
            running = true;
            Locale locale = Locale.getDefault();
            int attempt = i + 1;
            String msg = String.format(locale, "Reconectando... (Tentativa %d de %d)", attempt, maxAttempts);
            Logger.updateStatus("RECONECTANDO", msg);
            Logger.logInfo(String.format("<strong>Tentando reconectar: %d/%d</strong>", attempt, maxAttempts));
            try {
                connectTunnel();
                // Success is judged by the connected flag, not just by connectTunnel returning
                // without an exception.
                if (connected) {
                    Logger.logInfo("<strong><font color='green'>Reconectado com sucesso!</font></strong>");
                    running = false;
                    reconnecting = false;
                    return;
                }
                Logger.logInfo("<strong><font color='red'>Tentativa de reconexão falhou (mConnected false).</font></strong>");
            } catch (Exception e) {
                String err = e.getMessage();
                if (err == null) err = e.toString();
                Logger.logInfo("<strong><font color='red'>Falha na tentativa " + attempt + ":</font></strong> " + err);
                Logger.logDebug("Stack trace da falha na reconexão: " + Log.getStackTraceString(e));
                // A failed attempt tears down the partial session, so the next attempt opens a new
                // Connection and picks the next rotated payload.
                closeSsh();
            }
            running = false;
            if (i < 4) {
                try {
                    Logger.logDebug(String.format("Aguardando %d ms antes da próxima tentativa.", delay));
                    Thread.sleep(delay);
                    delay = Math.min(delay * 2L, 8000L);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                    Logger.logDebug("Thread de reconexão interrompida durante o delay de backoff.");
                    reconnecting = false;
                    return;
                }
            }
            i++;
        }
        reconnecting = false;
        // After five failures the tunnel is stopped, unless a stop request already ended the loop.
        if (!stopRequested) {
            Logger.logError("<strong><font color='red'>Não foi possível reconectar após 5 tentativas.</font></strong>");
            stopTunnel();
        }
    }

    public final void connectTunnel() throws Exception {
        PrefsHolder prefsHolder = this.prefsHolder;
        String sshHost = prefsHolder.getValue("sshServer");
        // A non-numeric sshPort throws NumberFormatException here, which reaches the caller's
        // retry or failure handling.
        int sshPort = Integer.parseInt(prefsHolder.getValue("sshPort"));
        // tunnelType 5 always connects to local port 2222 instead of the configured server.
        if (prefs.getInt("tunnelType", 0) == 5) {
            sshHost = "127.0.0.1";
            sshPort = 2222;
        }
        String sshUser = prefsHolder.getValue("sshUser");
        String sshPass = prefsHolder.getValue("sshPass");
        if (sshPass.isEmpty()) {
            // No password configured: make sure the device identity exists and authenticate without one
            UUID uuid = DeviceIdentity.defaultUuid;
            DeviceIdentity inst = DeviceIdentity.instance;
            if (inst == null || !inst.uuid.equals(uuid)) {
                DeviceIdentity.instance = new DeviceIdentity(uuid);
            }
            // A null password makes authenticate skip the password method and try the key file
            // without a passphrase.
            sshPass = null;
        }
        String keyPath = prefsHolder.prefs.getString("keyPath", "");
        // sshPortaLocal is parsed before any network work, so an invalid value fails before a
        // connection is opened.
        int portaLocal = Integer.parseInt(prefsHolder.getValue("sshPortaLocal"));
        try {
            openConnection(sshPort, sshHost);
            // If a stop arrived during the handshake, it returns without authenticating or
            // starting SOCKS.
            if (stopRequested) {
                return;
            }
            try {
                authenticate(sshUser, sshPass, keyPath);
            } catch (IOException ie) {
                // Any IOException from authenticate is replaced with one fixed message; an
                // IllegalStateException passes through unchanged.
                throw new IOException("Falha na autenticação ");
            }
            Logger.updateStatus("CONECTADO", "SSH Connection Establecida");
            Logger.logInfo("<strong><html><font color='#00adbe'>" + context.getString(R.string.ssh_connected) + "</font></html></strong>");
            startSocksProxy(portaLocal);
        } catch (Exception e) {
            // Clearing connected on every failure makes the guards in startSocksProxy and startVpn
            // reject later calls until openConnection succeeds again.
            connected = false;
            throw e;
        }
    }

    public final void startSocksProxy(int socksPort) throws Exception {
        // connected is checked before taking the lock and again under it; closeSsh and
        // stopVpnService lock the same object, so a teardown that finishes in between is still
        // caught.
        if (!connected) throw new Exception();
        synchronized (this) {
            if (!connected) throw new Exception();
            Logger.logResource(R.string.starting_socks);
            Logger.logDebug(String.format("socks local listen: %d", socksPort));
            try {
                int threads = prefsHolder.getSocksThreads();
                if (threads > 0) {
                    // Opens a SOCKS listener on the local port, and its connections are forwarded
                    // through the SSH session.
                    DynamicPortForwarder forwarder = sshConnection.createDynamicPortForwarder(socksPort);
                    socksForwarder = forwarder;
                    Logger.logDebug("socks local number threads: " + threads);
                } else {
                    DynamicPortForwarder forwarder = sshConnection.createDynamicPortForwarder(socksPort);
                    socksForwarder = forwarder;
                }
            } catch (Exception e) {
                // Logs the cause when there is one, then throws a bare exception so
                // connectTunnel's catch clears connected.
                Logger.logError("Socks Local: " + (e.getCause() != null ? e.getCause() : e).toString());
                throw new Exception();
            }
        }
        // The VPN is started outside the lock, only after the forwarder field is set.
        startVpn();
        String pingServer = prefsHolder.prefs.getString("ping_server", "");
        // With auto_ping on, it waits 1 s and then starts a PingTask over the SSH connection, but
        // only if ping_server is not empty; an interrupt during that wait is ignored.
        if (prefsHolder.prefs.getBoolean("auto_ping", false)) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {}
            if (!pingServer.equals("")) {
                PingTask ping = new PingTask(sshConnection, pingServer);
                pingTask = ping;
                ping.start();
            }
        }
        // Every successful start also launches a TunnelRunnable of kind 3 on a new thread.
        new Thread(new TunnelRunnable(this, 3)).start();
    }

    public final boolean isTunnelType6() {
        return prefs.getInt("tunnelType", 0) == 6;
    }

    public final void startVpn() throws IOException {
        // Needs connected, which openConnection or run's tunnelType 6 path sets; otherwise it
        // throws before touching the receiver.
        if (!connected) throw new IOException();
        Logger.logResource(R.string.starting_vpn);
        IntentFilter filter = new IntentFilter("tunnelVpnDisconnectBroadcast");
        filter.addAction("tunnelVpnStartBroadcast");
        // A start that failed after registering left the receiver registered: it is registered once
        LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, filter);
        // The VPN sends traffic to the same sshPortaLocal port that startSocksProxy listens on.
        String socksAddr = "127.0.0.1:" + prefsHolder.getValue("sshPortaLocal");
        boolean dnsForward = prefsHolder.prefs.getBoolean("dnsForward", true);
        boolean udpForward = prefsHolder.prefs.getBoolean("udpForward", false);
        String udpResolver = null;
        if (udpForward) {
            udpResolver = prefsHolder.prefs.getString("udpResolver", "127.0.0.1:7300");
        }
        String serverAddress = prefsHolder.getValue("sshServer");
        // For tunnelType 2, the address given to the VPN is the proxy host that applyProxyPayload
        // picked.
        if (prefs.getInt("tunnelType", 1) == 2) {
            try {
                serverAddress = proxyHost;
            } catch (Exception e) {
                Logger.logErrorResource(R.string.error_proxy_payload);
                throw new IOException(context.getString(R.string.error_proxy_payload));
            }
        }
        try {
            // For tunnelType 6, the first IPv4 result for udpserver is used; results [IPv6, IPv4]
            // give the IPv4 one.
            if (isTunnelType6()) {
                String udp6Server = prefs.getString("udpserver", "");
                InetAddress[] addrs = InetAddress.getAllByName(udp6Server);
                Inet4Address ipv4Addr = null;
                for (InetAddress addr : addrs) {
                    if (addr instanceof Inet4Address) {
                        ipv4Addr = (Inet4Address) addr;
                        break;
                    }
                }
                if (ipv4Addr == null) {
                    // Only IPv6 addresses: reported as an invalid server address
                    throw new UnknownHostException(udp6Server);
                }
                resolvedServerIp = ipv4Addr.getHostAddress();
            } else {
                // For other types, the host is turned into a literal address, and a literal IP
                // passes through without a lookup.
                serverAddress = InetAddress.getByName(serverAddress).getHostAddress();
                resolvedServerIp = serverAddress;
            }
        } catch (UnknownHostException e) {
            Logger.logInfo("error");
            // Resolution failures become an IOException carrying the unknown-host message, which
            // ends this connect attempt.
            throw new IOException(context.getString(R.string.error_unknown_host));
        }
        String[] sshServers;
        if (isTunnelType6()) {
            sshServers = new String[]{resolvedServerIp};
        } else {
            sshServers = new String[]{serverAddress};
        }
        String[] dnsResolvers;
        if (dnsForward) {
            dnsResolvers = new String[]{
                    prefsHolder.prefs.getString("dnsResolver", "8.8.4.4"),
                    prefsHolder.prefs.getString("dnsResolver2", "8.8.8.8")
            };
        } else {
            ArrayList<String> list = new ArrayList<>();
            try {
                list = DnsResolverUtils.getDnsServers(context);
            } catch (Exception e) {
                list.add("8.8.4.4");
                list.add("8.8.8.8");
            }
            dnsResolvers = new String[]{list.get(0)};
        }
        if (isServiceRunning()) {
            // The VPN service is already up: reuse it instead of starting a new one
            Log.d("TunnelManager", "already running service");
            VpnBootstrap bootstrap = MultiTypeHolder2.getInstance().getBootstrap();
            if (bootstrap != null) {
                Log.i("TunnelManager", "Restarting tunnel.");
                // With the same SOCKS address, the running tunnel is restarted in place; otherwise
                // the new address is stored and restarting is set before the startLatch countdown,
                // so the flag is already visible when the latch opens.
                if (socksAddr.equals(bootstrap.settings.socksServerAddress)) {
                    bootstrap.service.restartTunnel(true);
                } else {
                    bootstrap.settings.socksServerAddress = socksAddr;
                    bootstrap.restarting.set(true);
                    CountDownLatch latch = bootstrap.startLatch;
                    if (latch != null) {
                        latch.countDown();
                    }
                }
            }
            return;
        }
        Intent intent = new Intent(context, TunnelVpnService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // True when exactly one of dnsForward and a UDP resolver is set: dnsForward on with
        // udpForward off gives true, and both on gives false.
        boolean dnsFallbackForward = (dnsForward && udpResolver == null) || (!dnsForward && udpResolver != null);
        boolean filterApps = prefsHolder.prefs.getBoolean("filterApps", false);
        boolean filterBypassMode = prefsHolder.prefs.getBoolean("filterBypassMode", false);
        String filterAppsValue = prefsHolder.prefs.getString("filterAppsList", "");
        String[] filterAppsList;
        // The setting holds one package per line; an empty setting gives an empty array rather
        // than [""].
        if (filterAppsValue.isEmpty()) {
            filterAppsList = new String[0];
        } else {
            filterAppsList = filterAppsValue.split("\n");
        }
        boolean tetheringSubnet = prefsHolder.prefs.getBoolean("tetherSubnet", false);
        boolean bypass = prefsHolder.prefs.getBoolean("bypassKey", false);
        TunnelVpnSettings vpnSettings = new TunnelVpnSettings();
        vpnSettings.socksServerAddress = socksAddr;
        vpnSettings.dnsForward = dnsForward;
        vpnSettings.dnsFallbackForward = dnsFallbackForward;
        vpnSettings.dnsResolvers = dnsResolvers;
        vpnSettings.udpResolver = udpResolver;
        vpnSettings.sshServers = sshServers;
        vpnSettings.filterApps = filterApps;
        vpnSettings.filterBypassMode = filterBypassMode;
        vpnSettings.filterAppsList = filterAppsList;
        vpnSettings.bypass = bypass;
        vpnSettings.tetheringSubnet = tetheringSubnet;
        intent.putExtra("vpnSettings", vpnSettings);
        ComponentName result = context.startService(intent);
        // Android's startService returns null when the service cannot be found, which is reported
        // as an IOException.
        if (result == null) {
            Logger.logResource(R.string.error_vpn_service);
            throw new IOException("Vpn Service failed to start");
        }
        MultiTypeHolder2 holder = MultiTypeHolder2.getInstance();
        // busy is set only after a successful start, so isServiceRunning reports true from here
        // on, even before a bootstrap exists.
        synchronized (holder) {
            holder.busy = true;
        }
    }

    public final void stopTunnel() {
        // Repeated calls do nothing; the first marks the stop, re-enables the payload list log,
        // and posts the rest of the teardown (TunnelRunnable kind 0) to the main looper without
        // waiting for it.
        if (stopRequested) {
            return;
        }
        stopRequested = true;
        showPayloadList = true;
        Context ctx = context;
        Logger.updateStatus("PARANDO", ctx.getString(R.string.stopping_tunnel));
        Logger.logInfo("<strong>" + ctx.getString(R.string.stopping_tunnel) + "</strong>");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new TunnelRunnable(this, 0));
    }

    public final void stopSocksProxy() {
        // The VPN is stopped before the SOCKS forwarder closes; a close error is ignored, and the
        // field is cleared either way.
        stopVpnService();
        synchronized (this) {
            DynamicPortForwarder forwarder = socksForwarder;
            if (forwarder != null) {
                try {
                    forwarder.close();
                } catch (Exception ignored) {}
                socksForwarder = null;
            }
        }
    }

    public final synchronized void stopVpnService() {
        // Does nothing unless the service counts as running; otherwise it releases the bootstrap's
        // startLatch and unregisters the receiver. The lock is the same one closeSsh holds when it
        // calls in through stopSocksProxy.
        if (!isServiceRunning()) return;
        VpnBootstrap bootstrap = MultiTypeHolder2.getInstance().getBootstrap();
        if (bootstrap != null) {
            CountDownLatch latch = bootstrap.startLatch;
            if (latch != null) {
                latch.countDown();
            }
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
    }

    public final void applyProxyPayload(boolean protegerConfig, int tunnelType, String customProxyPayload, String customWsPayload, Connection connection) throws Exception {
        String payload;
        // Chooses how the Connection reaches the server from tunnelType and sets proxy data on it,
        // or leaves none. Rotation indices persist across calls, so each reconnect attempt moves
        // to the next entry. Types 0 and 5 only log.
        if (tunnelType != 0 && tunnelType != 5) {
            boolean isCustom = customMode;
            PrefsHolder holder = prefsHolder;
            String sshHost;
            int sshPort;
            if (tunnelType != 1) {
                if (tunnelType != 2) {
                    if (tunnelType != 3) {
                        if (tunnelType != 4) {
                            if (tunnelType != 8) {
                                // An unknown type only logs a warning and leaves the connection
                                // without proxy data, so it connects directly.
                                Logger.logWarning("UNKNOWN: " + tunnelType);
                                return;
                            } else {
                                Logger.logInfo("<b><font color=\"#4cd0e1\">Tunnel Started: ▶ SSL / PROXY RP</font></b>");
                                if (connection == null) {
                                    throw new Exception("Conexão interna nula (SSLRemoteProxy)");
                                }
                                // The SNI comes from the wsPayload argument, or from the wsPayload
                                // preference when the argument is null or empty.
                                payload = customWsPayload;
                                if (payload == null) payload = "";
                                boolean sniEmpty = payload.isEmpty();
                                if (sniEmpty) {
                                    payload = holder.getValue("wsPayload");
                                }
                                String selectedSni = payload;
                                // "a;b;c" with sniIndex at -1 picks index 0, "a", and the next
                                // call picks "b".
                                if (selectedSni != null && selectedSni.contains(";")) {
                                    String[] parts = selectedSni.split(";");
                                    if (parts.length > 0) {
                                        sniIndex = (sniIndex + 1) % parts.length;
                                        selectedSni = parts[sniIndex].trim();
                                    }
                                }
                                if (selectedSni == null) {
                                    selectedSni = "";
                                }
                                String proxyPayload;
                                // The custom payload is used only when it is not blank; otherwise
                                // the proxyPayload preference is used, and a blank result aborts
                                // the connect.
                                boolean cp = customProxyPayload != null && !customProxyPayload.trim().isEmpty();
                                if (cp) {
                                    proxyPayload = customProxyPayload;
                                } else {
                                    proxyPayload = holder.getValue("proxyPayload");
                                }
                                if (proxyPayload == null || proxyPayload.trim().isEmpty()) {
                                    throw new Exception("Payload vazia. Verifique as configurações.");
                                }
                                // Strip invisible left-to-right / right-to-left marks
                                String cleanedIspPayload = proxyPayload.replace("\u200e", "").replace("\u200f", "").trim();
                                // With "P1#P2" and payloadRotation at -1, the first call uses P1
                                // and the second uses P2.
                                if (cleanedIspPayload.contains("#")) {
                                    String[] payloadParts = cleanedIspPayload.split("#");
                                    if (payloadParts.length > 0) {
                                        payloadRotation = (payloadRotation + 1) % payloadParts.length;
                                        cleanedIspPayload = payloadParts[payloadRotation].trim();
                                    }
                                }
                                // The HTTP proxy data points at the configured SSH server and
                                // port, together with the chosen SNI and payload.
                                String ispHost = holder.getValue("sshServer");
                                String sshPortStr = holder.getValue("sshPort");
                                int sshPort2;
                                try {
                                    sshPort2 = Integer.parseInt(sshPortStr);
                                } catch (NumberFormatException e) {
                                    throw new Exception("Porta inválida: " + sshPortStr);
                                }
                                try {
                                    HttpProxyData proxyData = new HttpProxyData();
                                    proxyData.host = ispHost;
                                    proxyData.port = sshPort2;
                                    proxyData.sni = selectedSni;
                                    proxyData.payload = cleanedIspPayload;
                                    connection.setProxyData(proxyData);
                                    if (isCustom && !protegerConfig) {
                                        Logger.logInfo("Payload: " + cleanedIspPayload);
                                        if (!selectedSni.isEmpty()) {
                                            Logger.logInfo("<font color='#00adbe'><strong>SNI:</strong></font> " + selectedSni);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.logError("Falha no SSLRemoteProxy: " + e.getMessage());
                                    throw new Exception("Erro SSL Remote: " + e.getMessage());
                                }
                            }
                        } else {
                            Logger.logInfo("<b><font color=\"#4cd0e1\">Tunnel Started: ▶ SSL / WSS</font></b>");
                            // Empty arguments are treated as null, so a missing SNI or payload is
                            // passed to SslProxyData as null.
                            String sni = (customWsPayload == null || customWsPayload.isEmpty()) ? null : customWsPayload;
                            String proxyPayload = (customProxyPayload == null || customProxyPayload.isEmpty()) ? null : customProxyPayload;
                            // With several SNIs, the next one is taken; an empty entry, such as
                            // the middle of "a;;b", returns without proxy data, so that attempt
                            // connects directly.
                            if (sni != null && sni.contains(";")) {
                                String[] parts = sni.split(";");
                                sniIndex = (sniIndex + 1) % parts.length;
                                sni = parts[sniIndex].trim();
                                if (sni.isEmpty()) {
                                    return;
                                }
                                try {
                                    sshHost = holder.getValue("sshServer");
                                    sshPort = Integer.parseInt(holder.getValue("sshPort"));
                                    SslProxyData proxyData = new SslProxyData(sshHost, sshPort, sni, proxyPayload);
                                    connection.setProxyData(proxyData);
                                    if (isCustom && !protegerConfig) {
                                        // The log shows position and count, for example "SNI 1/2"
                                        // for the first of two entries.
                                        Logger.logInfo(String.format("<font color='#00adbe'><strong>SNI %d/%d:</strong></font> %s", sniIndex + 1, parts.length, sni));
                                        if (proxyPayload != null && !proxyPayload.isEmpty()) {
                                            Logger.logInfo("<font color='#00adbe'><strong>Payload:</strong></font> " + proxyPayload);
                                        }
                                    }
                                } catch (Exception e) {
                                    if (isCustom && !protegerConfig) {
                                        Logger.logWarning("SNI '" + sni + "' falhou: " + e.getMessage());
                                    } else {
                                        Logger.logWarning("SNI falhou em modo protegido/padrão");
                                    }
                                    throw e;
                                }
                                return;
                            }
                            // With one SNI or none, a single SslProxyData is set for the
                            // configured server.
                            sshHost = holder.getValue("sshServer");
                            sshPort = Integer.parseInt(holder.getValue("sshPort"));
                            try {
                                SslProxyData proxyData = new SslProxyData(sshHost, sshPort, sni, proxyPayload);
                                connection.setProxyData(proxyData);
                                if (isCustom && !protegerConfig) {
                                    if (sni != null && !sni.isEmpty()) {
                                        Logger.logInfo("<font color='#00adbe'><strong>SNI:</strong></font> " + sni);
                                    }
                                    if (proxyPayload != null && !proxyPayload.isEmpty()) {
                                        Logger.logInfo("<font color='#00adbe'><strong>Payload:</strong></font> " + proxyPayload);
                                    }
                                }
                                return;
                            } catch (Exception e) {
                                Logger.logError("Erro SSL Payload: " + e.getMessage());
                                throw new Exception("Falha no SSL com payload");
                            }
                        }
                    } else {
                        Logger.logInfo("<b><font color=\"#4cd0e1\">Tunnel Started: ▶ SSL / STUNNEL</font></b>");
                        // Same SNI rotation as the SSL type, but StunnelProxyData carries no
                        // payload.
                        String sni = (customWsPayload == null || customWsPayload.isEmpty()) ? null : customWsPayload;
                        if (sni != null && sni.contains(";")) {
                            String[] parts = sni.split(";");
                            sniIndex = (sniIndex + 1) % parts.length;
                            sni = parts[sniIndex].trim();
                            if (sni.isEmpty()) {
                                return;
                            }
                            try {
                                sshHost = holder.getValue("sshServer");
                                sshPort = Integer.parseInt(holder.getValue("sshPort"));
                                StunnelProxyData proxyData = new StunnelProxyData(sshHost, sshPort, sni);
                                connection.setProxyData(proxyData);
                                if (isCustom && !protegerConfig) {
                                    Logger.logInfo(String.format("<font color='#00adbe'><strong>SNI %d/%d:</strong></font> %s", sniIndex + 1, parts.length, sni));
                                }
                                return;
                            } catch (Exception e) {
                                if (isCustom && !protegerConfig) {
                                    Logger.logWarning("SNI '" + sni + "' falhou: " + e.getMessage());
                                } else {
                                    Logger.logWarning("SNI falhou em modo protegido/padrão");
                                }
                                throw e;
                            }
                        }
                        sshHost = holder.getValue("sshServer");
                        sshPort = Integer.parseInt(holder.getValue("sshPort"));
                        try {
                            StunnelProxyData proxyData = new StunnelProxyData(sshHost, sshPort, sni);
                            connection.setProxyData(proxyData);
                            if (sni != null && !sni.isEmpty() && isCustom && !protegerConfig) {
                                Logger.logInfo("<font color='#00adbe'><strong>SNI:</strong></font> " + sni);
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            Logger.logError("Erro SSL Tunnel: " + e.getMessage());
                            throw new Exception("Falha no tunnel SSL");
                        }
                    }
                } else {
                    Logger.logInfo("<b><font color=\"#4cd0e1\">Tunnel Started: ▶ SSH / PROXY</font></b>");
                    if (connection == null) {
                        throw new Exception("Conexão interna nula");
                    }
                    // This type always reads the proxyPayload preference and ignores the payload
                    // argument.
                    String ispPayload = holder.getValue("proxyPayload");
                    if (ispPayload == null || ispPayload.trim().isEmpty()) {
                        throw new Exception("Payload vazia. Verifique as configurações.");
                    }
                    // Strip invisible left-to-right / right-to-left marks
                    payload = ispPayload.replace("\u200e", "").replace("\u200f", "").trim();
                    // "h1#h2" alternates h2, h1, and so on; split returns an empty array only for
                    // a string made of '#' alone, such as "##".
                    String[] proxyRemotes = holder.getValue("proxyRemoto").split("#");
                    if (proxyRemotes.length == 0) {
                        throw new Exception("IP do Proxy não definido");
                    }
                    proxyRotation = (proxyRotation + 1) % proxyRemotes.length;
                    proxyHost = proxyRemotes[proxyRotation].trim();
                    String portStr = holder.getValue("proxyRemotoPorta");
                    int proxyPort;
                    try {
                        proxyPort = Integer.parseInt(portStr);
                    } catch (NumberFormatException e) {
                        throw new Exception("Porta do Proxy inválida ou não configurada!");
                    }
                    // For "A##B", the pick at index 1 is empty, so the first entry "A" is used
                    // instead.
                    String[] payloads = payload.split("#");
                    String selected = "";
                    if (payloads.length > 0) {
                        payloadRotation = (payloadRotation + 1) % payloads.length;
                        selected = payloads[payloadRotation].trim();
                        if (selected.isEmpty() && payloads[0].trim().length() > 0) {
                            selected = payloads[0].trim();
                        }
                    }
                    // If every pick is empty, the whole cleaned payload string is kept.
                    if (!selected.isEmpty()) {
                        payload = selected;
                    }
                    if (isCustom && !protegerConfig) {
                        Logger.logInfo(String.format("Proxy: %s:%d", proxyHost, proxyPort));
                    } else {
                        Logger.logInfo("Conectando via Proxy HTTP...");
                    }
                    try {
                        HttpProxyData proxyData = new HttpProxyData(proxyPort, context, proxyHost, payload);
                        connection.setProxyData(proxyData);
                        if (isCustom && !protegerConfig) {
                            Logger.logInfo("Payload: " + payload);
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        Logger.logError("Erro ao criar Proxy: " + e.getMessage());
                        throw new Exception("Falha na configuração do Proxy");
                    }
                }
            } else {
                Logger.logInfo("<b><font color=\"#4cd0e1\">Tunnel Started: ▶ SSH / DIRECT</font></b>");
                // Without a custom payload, no proxy data is set, and the SSH connection goes
                // straight to the server.
                if (customProxyPayload == null || customProxyPayload.isEmpty()) {
                    return;
                }
                String[] payloads = customProxyPayload.split("#");
                if (payloads.length == 0) {
                    return;
                }
                // Rotates through '#'-separated payloads; an empty chosen entry returns without
                // proxy data.
                directPayloadIndex = (directPayloadIndex + 1) % payloads.length;
                String selected = payloads[directPayloadIndex].trim();
                if (selected.isEmpty()) {
                    return;
                }
                try {
                    sshHost = holder.getValue("sshServer");
                    sshPort = Integer.parseInt(holder.getValue("sshPort"));
                    // The HTTP proxy data is aimed at the SSH server itself, carrying the chosen
                    // payload.
                    HttpProxyData proxyData = new HttpProxyData(sshPort, context, sshHost, selected);
                    connection.setProxyData(proxyData);
                    // The full payload list is only logged once per session
                    if (showPayloadList && isCustom && !protegerConfig) {
                        StringBuilder listBuilder = new StringBuilder();
                        listBuilder.append("<font color='#00adbe'><strong>Payloads:</strong></font><br>");
                        for (int i = 0; i < payloads.length; i++) {
                            String p = payloads[i].trim();
                            if (!p.isEmpty()) {
                                listBuilder.append("• " + p + "<br>");
                            }
                        }
                        Logger.logInfo(listBuilder.toString());
                        showPayloadList = false;
                    }
                } catch (Exception e) {
                    Logger.logError("Erro ao configurar payload (Direct): " + e.getMessage());
                    throw new Exception(context.getString(R.string.error_proxy_payload));
                }
            }
        } else {
            Logger.logInfo("<b><font color=\"#4cd0e1\">Tunnel Started: ▶ SLOW / DNS</font></b>");
        }
    }

    public final void authenticate(String sshUser, String sshPass, String keyPath) throws IOException {
        boolean ok;
        // Needs an opened connection; it tries the password method first and then a public key,
        // and throws only when neither one completed authentication.
        if (!connected) {
            throw new IOException(context.getString(R.string.error_not_connected));
        }
        Logger.updateStatus("AUTENTICANDO", context.getString(R.string.authenticating));
        boolean isCustom = customMode;
        if (isCustom && !prefsHolder.prefs.getBoolean("protegerConfig", false)) {
            Logger.logInfo(context.getString(R.string.auth_as_user, sshUser));
        } else {
            Logger.logInfo(context.getString(R.string.auth_protected));
        }
        try {
            // The password method is tried only when the server offers it and a non-empty password
            // exists; a rejected password falls through to the key.
            if (sshConnection.isAuthMethodAvailable(sshUser, "password")) {
                if (isCustom) {
                    Logger.logResource(R.string.auth_password);
                }
                if (sshPass != null && !sshPass.isEmpty()) {
                    ok = sshConnection.authenticateWithPassword(sshUser, sshPass);
                    if (ok) {
                        if (isCustom) {
                            Logger.logInfo(context.getString(R.string.auth_success));
                        }
                        return;
                    }
                }
            }
        } catch (IllegalStateException ise) {
            // IllegalStateException is rethrown as is, while other password errors are only
            // logged, so the key method still gets a chance.
            throw ise;
        } catch (Exception e) {
            Log.e("TunnelManager", "Autenticação (senha): Erro.", e);
        }
        // Fall back to public key authentication
        if (connected && !sshConnection.isAuthenticationComplete()) {
            try {
                if (sshConnection.isAuthMethodAvailable(sshUser, "publickey")) {
                    if (keyPath != null && !keyPath.isEmpty()) {
                        File keyFile = new File(keyPath);
                        boolean valid = keyFile.exists() && keyFile.isFile();
                        if (valid) {
                            // An empty password becomes no passphrase for the key file.
                            String pass = (sshPass != null && sshPass.isEmpty()) ? null : sshPass;
                            ok = sshConnection.authenticateWithPublicKey(sshUser, keyFile, pass);
                            if (ok) {
                                return;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The final check decides the outcome; key errors swallowed above end up here as one
        // IOException, which connectTunnel rewraps.
        if (!sshConnection.isAuthenticationComplete()) {
            if (isCustom) {
                Logger.logError("<font color='red'>usuário ou senha incoreto Verifique as credenciais e os métodos suportados.</font>");
            }
            throw new IOException("Falha na autenticação com o servidor.");
        }
    }

    public final synchronized void closeSsh() {
        // The VPN and forwarder go first, then the connection; sshConnection is nulled in finally,
        // so repeat calls only touch the VPN and the forwarder.
        stopSocksProxy();
        Connection conn = sshConnection;
        if (conn != null) {
            try {
                Logger.logDebug("Stopping SSH");
                conn.close();
            } catch (Exception e) {
                Logger.logDebug("Erro ao fechar SSH: " + e.getMessage());
            } finally {
                sshConnection = null;
            }
        }
    }

    public final void openConnection(int sshPort, String sshHost) throws Exception {
        // Refuses to connect unless run or reconnect has set running.
        if (!running) throw new Exception();
        PrefsHolder holder = prefsHolder;
        try {
            Connection conn = new Connection(sshHost, sshPort);
            // Stored before the handshake so that closeSsh can close a connection that is still
            // connecting.
            sshConnection = conn;
            boolean isCustom = customMode;
            // In debug mode, unless protegerConfig is set, a TunnelRunnable of kind 4 is posted to
            // the handler.
            if (prefs.getBoolean("modeDebug", false) && !prefs.getBoolean("protegerConfig", false)) {
                handler.post(new TunnelRunnable(this, 4));
            }
            boolean protegerConfig = prefs.getBoolean("protegerConfig", false);
            int tunnelType = prefs.getInt("tunnelType", 1);
            String defPayload = null;
            // With usarDefaultPayload on, no custom payload is passed: type 1 then connects
            // without a payload, and type 8 falls back to the proxyPayload preference.
            boolean usarDefault = prefs.getBoolean("usarDefaultPayload", true);
            if (!usarDefault) {
                defPayload = holder.getValue("proxyPayload");
            }
            String wsPayload = holder.getValue("wsPayload");
            applyProxyPayload(protegerConfig, tunnelType, defPayload, wsPayload, conn);
            // The monitor is added before the handshake, so drops from then on reach
            // connectionLost.
            conn.addConnectionMonitor(this);
            if (isCustom) {
                try {
                    Logger.updateStatus("CONECTANDO", "[Modo Custom]: Conectando");
                } catch (Exception e) {
                    connected = false;
                    throw e;
                }
            } else {
                try {
                    Logger.updateStatus("CONECTANDO", "[Modo Padrao]: Conectando");
                } catch (Exception e) {
                    connected = false;
                    throw e;
                }
            }
            try {
                // Passes this object as the host key verifier, with a 5000 ms connect timeout and
                // a 10000 ms key-exchange timeout.
                ConnectionInfo info = conn.connect(this, 5000, 10000);
                if (isCustom) {
                    Logger.logInfo("Key exchange: " + info.keyExchangeAlgorithm);
                    Logger.logInfo("Cipher: " + info.serverToClientCryptoAlgorithm);
                }
                // This is the only place on the SSH path that sets connected, and it does so only
                // after a successful handshake.
                connected = true;
            } catch (Exception e) {
                connected = false;
                throw e;
            }
        } catch (Exception e) {
            connected = false;
            throw e;
        }
    }
}
