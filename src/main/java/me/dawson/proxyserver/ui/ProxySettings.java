/*
 * Screen that switches a local proxy on and off and shows its state. onCreate builds the views and
 * binds ProxyService; once the binder arrives, onServiceConnected runs updateState, and each
 * switch change stores the proxy_enable preference and runs it again. updateState compares that
 * preference with the shared running flag in ProxyStateHolder, starts or stops the proxy through
 * the binder to match, posts or cancels notifications, and then redraws the status and switch from
 * the running flag. Nothing starts or stops while no binder is held.
 */
package me.dawson.proxyserver.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.evtefen.mlight.R;
import com.evtefen.mlight.activities.show;
import com.evtefen.mlight.tunnel.TunnelUtils;

import app.core.ClickDispatcher;
import app.core.IProxyService;
import app.core.NotificationChannels;
import app.core.NotificationHelper;
import app.core.ProxyBinder;
import app.core.ProxyStateHolder;
import app.core.ToastHelper;

/**
 * Acts as its own ServiceConnection and switch listener, so both callbacks land in updateState.
 */
public class ProxySettings extends show implements ServiceConnection, CompoundButton.OnCheckedChangeListener {

    public MaterialSwitch toggleSwitch;
    public TextView statusText;
    /**
     * Null until the service connects and again after it disconnects; updateState checks it first.
     */
    public IProxyService serviceBinder;

    // ─────────────────────────────────────────────────────────────────
    // MÉTODO: onCreate
    // ─────────────────────────────────────────────────────────────────
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(getColor(R.color.proxy_bar));
        getWindow().setNavigationBarColor(getColor(R.color.proxy_bar));

        setContentView(R.layout.activity_proxy_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        statusText = findViewById(R.id.status_text);

        toggleSwitch = findViewById(R.id.toggle_switch);
        toggleSwitch.setOnCheckedChangeListener(this);

        // Info panel
        TextView ipView = findViewById(R.id.ip_text);
        // The address and the fixed port 8080 shown here are repeated in the wifishare
        // notification text, so a change to the port must be made in both.
        ipView.setText(TunnelUtils.getLocalIpAddress());
        TextView portView = findViewById(R.id.port_text);
        portView.setText("8080");

        Button configBtn = findViewById(R.id.apn_btn);
        configBtn.setOnClickListener(new ClickDispatcher(7, this));

        // BIND_AUTO_CREATE creates the service if needed, so the connection callback arrives even
        // when nothing has started it yet.
        Intent intent = new Intent(this, ProxyService.class);
        // The first state check runs in onServiceConnected, not here.
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    @Override
    public final void onDestroy() {
        // Pairs with the bind in onCreate; the binder stays held for the activity's whole life.
        unbindService(this);
        super.onDestroy();
    }

    // ─────────────────────────────────────────────────────────────────
    // MÉTODOS: ServiceConnection
    // ─────────────────────────────────────────────────────────────────
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works because the IBinder handed back is the object ProxyService.onBind
        // returned.
        serviceBinder = (IProxyService) service;
        if (serviceBinder != null) {
            updateState();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // With the binder gone, updateState returns at once until a new connection arrives.
        serviceBinder = null;
    }

    // ─────────────────────────────────────────────────────────────────
    // MÉTODO: onCheckedChanged
    // ─────────────────────────────────────────────────────────────────
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously, so the value is stored before updateState reads the same
        // key back.
        getSharedPreferences("proxy_pref", MODE_PRIVATE).edit().putBoolean("proxy_enable", isChecked).commit();
        updateState();
    }

    // ─────────────────────────────────────────────────────────────────
    // MÉTODO: updateState
    // ─────────────────────────────────────────────────────────────────
    public final void updateState() {
        // A switch change made before the connection is only stored; onServiceConnected acts on it
        // later.
        if (serviceBinder == null) return;

        boolean started = ProxyStateHolder.getInstance().running;

        boolean prefEnabled = getSharedPreferences("proxy_pref", MODE_PRIVATE)
                .getBoolean("proxy_enable", false);

        // Only a mismatch acts: preference on while stopped starts, preference off while running
        // stops; when both agree, only the display is refreshed.
        if (prefEnabled && !started) {
            // Service deveria estar rodando mas não está → notificar e iniciar
            // This cast holds only while the service runs in the same process, where the
            // binder received is the ProxyBinder object itself.
            boolean doStart = ((ProxyBinder) serviceBinder).startProxy();

            // Notifications and the toast follow only when startProxy reports success.
            if (doStart) {
                NotificationManager nm = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                Context ctx = getApplicationContext();

                // Both branches post id 20140701, the id the stop branch cancels; only the pre-O
                // notification carries a PendingIntent that reopens this screen, marked immutable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    nm.createNotificationChannel(NotificationHelper.createDefaultChannel());
                    nm.notify(20140701, NotificationHelper.newBuilder(ctx)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.proxy_notification_text))
                            .setSmallIcon(R.drawable.ic_proxy)
                            .setTicker(getResources().getString(R.string.proxy_running))
                            .setWhen(System.currentTimeMillis())
                            .setOngoing(true) // Non-dismissible
                            .build());
                } else {
                    Intent notifIntent = new Intent(this, ProxySettings.class);
                    PendingIntent pi = PendingIntent.getActivity(this, 0, notifIntent, PendingIntent.FLAG_IMMUTABLE);
                    nm.notify(20140701, new Notification.Builder(ctx)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.proxy_notification_text))
                            .setSmallIcon(R.drawable.ic_proxy)
                            .setTicker(getResources().getString(R.string.proxy_running))
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(pi)
                            .setOngoing(true) // Non-dismissible
                            .build());
                }
                // A second notification under id 4130, on a channel named after the package plus
                // .wifishare, which is created only on O and later, shows the address and port.
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder noticeBuilder = new Notification.Builder(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannels.setChannelId(noticeBuilder, getPackageName() + ".wifishare");
                    NotificationChannel channel = NotificationHelper.createChannel(getPackageName() + ".wifishare");
                    NotificationHelper.enableBadge(channel);
                    manager.createNotificationChannel(channel);
                }
                noticeBuilder.setContentTitle("Wifi Shared Activado")
                        .setContentText("IP: " +  TunnelUtils.getLocalIpAddress() +" Porta: 8080")
                        .setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH)
                        .setShowWhen(true).setSmallIcon(R.drawable.ic_wifi_share);
                manager.notify(4130, noticeBuilder.getNotification());

                ToastHelper.success(this, R.string.proxy_started_toast).show();
            }
        } else if (!prefEnabled && started) {
            // Service está rodando mas deveria estar parado
            boolean doStop = ((ProxyBinder) serviceBinder).stopProxy();

            // If stopProxy fails, nothing here runs; the redraw below finds the proxy still
            // running and re-checks the switch, which stores true again through onCheckedChanged.
            if (doStop) {
                statusText.setText(R.string.proxy_stopped);
                statusText.setTextColor(Color.parseColor("#ff0000"));
                NotificationManager nm = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(20140701);
                ToastHelper.info(this, R.string.proxy_stopped_toast).show();
            }
        }

        // Lê estado atualizado após possível start/stop
        // Read again so the display shows what the start or stop actually did, not what the
        // preference asked for.
        started = ProxyStateHolder.getInstance().running;

        if (started) {
            statusText.setText(R.string.proxy_running);
            statusText.setTextColor(Color.parseColor("#388E3C"));
            // setChecked calls onCheckedChanged only when the state actually changes, so a switch
            // that already matches causes no second pass.
            toggleSwitch.setChecked(true);

            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 80 ms on every pass that finds the proxy running, including each time
            // the service connects.
            vibrator.vibrate(80L);

        } else {
            statusText.setText(R.string.proxy_stopped);
            statusText.setTextColor(Color.parseColor("#000000"));
            // If a start failed, this unchecks the switch; onCheckedChanged then stores false and
            // calls updateState again, which finds both off and changes nothing more.
            toggleSwitch.setChecked(false);
        }
    }
}
