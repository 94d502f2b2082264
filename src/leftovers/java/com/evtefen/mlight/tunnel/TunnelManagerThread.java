/*
 * Runs one tunnel session on a worker thread. The session waits for the network, then starts a UDP
 * tunnel, starts V2Ray from stored JSON, or opens an SSH connection. The SSH connection can go
 * through an HTTP, SSL or SNI proxy; it then authenticates, opens a local SOCKS forwarder and
 * starts the VPN service pointed at it. The same object is also the SSH library's connection
 * monitor, host key verifier, keyboard-interactive callback and debug logger, so a dropped link
 * reaches reconnectSSH through connectionLost. The shared flags mStarting, mStopping,
 * mReconnecting and mConnected decide which of these paths may run at a given moment. stopAll sets
 * mStopping, releases the latch that run() waits on, and tears down the active mode on a separate
 * thread.
 */
package com.evtefen.mlight.tunnel;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtefen.mlight.PausaService;
import com.evtefen.mlight.R;
import com.evtefen.mlight.config.PasswordCache;
import com.evtefen.mlight.config.Settings;
import com.evtefen.mlight.logger.SkStatus;
import com.evtefen.mlight.tunnel.vpn.TunnelState;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnManager;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnService;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnSettings;
import com.evtefen.mlight.tunnel.vpn.VpnUtils;
import com.evtefen.mlight.vpn.V2Listener;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionMonitor;
import com.trilead.ssh2.DebugLogger;
import com.trilead.ssh2.DynamicPortForwarder;
import com.trilead.ssh2.InteractiveCallback;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.ServerHostKeyVerifier;
import com.trilead.ssh2.transport.TransportManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;

import app.core.TunnelManager;

public class TunnelManagerThread implements Runnable, ConnectionMonitor,
		InteractiveCallback, ServerHostKeyVerifier, DebugLogger {

	private static final String TAG = "TunnelManagerThread";
	// constants
	private static final int AUTH_TRIES = 1;
	private static final int RECONNECT_TRIES = 5;
	private static final String AUTH_PUBLICKEY = "publickey";
	private static final String AUTH_KEYBOARDINTERACTIVE = "keyboard-interactive";
	private static final String AUTH_PASSWORD = "password";
	// service vars
	private Context mContext;
	private Connection mConnection;
	private DynamicPortForwarder dpf;
	private Pinger pinger;
	private Settings mConfig;
	private Handler mHandler;
	private Thread thPing;
	private OnStopCliente mListener;
	/**
	 * Holds the proxy host that addProxy chose for the current attempt under tunnel type 2;
	 * startTunnelVpnService uses it as the server address instead of sshServer.
	 */
	private String nextProxyIP;
	/**
	 * Round-robin position in the '#'-separated proxyRemoto list. It advances once per connection
	 * attempt, so with hosts "a#b#c" successive attempts use a, b, c, a.
	 */
	private int currentProxyIndex = 0;
	/**
	 * Starts at -1 so that the first rotation step, (-1 + 1) % n, picks index 0.
	 */
	private int currentPayloadIndex = -1;
	/**
	 * Same -1 start as the payload index. Tunnel types 3 and 4 share this counter, so switching
	 * between them continues the rotation instead of restarting it.
	 */
	private int currentSNIIndex = -1;
	/**
	 * Static so getUDPListener and getV2rayServicesListener can hand it out without an instance;
	 * each new instance overwrites it in its constructor.
	 */
	private static UDPListener udpListener;
	private static V2Listener v2Listener;

	private ConnectivityManager connectivityManager;
	private ConnectivityManager.NetworkCallback callback;
	private UDPTunnel udpTunnel;
	/**
	 * True only while a UDPTunnel created in run or gatesccn is live. It gates both UDP teardown
	 * and the restart from the network-lost callback.
	 */
	private boolean runningatesccn = false;

	private V2Tunnel v2Tunnel;
	private boolean v2rayrunning = false;

	private SharedPreferences preferencias;

	// control vars
	private CountDownLatch mTunnelThreadStopSignal;
	/**
	 * -1 means no latency measured yet. startPinger stores only the first successful ping, and the
	 * thread started in startForwarder reports that value once.
	 */
	private long lastPingLatency = -1;
	private boolean mConnected = false;
	private boolean mRunning = false;
	/**
	 * Volatile so that a write from the stopAll thread or the broadcast receiver becomes visible
	 * to the loops in run, gatesccn and reconnectSSH, which poll it.
	 */
	private volatile boolean mStopping = false;
	private boolean mStarting = false;
	private boolean useProxy = false;
	public boolean mReconnecting = false;
	/**
	 * Registered in startTunnelVpnService and unregistered in stopTunnelVpnService. The success
	 * extra defaults to true, so only an explicit false on the start broadcast stops the session;
	 * any disconnect broadcast stops it.
	 */
	private BroadcastReceiver m_vpnTunnelBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("tunnelVpnStartBroadcast".equals(action)) {
				boolean isSuccess = intent.getBooleanExtra(
						"tunnelVpnStartSuccessExtra", true);
				if (!isSuccess) {
					stopAll();
				}
			} else if ("tunnelVpnDisconnectBroadcast".equals(action)) {
				stopAll();
			}
		}
	};

	/**
	 * The fingerprint is only logged. The accept decision goes to TunnelManager.acceptsHostKey,
	 * keyed by the configured sshServer and sshPort rather than the hostname and port the library
	 * passes in.
	 */
	public boolean verifyServerHostKey(String hostname, int port,
			String serverHostKeyAlgorithm, byte[] serverHostKey)
			throws Exception {
		String fingerPrint = KnownHosts.createHexFingerprint(
				serverHostKeyAlgorithm, serverHostKey);
		SkStatus.logInfo("Finger Print: " + fingerPrint);
		return TunnelManager.acceptsHostKey(mContext, mConfig.getPrivString("sshServer"), mConfig.getPrivString("sshPort"),
				serverHostKeyAlgorithm, serverHostKey);
	}

	/**
	 * Registers the network callback straight away, so every instance listens for network loss
	 * from construction until a UDP teardown or stopAll unregisters it.
	 */
	public TunnelManagerThread(Handler mhandler, Context ctx) {
		this.mContext = ctx;
		this.mHandler = mhandler;
		mConfig = new Settings(mContext);
		preferencias = mConfig.getPrefsPrivate();

		putoelqueloeagatesccn();

		// Only onConnected and onConnecting do anything. A UDP link counts as connected once the
		// listener reports it, and that report is what brings up the VPN.
		udpListener = new UDPListener() {

			@Override
			public void onConnected() {

				try {
					SkStatus.updateStateString("CONECTADO",
							"SSH Connection Established");
					SkStatus.logInfo("<font color='green'><strong>"
							+ mContext.getString(R.string.state_connected)
							+ "</strong></font>");
					// Must be set before startTunnelVpnService, which throws IOException while
					// mConnected is false.
					mConnected = true;
					startTunnelVpnService();
				} catch (Exception e) {
					// No VPN interface: the tunnel stops, as on a failed VPN start
					stopAll();
				}
			}

			@Override
			public void onConnecting() {

				SkStatus.updateStateString("CONECTANDO", "Conectando");
			}

			@Override
			public void onConnectionLost() {

			}

			@Override
			public void onDisconnected() {

			}

			@Override
			public void onAuthFailed() {

			}

			@Override
			public void onReconnecting() {

			}

			@Override
			public void onNetworkLost() {

			}

			@Override
			public void onError() {

			}
		};

		// The V2Ray path mirrors the UDP one: run only starts the core and breaks out of its loop,
		// and the VPN comes up later when onConnected fires here.
		v2Listener = new V2Listener() {

			@Override
			public void startService() {

				SkStatus.updateStateString("CONECTANDO", "Conectando");
			}

			@Override
			public void stopService() {

			}

			@Override
			public Service getService() {

				return null;
			}

			@Override
			public boolean onProtect(int socket) {

				return false;
			}

			@Override
			public void onConnected() {

				try {
					SkStatus.updateStateString("CONECTADO",
							"SSH Connection Established");
					mConnected = true;
					SkStatus.logInfo("<font color='#00adbe'><strong>V2ray conectado</strong></font>");
					startTunnelVpnService();
				} catch (Exception e) {
					// No VPN interface: the tunnel stops, as on a failed VPN start
					stopAll();
				}
			}

			// A V2Ray error sends the PausaService stop action as a local broadcast instead of
			// calling stopAll directly.
			@Override
			public void onError() {
				Intent in = new Intent(PausaService.TUNNEL_SSH_STOP_SERVICE);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
			}
		};
	}

	/**
	 * Requires a completed connect. Password auth is tried first, then public key auth if the key
	 * file exists. Exceptions from either attempt are swallowed, so the only verdict is
	 * isAuthenticationComplete at the end, which throws IOException when neither method succeeded.
	 */
	public void autenticar(String user, String password, String keypath)
			throws IOException {
		if (!mConnected) {
			throw new IOException();
		}
		SkStatus.updateStateString("AUTENTICANDO", mContext.getString(R.string.state_auth));
		// try to authenticate with password
		try {
			if (mConnection.isAuthMethodAvailable(user, AUTH_PASSWORD)) {
				if (mConnection.authenticateWithPassword(user, password)) {
					SkStatus.logInfo("<strong>" + mContext.getString(R.string.state_auth_success) + "</strong>");
				}
			}
		} catch (Exception e) {
		}
		try {
			// try auth with public key
			if (mConnection.isAuthMethodAvailable(user, AUTH_PUBLICKEY)) {
				if (keypath != null && !keypath.isEmpty()) {
					File keyFile = new File(keypath);
					if (keyFile.exists()) {
						// An empty password is passed as a null passphrase, which treats the key
						// file as unencrypted; otherwise the SSH password doubles as the key
						// passphrase.
						String passphrase = (password.equals("") ? null : password);
						SkStatus.logInfo("Authenticating com public key");
						if (mConnection.authenticateWithPublicKey(user, keyFile, passphrase)) {
							SkStatus.logInfo("<strong>" + mContext.getString(R.string.state_auth_success) + "</strong>");
						}
					}
				}
			}
		} catch (Exception e) {
		}
		if (!mConnection.isAuthenticationComplete()) {
			throw new IOException("Nâo foi possivel conectar com o servidor");
		}
	}

	/**
	 * Stops the VPN and the SOCKS forwarder before closing the connection. Being synchronized, it
	 * cannot interleave with startForwarderSocks or stopForwarderSocks.
	 */
	public synchronized void closeSSH() {
		// stop socks if needed
		stopForwarder();
		if (mConnection != null) {
			SkStatus.logDebug("Stopping SSH");
			mConnection.close();
		}
	}

	/**
	 * Precondition is mStarting, which run, gatesccn and reconnectSSH set before calling in;
	 * otherwise it throws at once. The monitor is added before connect so that a later drop
	 * reaches connectionLost. Any failure is logged and rethrown wrapped, leaving mConnected
	 * unchanged.
	 */
	public void conectar(String servidor, int porta) throws Exception {
		if (!mStarting) {
			throw new Exception();
		}
		SharedPreferences prefsPrivate = mConfig.getPrefsPrivate();

		try {
			mConnection = new Connection(servidor, porta);
			if (mConfig.getModoDebug() && !prefsPrivate.getBoolean("protegerConfig", false)) {
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, "Modo de depuração ativado", Toast.LENGTH_SHORT).show();
					}
				});
			}
			if (mConfig.getIsDisabledDelaySSH()) {
				mConnection.setTCPNoDelay(true);
			}

			// determinar se vai usar o proxy payload personalizado
			boolean usarPayloadPersonalizado = prefsPrivate.getBoolean("protegerConfig", false);
			// A missing tunnelType counts as 1 here, while isudpmode and isv2raymode default it to
			// 0.
			int tipoTunel = prefsPrivate.getInt("tunnelType", 1);
			String customPayload = null;
			String sniDirect = null;
			
			// customPayload stays null unless usarDefaultPayload is false, and a null payload
			// makes type 1 connect without proxy data.
			if (!prefsPrivate.getBoolean("usarDefaultPayload", true)) {
				customPayload = mConfig.getPrivString("proxyPayload");
			}
			
			// SNI sempre vem de wsPayload
			sniDirect = mConfig.getPrivString("wsPayload");
			
			// adicionar proxy com payload
			addProxy(usarPayloadPersonalizado, tipoTunel, customPayload, sniDirect, mConnection);

			mConnection.addConnectionMonitor(this);

			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			manager.getDefaultProxy();
			SkStatus.updateStateString("CONECTANDO", mContext.getString(R.string.state_connecting));
			SkStatus.logInfo(R.string.state_connecting);
			// In the library's connect(verifier, connectTimeout, kexTimeout), this allows 10000 ms
			// for the TCP connect and 20000 ms for key exchange; the verifier is this object's
			// verifyServerHostKey.
			mConnection.connect(this, 10000, 20000);

			mConnected = true;
		} catch (Exception e) {
			Exception err = e;
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			// Prefers the cause's text when there is one. Under a proxy, a key exchange that never
			// finished is reported as a lost proxy connection before the exception is rethrown.
			String error = (err.getCause() != null ? err.getCause() : err).toString();
			if (useProxy && (error.contains("Key exchange was not finished"))) {
				SkStatus.logError("Proxy: Connection Lost");
			}
			throw new Exception(e);
		}
	}

	/**
	 * Only SSH mode reconnects here, and only when no start, stop or reconnect is already in
	 * progress. reconnectSSH blocks whichever thread delivers this callback until it succeeds or
	 * stopping begins.
	 */
	@Override
	public void connectionLost(Throwable reason) {
		if (!mStarting && !mStopping && !mReconnecting && !isudpmode()) {
			reconnectSSH();
		}
	}

	String serverAddr;

	/**
	 * Builds a request with the builder's defaults and keeps the callback in a field so that
	 * gatesccn and stopAll can unregister it.
	 */
	private void putoelqueloeagatesccn() {
		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkRequest.Builder builder = new NetworkRequest.Builder();

		NetworkRequest networkRequest = builder.build();

		callback = new ConnectivityManager.NetworkCallback() {

			@Override
			public void onAvailable(Network network) {

			}

			// runningatesccn is set only when a UDP tunnel starts, so in practice this restarts
			// only UDP sessions; onAvailable does nothing.
			@Override
			public void onLost(Network network) {
				if (runningatesccn) {
					if (isudpmode() || isv2raymode()) {
						gatesccn();
					}
				}
			}
		};
		connectivityManager.registerNetworkCallback(networkRequest, callback);
	}

	/**
	 * Repeats run's start loop without the V2Ray branch, on the network callback's thread. When
	 * offline it tears down the UDP tunnel (also unregistering this callback) or closes SSH,
	 * resets the flags, then waits 9 s before checking the network again.
	 */
	public void gatesccn() {
		mStarting = true;
		mTunnelThreadStopSignal = new CountDownLatch(1);
		SkStatus.logInfo("<strong>" + mContext.getString(R.string.starting_service_ssh) + "</strong>");
		int attempt = 0;
		while (!mStopping) {
			try {
				if (TunnelUtils.isNetworkOnline(mContext)) {
					if (attempt > 0) {
						// tentativa reconexao
						SkStatus.logInfo(mContext.getString(R.string.state_reconnecting));
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						stopAll();
						break;
					}
					// abrimos a conexao
					if (isudpmode()) {
						// The null check keeps a second UDPTunnel from starting while one is live.
						if (udpTunnel == null) {
							udpTunnel = new UDPTunnel(mContext);
							udpTunnel.iniciarUdp();
							runningatesccn = true;
						}
						break;
					} else {
						startClienteSSH();
						break;
					}
				}
				if (isudpmode()) {
					if (runningatesccn) {
						udpTunnel.detenerUdp();
						udpTunnel = null;
						runningatesccn = false;
						connectivityManager.unregisterNetworkCallback(callback);
					}
					// stop forawrder
					if (mConnected) {
						stopForwarder();
					}
					mRunning = false;
					mStarting = false;
					mReconnecting = false;
				} else {
					// cerrar cliente sshv2
					closeSSH();
					mRunning = false;
					mStarting = false;
					mReconnecting = false;
				}
				// red sin conexion
				SkStatus.updateStateString("AGUARDANDO", mContext.getString(R.string.state_nonetwork));
				SkStatus.logInfo(R.string.state_nonetwork);
				try {
					Thread.sleep(9000);
				} catch (InterruptedException e) {
					// conexion retrasada
					reconnectSSH();
					break;
				}
			} catch (Exception e) {
				SkStatus.logError("<strong>" + mContext.getString(R.string.state_disconnected) + "</strong>");
				closeSSH();
				// esperando antes de reconectar 500ms
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					stopAll();
					break;
				}
			}
			// reconexion en progreso
			attempt++;
		}
		// conexion detenida
		mStarting = false;
		if (!mStopping) {
			try {
				mTunnelThreadStopSignal.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (mListener != null) {
			mListener.onStop();
		}
		mStarting = false;
		if (!mStopping) {
			try {
				mTunnelThreadStopSignal.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (mListener != null) {
			mListener.onStop();
		}
	}

	/**
	 * tunnelType 6 selects UDP and 7 selects V2Ray; both checks read the preference each time, so
	 * a change in settings takes effect on the next call.
	 */
	private boolean isudpmode() {
		return preferencias.getInt("tunnelType", 0) == 6;
	}

	private boolean isv2raymode() {
		return preferencias.getInt("tunnelType", 0) == 7;
	}

	/**
	 * Returns the first IPv4 address in array order. When there are only IPv6 entries or none at
	 * all, it returns null.
	 */
	public static Inet4Address getIPv4Addresses(final InetAddress[] addresses) {
		// loop through the IPs
		for (InetAddress address : addresses) {
			// check if the address is IPv4
			if (address instanceof Inet4Address) {
				return ((Inet4Address) address);
			}
		}

		// no IPv4 address was found
		return null;
	}

	/**
	 * Attaches proxy data to the connection according to tipoTunel: 0 is direct, 1 is an HTTP
	 * payload sent to the SSH server itself, 2 is a rotating remote HTTP proxy, 3 is SSL with SNI,
	 * and 4 is SSL with SNI plus an optional payload. useProxy is first set for any nonzero type,
	 * then lowered by cases 1, 5 and default.
	 */
	public void addProxy(boolean usarPayloadPersonalizado, int tipoTunel, String customPayload, String sniDirect, Connection conn)
			throws Exception {
		if (tipoTunel != 0) {
			useProxy = true;
		}
		switch (tipoTunel) {
		case 0:
			break;
		case 2:
			// An empty payload is treated as null, so HttpProxyCustom receives no payload.
			if (customPayload != null && customPayload.isEmpty()) {
				customPayload = null;
			}
			String proxyHost = null;
			String proxyHostList = mConfig.getPrivString("proxyRemoto");
			// "a#b" splits into two hosts. A value made only of '#' characters splits into an
			// empty array, which is the case that throws here.
			String[] proxyHosts = proxyHostList.split("#");
			if (proxyHosts.length == 0) {
				throw new Exception("Nenhum proxy disponível");
			}
			// With hosts "a#b" and index 0, this attempt uses a and leaves the index at 1; the
			// next attempt uses b and wraps the index back to 0.
			proxyHost = proxyHosts[currentProxyIndex];
			nextProxyIP = proxyHost;
			currentProxyIndex = (currentProxyIndex + 1) % proxyHosts.length;
			// A non-numeric port throws NumberFormatException outside the try, and it propagates
			// to conectar unchanged.
			int proxyPort = Integer.parseInt(mConfig
					.getPrivString("proxyRemotoPorta"));
			try {
				HttpProxyCustom httpProx = new HttpProxyCustom(proxyHost,
						proxyPort, null, null, customPayload, false, mContext);
				if (!usarPayloadPersonalizado) {
					conn.setProxyData(httpProx);
				}

				if (customPayload != null && !customPayload.isEmpty()) {
					if (!usarPayloadPersonalizado) {
						SkStatus.logInfo("Payload: *******");
					}
				}

			} catch (Exception e) {
				SkStatus.logError(R.string.error_proxy_invalid);
				throw new Exception(
						mContext.getString(R.string.error_proxy_invalid));
			}
			useProxy = true;
			break;
		case 1:
			if (customPayload != null) {
				try {
					// With "p1#p2#p3", successive attempts use p1, p2, p3, p1, each trimmed. A
					// single payload is used as is, untrimmed.
					String[] payloads = customPayload.split("#");
					String payload = payloads[0];
					if (payloads.length > 1) {
						// Contador: rotar payloads
						currentPayloadIndex = (currentPayloadIndex + 1) % payloads.length;
						payload = payloads[currentPayloadIndex].trim();
					}
					// A failure here, including a bad sshPort, is logged with its message and
					// replaced by the generic invalid-proxy error.
					HttpProxyCustom httpProxCus = new HttpProxyCustom(
							mConfig.getPrivString("sshServer"), Integer
									.parseInt(mConfig.getPrivString("sshPort")),
							null, null, payload, true, mContext);
					conn.setProxyData(httpProxCus);
					if (!payload.isEmpty()) {
						if (!usarPayloadPersonalizado) {
							SkStatus.logInfo("Payload ativo: *******");
						}
					}
					useProxy = true;
				} catch (Exception e) {
					SkStatus.logError("Erro ao configurar payload: " + e.getMessage());
					throw new Exception(
							mContext.getString(R.string.error_proxy_invalid));
				}
			} else {
				useProxy = false;
			}
			break;
		case 3:
			// SSL Tunnel
			// obter o host SSL/SNI
			String sniHostTunel = null;
			// "a.com;b.com" alternates between the two names on each attempt. A value without ';'
			// is used whole, and a null or empty value leaves the SNI null.
			if (sniDirect != null && !sniDirect.isEmpty()) {
				sniHostTunel = sniDirect;
				if (sniDirect.contains(";")) {
					String[] allSniTunel = sniDirect.split(";");
					if (allSniTunel.length > 0) {
						currentSNIIndex = (currentSNIIndex + 1) % allSniTunel.length;
						sniHostTunel = allSniTunel[currentSNIIndex].trim();
					}
				}
			}

			String sshTunelServer = mConfig.getPrivString("sshServer");
			int sshTunelPort = Integer.parseInt(mConfig.getPrivString("sshPort"));
			
			// Failures in building the SSL proxy are only logged; the connection then proceeds
			// without proxy data from this call.
			try {
				SSLTunnelProxy sslTunnelProxy = new SSLTunnelProxy(sshTunelServer, sshTunelPort, sniHostTunel);
				conn.setProxyData(sslTunnelProxy);
			} catch (Exception e) {
				SkStatus.logError("Erro SSL Tunnel: " + e.getMessage());
			}
			break;
		case 4:
			// SSL Payload

			// obter o host SSL/SNI (SNI vem de wsPayload)
			String sniHost = null;
			if (sniDirect != null && !sniDirect.isEmpty()) {
				sniHost = sniDirect;

				if (sniDirect.contains(";")) {
					// Contador: rotar SNIs (formato: host1;host2;host3)
					String[] allSni = sniDirect.split(";");
					if (allSni.length > 0) {
						currentSNIIndex = (currentSNIIndex + 1) % allSni.length;
						sniHost = allSni[currentSNIIndex].trim();
						// Reports the position in the rotation, for example "2/3 - b.com", and
						// only when there is more than one SNI and protegerConfig is off.
						if (allSni.length > 1 && !usarPayloadPersonalizado) {
							SkStatus.logInfo("<font color='#00adbe'><strong>Usando SNI: </strong></font>" 
								+ (currentSNIIndex + 1) + "/" + allSni.length + " - " 
								+ sniHost);
						}
					}
				}
			}

			// obter payload (se habilitado)
			String payloadSSL = null;
			// An empty payload is passed as null, so SSLProxy gets SNI only.
			if (customPayload != null && !customPayload.isEmpty()) {
				payloadSSL = customPayload;
			}

			String sshServerSSL = mConfig.getPrivString("sshServer");
			int sshPortSSL = Integer
					.parseInt(mConfig.getPrivString("sshPort"));

			try {
				SSLProxy sslProx = new SSLProxy(sshServerSSL, sshPortSSL,
						sniHost, payloadSSL);
				conn.setProxyData(sslProx);
			} catch (Exception e) {
				SkStatus.logError("Erro SSL Payload: " + e.getMessage());
			}
			break;
		case 5:// proxy socks
			useProxy = false;
			break;
		default:
			useProxy = false;
			break;
		}
	}

	/**
	 * DebugLogger hook; every message is written at debug level and the level argument is ignored.
	 */
	public void log(int level, String className, String message) {
		SkStatus.logDebug(String.format("%s: %s", className, message));
	}

	/**
	 * Only code 101 is logged, with the received text appended to the banner label; all other
	 * codes are dropped.
	 */
	public void onReceiveInfo(int code, String text) {
		if (code == 101) {
			// banner de servidor personalizado
			SkStatus.logInfo("<strong>"
					+ mContext.getString(R.string.log_server_banner) + text
					+ "</strong> <br>"
					+ "Developer: <strong><font color=#3a6ea5>"
					+ mContext.getString(R.string.app_name)
					+ "</font></strong>");
		}
	}

	/**
	 * Blocks until a new SSH session is up or stopping begins. mReconnecting keeps connectionLost
	 * from starting a second loop. While the network is offline it rechecks every 5 s, and after a
	 * failed attempt it waits 3 s. mStarting is raised around each attempt to meet conectar's
	 * precondition.
	 */
	public void reconnectSSH() {
		// si estamos iniciando o conexion en curso no hacemnda
		if (mStarting || mStopping || mReconnecting) {
			return;
		}
		// conexion retrasada
		mReconnecting = true;
		closeSSH();
		SkStatus.updateStateString("RECONECTANDO", "Reconectando..");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			mReconnecting = false;
			return;
		}
		// The log is cleared only after the old connection is closed and the 1 s pause has passed,
		// so the teardown messages come before the clear.
		SkStatus.clearLog();
		while (!mStopping) {
			// verificar conexion de red
			if (!TunnelUtils.isNetworkOnline(mContext)) {
				SkStatus.updateStateString("AGUARDANDO", "Aguardando a conexão de rede ..");
				SkStatus.logInfo(R.string.state_nonetwork);
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					mReconnecting = false;
					return;
				}
				continue;
			}
			// conexion en progreso
			mStarting = true;
			// tentativa conexion
			SkStatus.updateStateString("RECONECTANDO", "Reconectando..");
			SkStatus.logInfo("<strong>"
					+ mContext.getString(R.string.state_reconnecting) + "</strong>");
			try {
				startClienteSSH();
				mStarting = false;
				mReconnecting = false;
				return;
			} catch (Exception e) {
				SkStatus.logInfo("<strong>"
								+ "<html><font color=\"red\">" + mContext.getString(R.string.state_disconnected)
								+ "</font></html>" + "</strong>");
				mStarting = false;
				// tiempo de reconexion
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					mReconnecting = false;
					return;
				}
				continue;
			}
		}
		mReconnecting = false;
	}

	/**
	 * Answers every prompt that contains "password", in any case, with the stored sshPass. Other
	 * prompts get null, and numPrompts must not exceed prompt.length.
	 */
	public String[] replyToChallenge(String name, String instruction,
			int numPrompts, String[] prompt, boolean[] echo) throws Exception {
		String[] response = new String[numPrompts];
		for (int i = 0; i < numPrompts; i++) {
			String lowerPrompt = prompt[i].toLowerCase();
			// try to authenticate with password
			if (lowerPrompt.contains("password")) {
				response[i] = mConfig.getPrivString("sshPass");
			}
		}
		return response;
	}

	/**
	 * Thread entry point. It loops until one start attempt goes through without an exception. A
	 * failed SSH attempt closes the connection and retries after 500 ms, logging "reconnecting"
	 * from the second attempt on. The thread then stays parked on the latch until stopAll counts
	 * it down, so its lifetime matches the session.
	 */
	public void run() {
		mStarting = true;
		// conteo de senales para esperar el servicio de desconexion
		mTunnelThreadStopSignal = new CountDownLatch(1);
		SkStatus.logInfo("<strong>"
				+ mContext.getString(R.string.starting_service_ssh) + "</strong>");
		int attempt = 0;
		while (!mStopping) {
			try {
				if (TunnelUtils.isNetworkOnline(mContext)) {
					if (attempt > 0) {
						// tentativa reconexao
						SkStatus.logInfo(mContext
								.getString(R.string.state_reconnecting));
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						stopAll();
						break;
					}

					// Read once per pass, so the mode cannot change between this check and the
					// branch it chooses.
					boolean isUDPMode = isudpmode();
					// abrimos la conexion
					if (isUDPMode) {
						if (udpTunnel == null) {
							udpTunnel = new UDPTunnel(mContext);
							udpTunnel.iniciarUdp();
							runningatesccn = true;
						}
						break;
					} else if (isv2raymode()) {

						if (v2Tunnel == null) {
							v2Tunnel = new V2Tunnel(mContext);
							// The V2Ray configuration is the stored "v2rayjson" string; the
							// connected state is reported later through v2Listener.
							V2Tunnel.StartV2ray(mContext.getApplicationContext(), "Default",
									mConfig.getPrivString("v2rayjson"), null);
							v2rayrunning = true;
						}
						break;
					} else {
						startClienteSSH();
						break;
					}

				} else {
					SkStatus.updateStateString("AGUARDANDO", mContext.getString(R.string.state_nonetwork));
					SkStatus.logInfo(R.string.state_nonetwork);
					try {
						Thread.sleep(9000);
					} catch (InterruptedException e) {
						stopAll();
						break;
					}
				}
			} catch (Exception e) {
				SkStatus.logError("<strong>" + mContext.getString(R.string.state_disconnected) + "</strong>");
				closeSSH();
				// esperando antes de reconectar 500ms
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					// An interrupt during this retry pause leaves the loop without calling
					// stopAll, unlike the other two waits.
					break;
				}
			}
			// reconexion en progreso
			attempt++;
		}
		// conexion detenida
		mStarting = false;

		// If stopAll has already run, its countDown has happened, so the wait is skipped and
		// onStop is called at once.
		if (!mStopping) {
			try {
				mTunnelThreadStopSignal.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		if (mListener != null) {
			mListener.onStop();
		}
	}

	public void setOnStopClienteListener(OnStopCliente mListen) {
		mListener = mListen;
	}

	/**
	 * Clears mStopping so that a restart after a stop can get through the checks in conectar. All
	 * settings are read before connecting, so a non-numeric sshPort or sshPortaLocal fails before
	 * any socket opens. Any failure resets mConnected to false and rethrows.
	 */
	public void startClienteSSH() throws Exception {
		mStopping = false;
		mRunning = true;

		String server = mConfig.getPrivString("sshServer");
		int sshPort = Integer.parseInt(mConfig.getPrivString("sshPort"));
		String sshUser = mConfig.getPrivString("sshUser");
		String sshPass = mConfig.getPrivString("sshPass");

		if (sshPass.isEmpty()) {
			// An empty stored password falls back to the value held by PasswordCache.
			sshPass = PasswordCache.getAuthPassword(null, false);
		}

		String sshKeypath = mConfig.getSSHKeypath();
		int localPort = Integer.parseInt(mConfig.getPrivString("sshPortaLocal"));
		try {
			conectar(server, sshPort);
			// If stopAll ran while connect was blocking, authentication and forwarding are skipped
			// and the method returns normally.
			if (!mStopping) {
				// autenticacion

				try {
					autenticar(sshUser, sshPass, sshKeypath);
				} catch (IOException e) {
					throw new IOException("Falha na autenticação ");
				}
				SkStatus.updateStateString("CONECTADO", "SSH Connection Establecida");
				SkStatus.logInfo("<strong><html><font color='#00adbe'>" + mContext.getString(R.string.state_connected) + "</font></html></strong>");
				startForwarder(localPort);
			}
		} catch (Exception e) {
			mConnected = false;
			throw e;
		}
	}

	public void startForwarder(int puertoLocal) throws Exception {
		if (!mConnected) {
			throw new Exception();
		}
		// comenzar socks server
		startForwarderSocks(puertoLocal);
		// start tunnelvpn service
		startTunnelVpnService();
		// start tunnel pinger
		String pingHost = mConfig.setPinger();
		if (mConfig.setAutoPing()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			if (!pingHost.equals(""))  {
				pinger = new Pinger(mConnection, pingHost);
				pinger.start();
			}
		}
		
		// Polls every 2 s while connected, logs lastPingLatency once as soon as it becomes
		// positive, then ends. It also ends when mConnected drops or the thread is interrupted.
		Thread t1 = new Thread(new Runnable() {

			@Override
			public void run() {
				while (mConnected) {
					if (!mConnected) {
						return;
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						return;
					}
					if (lastPingLatency > 0) {
						SkStatus.logInfo(String.format("Ping Latencia: <font color='red'>%d ms</font>", lastPingLatency));
						break;
					}
				}
			}			
		});
		t1.start();			
	}

	/**
	 * A positive thread limit from settings bounds the forwarder's threads; zero or below uses the
	 * library's default constructor. Failures are logged with their cause and rethrown as a bare
	 * Exception.
	 */
	private synchronized void startForwarderSocks(int puerto) throws Exception {
		if (!mConnected) {
			throw new Exception();
		}
		try {
			int maxThreads = mConfig.getMaximoThreadsSocks();
			if (maxThreads > 0) {
				dpf = mConnection.createDynamicPortForwarder(puerto,
						maxThreads);
				SkStatus.logDebug("socks local number threads: " + Integer.toString(maxThreads));
			} else {
				dpf = mConnection.createDynamicPortForwarder(puerto);
			}
		} catch (Exception e) {
			SkStatus.logError("Socks Local: " + (e.getCause() != null ? e.getCause() : e).toString());
			throw new Exception();
		}
	}

	/**
	 * The interval is in seconds: 5 sleeps 5000 ms between pings, 0 pings again without pausing,
	 * and a negative value logs an error and ends the thread after the first ping. Only the first
	 * latency is stored, and a null connection also ends the loop.
	 */
	private void startPinger(final int intervalo) throws Exception {
		if (!mConnected) {
			throw new Exception();
		}
		SkStatus.logInfo("starting pinger");
		thPing = new Thread() {
			private synchronized void makePinger() throws InterruptedException {
				try {
					if (mConnection == null) {
						throw new InterruptedException();
					}
					long latency = mConnection.ping();
					if (lastPingLatency < 0) {
						lastPingLatency = latency;
					}
				} catch (Exception e) {
				}
				if (intervalo == 0) {
					return;
				}
				if (intervalo > 0) {
					Thread.sleep(intervalo * 1000);
				} else {
					SkStatus.logError("ping invalid");
					throw new InterruptedException();
				}
			}

			public void run() {
				while (mConnected) {
					try {
						makePinger();
					} catch (InterruptedException e) {
						break;
					}
				}
				SkStatus.logDebug("pinger stopped");
			}
		};
		thPing.start();
	}

	/**
	 * Requires mConnected. It resolves the server to a literal IP so that address can be passed to
	 * the VPN as sshServers. If the VPN is already running or starting, it only restarts the
	 * tunnel with the new SOCKS address; otherwise it starts TunnelVpnService with the full
	 * settings.
	 */
	public void startTunnelVpnService() throws IOException {
		if (!mConnected) {
			throw new IOException();
		}
		SkStatus.logInfo("Iniciando tunnel service");
		SharedPreferences prefsPrivate = mConfig.getPrefsPrivate();
		IntentFilter filtro = new IntentFilter("tunnelVpnDisconnectBroadcast");
		filtro.addAction("tunnelVpnStartBroadcast");
		// Registered on every call, including restarts; stopTunnelVpnService removes it.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(m_vpnTunnelBroadcastReceiver, filtro);
		String socksServerAddress = String.format("127.0.0.1:%s",
				mConfig.getPrivString("sshPortaLocal"));
		boolean isDnsEnabled = mConfig.getVpnDnsForward();
		String udpDnsResolver = mConfig.getVpnUdpForward() ? mConfig
				.getVpnUdpResolver() : null;
		String ssh_server_host = null;
		ssh_server_host = mConfig.getPrivString("sshServer");

		if (prefsPrivate.getInt("tunnelType", 1) == 2) {
			try {
				// determinando el host del proxy
				ssh_server_host = nextProxyIP;
			} catch (Exception e) {
				SkStatus.logError(R.string.error_proxy_invalid);
				throw new IOException(
						mContext.getString(R.string.error_proxy_invalid));
			}
		}

		try {
			if (isudpmode()) {
				Inet4Address udpAddress = getIPv4Addresses(InetAddress
						.getAllByName(preferencias.getString("udpserver", "")));
				if (udpAddress == null) {
					// Only IPv6 addresses: reported as an invalid server address
					throw new UnknownHostException(preferencias.getString("udpserver", ""));
				}
				ssh_server_host = udpAddress.getHostAddress();
				serverAddr = ssh_server_host;
			} else {
				ssh_server_host = TransportManager
						.createInetAddress(ssh_server_host).getHostAddress();
				serverAddr = ssh_server_host;
			}
		} catch (UnknownHostException e) {
			SkStatus.logInfo("error");
			throw new IOException(
					mContext.getString(R.string.error_server_ip_invalid));
		}

		String[] sshServers = null;
		if (isudpmode()) {
			sshServers = new String[] { serverAddr };
		} else {
			sshServers = new String[] { ssh_server_host };
		}
		String[] dnsServers = null;
		if (isDnsEnabled) {
			dnsServers = new String[] { mConfig.getVpnDnsResolver(),
					mConfig.getVpnDnsResolver2() };

		} else {
			// Without DNS forwarding, only the first DNS server of the current network is used;
			// this assumes VpnUtils returns at least one entry.
			dnsServers = new String[] { VpnUtils.getNetworkDnsServer(mContext)
					.get(0) };
		}
		if (isServiceVpnRunning()) {
			TunnelVpnManager tunnelMan = TunnelState.getTunnelState()
					.getTunnelManager();
			if (tunnelMan != null) {
				tunnelMan.restartTunnel(socksServerAddress);
			}
		} else {
			// True when exactly one of DNS forwarding and UDP forwarding is on. For example, DNS
			// on with UDP off gives true, and both on gives false.
			boolean dnsFallbackForwardEnabled = (isDnsEnabled && udpDnsResolver == null)
					|| (!isDnsEnabled && udpDnsResolver != null);
			Intent intent = new Intent(mContext, TunnelVpnService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			TunnelVpnSettings tunnelVpnSettings = new TunnelVpnSettings(
					socksServerAddress, isDnsEnabled, dnsServers,
					dnsFallbackForwardEnabled, udpDnsResolver, sshServers,
					mConfig.getIsFilterApps(), mConfig.getIsFilterBypassMode(),
					mConfig.getFilterApps(), mConfig.getIsTetheringSubnet(),
					mConfig.getBypass());
			intent.putExtra("vpnSettings",
					tunnelVpnSettings);
			// startService returns null when the service cannot be found, which is turned into an
			// IOException for the caller.
			if (mContext.startService(intent) == null) {
				SkStatus.logInfo("failed to start tunnel vpnn service");
				throw new IOException("Vpn Service failed to start");
			} else {
				// Marks the manager as starting, so isServiceVpnRunning is true before the service
				// publishes its manager and a second call restarts rather than starts again.
				TunnelState.getTunnelState().setStartingTunnelManager();
			}
		}
	}

	// detenido todos los servicios
	public synchronized void stopAll() {
		// ya se detiene?
		if (mStopping) {
			// Makes stopAll idempotent; repeated calls from the receiver, the listeners or the UI
			// do nothing after the first.
			return;
		}
		// Set before any teardown, so the loops in run, gatesccn and reconnectSSH stop retrying
		// and connectionLost ignores the close that follows.
		mStopping = true;
		SkStatus.updateStateString("PARANDO", mContext.getString(R.string.stopping_service_ssh));
		SkStatus.logInfo("<strong>" + mContext.getString(R.string.stopping_service_ssh) + "</strong>");
		// Teardown runs on its own thread so a caller on the main thread or in a receiver is not
		// blocked. Counting down the latch first releases run() to call onStop, possibly before
		// the teardown below has finished.
		new Thread(new Runnable() {
			public void run() {
				mStopping = true;
				if (mTunnelThreadStopSignal != null) {
					mTunnelThreadStopSignal.countDown();
				}
				if (isudpmode()) {
					if (runningatesccn) {
						udpTunnel.detenerUdp();
						udpTunnel = null;
						runningatesccn = false;
						connectivityManager
								.unregisterNetworkCallback(callback);
					}
					if (mConnected) {
						stopForwarder(); // necesario para parar tunnel vpn
					}
					mRunning = false;
					mStarting = false;
					mReconnecting = false;
				} else if (isv2raymode()) {
					if (v2rayrunning) {
						V2Tunnel.StopV2ray(mContext.getApplicationContext());
						v2Tunnel = null;
						v2rayrunning = false;
						connectivityManager
								.unregisterNetworkCallback(callback);
					}
					if (mConnected) {
						stopForwarder(); // necesario para parar tunnel vpn
					}
					mRunning = false;
					mStarting = false;
					mReconnecting = false;

				} else {
					closeSSH();
					connectivityManager.unregisterNetworkCallback(callback);
					mRunning = false;
					mStarting = false;
					mReconnecting = false;
				}
			}
		}).start();

		// The disconnected state is posted to the main looper after a fixed 1000 ms, whether or
		// not the teardown thread has finished.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				SkStatus.updateStateString("DESCONECTADO", mContext
						.getString(R.string.state_disconnected));
			}
		}, 1000);
	}

	/**
	 * Both steps return early when there is nothing to stop, so calling this twice is harmless.
	 */
	public void stopForwarder() {
		// primero se detiene el servicio de vpn y despues el socks server
		stopTunnelVpnService();
		stopForwarderSocks();
	}

	/**
	 * Any IOException on close is ignored, and dpf is cleared so that later calls return at once.
	 */
	private synchronized void stopForwarderSocks() {
		if (dpf == null) {
			return;
		}
		try {
			dpf.close();
		} catch (IOException e) {
		}
		dpf = null;
	}

	/**
	 * Returns without unregistering the receiver when no VPN is running or starting. While the
	 * service is still starting and has no manager yet, only the receiver is removed.
	 */
	public synchronized void stopTunnelVpnService() {
		if (!isServiceVpnRunning()) {
			return;
		}
		SkStatus.logInfo("stopping tunnel service");
		TunnelVpnManager tunnelManager = TunnelState.getTunnelState().getTunnelManager();
		if (tunnelManager != null) {
			tunnelManager.signalStopService();
		}
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(m_vpnTunnelBroadcastReceiver);
	}

	/**
	 * True from setStartingTunnelManager onward, and while TunnelState holds a manager.
	 */
	public static boolean isServiceVpnRunning() {
		TunnelState tunnelState = TunnelState.getTunnelState();
		return tunnelState.getStartingTunnelManager()
				|| tunnelState.getTunnelManager() != null;
	}

	/**
	 * Called by run() and gatesccn once the session's stop has been signalled.
	 */
	public interface OnStopCliente {
		public void onStop();
	}

	/**
	 * Returns the listener from the most recently constructed instance, or null before any
	 * instance exists.
	 */
	public static UDPListener getUDPListener() {
		return udpListener;
	}

	public static V2Listener getV2rayServicesListener() {
		return v2Listener;
	}
}
