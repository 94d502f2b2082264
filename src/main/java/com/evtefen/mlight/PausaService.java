/*
 * Runs a foreground service that keeps a tunnel session alive and reflects its state in a status
 * notification. onCreate gets the system services, posts a first foreground notification,
 * registers a default-network callback and a local receiver for the stop and restart actions.
 * onStartCommand handles a start-tunnel action, or a null intent as after a sticky restart: it
 * refreshes the notification, may take the wake lock and starts a ServiceTask on a new thread.
 * Tunnel events reach updateState, which funnels into updateNotification under stateLock.
 * onDestroy releases the wake lock, stops the tunnel and its threads under the service monitor,
 * and undoes the registrations made in onCreate.
 */
package com.evtefen.mlight;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtefen.mlight.pausa.MainActivity;
import com.evtefen.mlight.pausa.NetSpeedNotification;

import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.util.DummyActivity;

import java.lang.reflect.InvocationTargetException;

import app.core.StatusReceiver;
import app.core.NotificationChannels;
import app.core.PreferenceNames;
import app.core.PrefsHolder;
import app.core.StateListener;
import app.core.Logger;
import app.core.TunnelManager;
import app.core.NotificationHelper;
import app.core.ServiceTask;
import app.core.NetworkChangeCallback;
import app.core.PreferencesReader;
import app.core.TunnelThread;

public class PausaService extends Service implements StateListener {
    /**
     * Guards updateNotification so the builder, tunnelTitle, lastState and the posted ids change
     * together; onDestroy synchronizes on the service itself, not on this lock.
     */
    public final Object stateLock = new Object();
    public final NetworkChangeCallback networkCallback = new NetworkChangeCallback();
    /**
     * Registered in onCreate for the stop and restart actions and unregistered in onDestroy.
     */
    public final StatusReceiver statusReceiver = new StatusReceiver(1, this);
    /**
     * Both actions are built from the class name, e.g.
     * "com.evtefen.mlight.PausaService::restartservicebroadcast", and are received only through
     * LocalBroadcastManager, so they stay inside the process.
     */
    public static final String restartServiceAction = PausaService.class.getName().concat("::restartservicebroadcast");
    public static final String stopServiceAction = PausaService.class.getName().concat("::stopservicebroadcast");
    public Handler mainHandler;
    /**
     * Created lazily by the first updateNotification call and reused afterwards, so the flags set
     * there once (ongoing, alert once, service category, local only) carry over to every later
     * post.
     */
    public Notification.Builder notificationBuilder = null;
    public NotificationManager notificationManager;
    /**
     * Channel name of the last posted status notification; its hashCode is the notification id
     * that is cancelled when the channel changes.
     */
    public String lastState;
    /**
     * Kept when tunnelType matches none of the codes mapped in updateNotification.
     */
    public String tunnelTitle = "Direct Connection";
    /**
     * updateState ignores every event while this is null, and onDestroy interrupts it.
     */
    public Thread vpnThread;
    public TunnelManager tunnel;
    /**
     * Interrupted in onDestroy only when tunnelType is 5.
     */
    public TunnelThread dnsThread;
    public PrefsHolder settings;
    public ConnectivityManager connectivityManager;
    public PowerManager.WakeLock wakeLock;

    /**
     * The activity is named from the package, so package "x.y" targets "x.y.MainActivity";
     * REORDER_TO_FRONT brings a running instance forward instead of stacking a new one.
     */
    public static PendingIntent buildMainActivityIntent(Service svc) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(svc, svc.getPackageName() + ".MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return PendingIntent.getActivity(svc, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    // Applied through reflection; a zero priority leaves the builder untouched.
    public static void setNotificationPriority(int priority, Notification.Builder notificationBuilder) {
        if (priority != 0) {
            try {
                // Both calls share one try block, so if setPriority fails, setUsesChronometer is
                // skipped; the error is logged and not rethrown.
                notificationBuilder.getClass().getMethod("setPriority", int.class).invoke(notificationBuilder, priority);
                notificationBuilder.getClass().getMethod("setUsesChronometer", boolean.class).invoke(notificationBuilder, true);
            } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException exception) {
                Logger.logException(null, exception);
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public final void onCreate() {
        Log.i("PausaService", "onCreate");
        super.onCreate();
        // A partial wake lock keeps the CPU running while the screen may turn off.
        this.wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PAUSA VPN::WakelockService");
        this.settings = new PrefsHolder(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        // From API 26 a channel must exist before a notification is posted to it, so the VPN
        // channel is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel vpnServiceChannel = NotificationHelper.createVpnServiceChannel();
            NotificationHelper.setChannelDescription(vpnServiceChannel);
            this.notificationManager.createNotificationChannel(vpnServiceChannel);
            notification = NotificationHelper.createVpnServiceNotificationBuilder(this).setContentTitle("Pausa VPN").setContentText("Serviço em execução").setSmallIcon(R.drawable.ic_connected).setOngoing(true).build();
        } else {
            notification = new NotificationCompat.Builder(this).setContentTitle("Pausa VPN").setContentText("Serviço em execução").setSmallIcon(R.drawable.ic_connected).setOngoing(true).setPriority(NotificationCompat.PRIORITY_LOW).build();
        }
        // A service started in the foreground has to call startForeground soon; updateNotification
        // later calls it again with an id derived from a channel name.
        startForeground(101, notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // registerDefaultNetworkCallback exists from API 24; onDestroy unregisters under the
            // same version check.
            this.connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(stopServiceAction);
        intentFilter.addAction(restartServiceAction);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.statusReceiver, intentFilter );
    }

    @Override
    public final void onDestroy() {
        Log.i("PausaService", "onDestroy");
        super.onDestroy();
        // Release only runs on a held lock, because releasing a lock that is not held throws.
        PowerManager.WakeLock wakeLock = this.wakeLock;
        if (wakeLock != null && wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        synchronized (this) {
            // For tunnelType 5, "bypassKey" is reset with commit, which writes synchronously
            // before the service goes away, and then the DNS thread is interrupted.
            if (this.settings.prefs.getInt("tunnelType", 1) == 5) {
                SharedPreferences.Editor edit = this.settings.prefs.edit();
                edit.putBoolean("bypassKey", false);
                edit.commit();
                TunnelThread tunnelThread = this.dnsThread;
                if (tunnelThread != null) {
                    tunnelThread.interrupt();
                }
                this.dnsThread = null;
            }
            TunnelManager tunnelManager = this.tunnel;
            if (tunnelManager != null) {
                // The tunnel is stopped and the current network logged before its worker thread is
                // interrupted; with no tunnel the whole block is skipped.
                tunnelManager.stopTunnel();
                describeNetworkState();
                Thread thread = this.vpnThread;
                if (thread != null) {
                    thread.interrupt();
                    Logger.logInfo("<b><font color='#FF0000'>VPN Parado!!</font></b>");
                }
                this.tunnel = null;
            }
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.statusReceiver);
        // Also stops NetSpeedNotification, which updateState starts on each connected event.
        stopService(new Intent(this, NetSpeedNotification.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
        }
        // Logging stops last, after the shutdown messages above have been logged.
        Logger.stopLogging(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PausaService", "onStartCommand");
        // Runs on every start command, including those with other actions.
        Logger.startLogging(this);
        // Any other action returns right after logging is registered. It skips the notification
        // update, the wake lock and the worker thread.
        if (intent != null && !MainActivity.START_TUNNEL_ACTION.equals(intent.getAction())) {
            // The system may recreate the service after killing it.
            return START_STICKY;
        }
        // Posts the starting status before the worker thread begins, so the notification carries
        // the tunnel title and an icon picked by the ordinal of LEVEL_START.
        updateNotification(getString(Logger.resourceIdOf(Logger.STATUS_TITLE_KEY)), "openvpn_newstat", ConnectionStatus.LEVEL_START);
        // The "wakelock" preference defaults to true. The isHeld check keeps repeated start
        // commands from stacking acquires, since a reference-counted lock would need one release
        // per acquire.
        if (this.settings.prefs.getBoolean("wakelock", true)) {
            PowerManager.WakeLock wakeLock = this.wakeLock;
            if (wakeLock != null && !wakeLock.isHeld()) {
                this.wakeLock.acquire();
                Log.d("PausaService", "Wakelock acquired in onStartCommand");
            }
        }
        // The tunnel work runs off the main thread, so onStartCommand returns at once.
        new Thread(new ServiceTask(this, 0)).start();
        return START_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        Log.d("PausaService", "task removed");
        // Launches DummyActivity when the app's task is removed from recents.
        Intent dummyIntent = new Intent(this, DummyActivity.class);
        // NEW_TASK is required when starting an activity from a Service context.
        dummyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dummyIntent);
    }

    @Override
    public final void updateState(String typeTunnel, String state, int errorID, ConnectionStatus level, Intent intent) {
        // Events that arrive while vpnThread is null post no notification.
        if (this.vpnThread == null) {
            return;
        }
        String channelName;
        // On connect, "VPN_CONNECTED_ACTION" goes out with sendBroadcast, not the local manager,
        // and START_TIMER true. The notification moves to "openvpn_userreq" (maximum priority plus
        // chronometer) and NetSpeedNotification starts. Every other level uses "openvpn_bg"
        // (minimum priority).
        if (level.equals(ConnectionStatus.LEVEL_CONNECTED)) {
            final Intent connectedIntent = new Intent("VPN_CONNECTED_ACTION");
            connectedIntent.putExtra("START_TIMER", true);
            sendBroadcast(connectedIntent);
            channelName = "openvpn_userreq";
            startService(new Intent(this, NetSpeedNotification.class));
        } else {
            channelName = "openvpn_bg";
        }
        // The text is always the status title string, not the state argument; the level shows only
        // through the icon and the channel.
        updateNotification(getString(Logger.resourceIdOf(Logger.STATUS_TITLE_KEY)), channelName, level);
    }

    public final void updateNotification(String msg, String channelName, ConnectionStatus level) {
        synchronized (this.stateLock) {
            final PreferencesReader reader = this.settings.prefs;
            int iconId;
            int ordinal = level.ordinal();
            // Ordinal 0 vibrates for 150 ms when "vibrate" (default true) is set in the
            // preferences file named by PreferenceNames, and takes the connected icon. Ordinals 1
            // to 4 and 6 take the connecting icon; 5 and any above 6 take the connection icon.
            if (ordinal != 0) {
                switch (ordinal) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        iconId = R.drawable.ic_connecting;
                        break;
                    default:
                        iconId = R.drawable.ic_connection;
                        break;
                }
            } else {
                if (getSharedPreferences(PreferenceNames.preferencesName(this), MODE_PRIVATE).getBoolean("vibrate", true)) {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(150L);
                }
                iconId = R.drawable.ic_connected;
            }
            // With the default code 1 the title is "▶ SSH / DIRECT", and 5 gives "▶ SLOW / DNS". A
            // code outside 1 to 8 keeps the previous title, or "Direct Connection" if none was
            // ever set.
            int tunnelType = reader.getInt("tunnelType", 1);
            if (tunnelType == 2) {
                this.tunnelTitle = "▶ SSH / WSS";
            } else if (tunnelType == 8) {
                this.tunnelTitle = "▶ SSL / WSS | TLS";
            } else if (tunnelType == 3) {
                this.tunnelTitle = "▶ SSL / SSL | TLS";
            } else if (tunnelType == 1) {
                this.tunnelTitle = "▶ SSH / DIRECT";
            } else if (tunnelType == 5) {
                this.tunnelTitle = "▶ SLOW / DNS";
            } else if (tunnelType == 6) {
                this.tunnelTitle = "▶ UDP / HYSTERIA";
            } else if (tunnelType == 4) {
                this.tunnelTitle = "▶ SSL / WSS";
            } else if (tunnelType == 7) {
                this.tunnelTitle = "▶ V2RAY / XRAY";
            }
            if (this.notificationBuilder == null) {
                this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // On API 26 and up, the channels are created before the builder that posts to
                // them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannels();
                    this.notificationBuilder = NotificationHelper.createProxyNotificationBuilder(this);
                } else {
                    this.notificationBuilder = new Notification.Builder(this);
                }
                this.notificationBuilder.setOnlyAlertOnce(true).setOngoing(true);
                this.notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
                this.notificationBuilder.setLocalOnly(true);
            }
            this.notificationBuilder.setContentTitle(this.tunnelTitle);
            this.notificationBuilder.setSmallIcon(iconId);
            this.notificationBuilder.setContentText(msg);
            // Both branches set the same content intent, so tapping always opens the main
            // activity.
            if (level == ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT) {
                final PendingIntent activity = buildMainActivityIntent(this);
                this.notificationBuilder.setContentIntent(activity);
            } else {
                this.notificationBuilder.setContentIntent(buildMainActivityIntent(this));
            }
            // "openvpn_bg" maps to the minimum priority and "openvpn_userreq" to the maximum. Any
            // other name, such as "openvpn_newstat", maps to 0, which leaves the priority unchanged
            // and sets no chronometer.
            setNotificationPriority(channelName.equals("openvpn_bg") ? Notification.PRIORITY_MIN : channelName.equals("openvpn_userreq") ? Notification.PRIORITY_MAX : 0, this.notificationBuilder);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Posts to the channel whose id is channelName, so the three names used here map
                // to separate channels.
                NotificationChannels.setChannelId(this.notificationBuilder, channelName);
            }
            // A null or empty message leaves the ticker from an earlier call in place.
            if (msg != null && !msg.equals("")) {
                this.notificationBuilder.setTicker(msg);
            }
            final Notification build = this.notificationBuilder.build();
            // Each channel name has one fixed id. Going from "openvpn_bg" to "openvpn_userreq"
            // posts under the new id, both through startForeground and notify, then cancels the
            // old id below.
            final int hashCode = channelName.hashCode();
            startForeground(hashCode, build);
            this.notificationManager.notify(hashCode, build);
            final String lastState = this.lastState;
            // lastState is null on the first call, so nothing is cancelled; posting again on the
            // same channel replaces the notification in place.
            if (lastState != null && !channelName.equals(lastState)) {
                this.notificationManager.cancel(this.lastState.hashCode());
            }
            this.lastState = channelName;
        }
    }

    /**
     * Needs API 26, and is only called under that check. Creating a channel whose id already
     * exists only updates its name and description, so repeated calls do not duplicate channels.
     */
    public final void createNotificationChannels() {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final NotificationChannel mainChannel = NotificationChannels.createMainChannel(getString(R.string.channel_name));
        mainChannel.setDescription(getString(R.string.channel_description));
        NotificationHelper.disableLights(mainChannel);
        NotificationHelper.setLightColorResource(this, mainChannel);
        notificationManager.createNotificationChannel(mainChannel);
        final NotificationChannel alertChannel = NotificationChannels.createAlertChannel(getString(R.string.channel_name_alert));
        alertChannel.setDescription(getString(R.string.channel_description_alert));
        NotificationHelper.enableLightsOn(alertChannel);
        NotificationHelper.setLightColorResource(this, alertChannel);
        notificationManager.createNotificationChannel(alertChannel);
        final NotificationChannel silentChannel = NotificationChannels.createSilentChannel(getString(R.string.channel_name_silent));
        silentChannel.setDescription(getString(R.string.channel_description_silent));
        NotificationHelper.enableVibration(silentChannel);
        NotificationHelper.setLightColorResource(this, silentChannel);
        notificationManager.createNotificationChannel(silentChannel);
        notificationManager.createNotificationChannel(NotificationHelper.createProxyChannel());
    }

    /**
     * Logs one line about the active network. For example, type "WIFI", state CONNECTED and empty
     * subtype and extra info give "CONNECTED  to WIFI " with a double space. A null subtype or
     * null extra info becomes "" so "null" is never printed.
     */
    public final void describeNetworkState() {
        String msg;
        try {
            NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                msg = "not connected";
            } else {
                String extraInfo = "";
                String subtypeName = activeNetworkInfo.getSubtypeName() == null ? "" : activeNetworkInfo.getSubtypeName();
                NetworkInfo.DetailedState detailedState = activeNetworkInfo.getDetailedState();
                String typeName = activeNetworkInfo.getTypeName();
                if (activeNetworkInfo.getExtraInfo() != null) {
                    extraInfo = activeNetworkInfo.getExtraInfo();
                }
                msg = String.format("%2$s %4$s to %1$s %3$s", typeName, detailedState, extraInfo, subtypeName);
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException when network-state permission is missing,
            // logs the exception message instead.
            msg = e.getMessage();
        }
        Logger.logInfo(msg);
    }
}
