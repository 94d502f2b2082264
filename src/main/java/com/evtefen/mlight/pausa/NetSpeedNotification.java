/*
 * Runs a foreground service that keeps an ongoing network-speed notification on screen. onCreate
 * creates the channel on Android O and later, then builds the notification. A tap on it starts
 * PausaService, and two action buttons send restart and stop broadcasts to MainReceiver. onCreate
 * then enters the foreground under id 26, records the device's total received and sent bytes, and
 * posts updateTask on the main looper after one second. onDestroy removes that task and cancels
 * the notification.
 */
package com.evtefen.mlight.pausa;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evtefen.mlight.MainReceiver;
import com.evtefen.mlight.PausaService;
import com.evtefen.mlight.R;

import java.util.Locale;

import app.core.ChannelConfigurer;
import app.core.NotificationChannels;
import app.core.TaskRunnable;

public class NetSpeedNotification extends Service {

    /**
     * Created with this service as its second argument. onCreate posts this same instance and
     * onDestroy removes it, so it must not be replaced between the two.
     */
    public final TaskRunnable updateTask = new TaskRunnable(14, this);

    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;

    // Variables to track network usage
    public long rxBytes = 0, txBytes = 0;

    public Handler handler;

    /**
     * Uses decimal units and picks the largest unit the rate reaches. kB/s values and any value of
     * 100 or more are cut to whole numbers; other values keep one decimal. For example, 1,500,000
     * gives "1.5 MB/s", 150,000,000 gives "150 MB/s" and 999 gives "0 kB/s".
     */
    public static String formatSpeed(long bytesPerSecond) {

        float speed;
        String unit;

        if (bytesPerSecond >= 1_000_000_000L) {
            speed = bytesPerSecond / 1_000_000_000.0f;
            unit = " GB/s";
        } else if (bytesPerSecond >= 1_000_000L) {
            speed = bytesPerSecond / 1_000_000.0f;
            unit = " MB/s";
        } else {
            speed = bytesPerSecond / 1_000.0f;
            unit = " kB/s";
        }

        if (unit.equals(" kB/s") || speed >= 100) {
            return ("" + (int) speed) + unit;
        }

        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.US, "%.1f", speed) + unit;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Initialize notification manager
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // 初始化通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannels.createChannel();
            ChannelConfigurer.configure(channel);
            notificationManager.createNotificationChannel(channel);
        }

        notificationBuilder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationChannels.createBuilder(this) : new Notification.Builder(this))
                .setSmallIcon(R.drawable.shuibiao)
                .setOngoing(true)
                .setOnlyAlertOnce(true);

        Intent deepLinkIntent = new Intent(NetSpeedNotification.this, PausaService.class);

        // FLAG_UPDATE_CURRENT reuses a matching existing pending intent instead of creating a
        // second one.
        PendingIntent deepLinkPendingIntent = PendingIntent.getService(NetSpeedNotification.this, 0,
                deepLinkIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(deepLinkPendingIntent);


        Intent restartIntent = new Intent(this, MainReceiver.class);
        restartIntent.setAction("sshTunnelServiceRestsrt");
        // Both broadcast intents share request code 0, so only their different action strings stop
        // them from resolving to the same PendingIntent. FLAG_CANCEL_CURRENT drops any earlier
        // matching one first.
        PendingIntent restartPendingIntent = PendingIntent.getBroadcast(this,
                0, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.addAction(R.drawable.shuibiao,
                getString(R.string.restart_ssh_tunnel), restartPendingIntent);

        Intent stopIntent = new Intent(this, MainReceiver.class);
        stopIntent.setAction("sshtunnelservicestop");
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this,
                0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.addAction(R.drawable.close,
                getString(R.string.stop_ssh_tunnel), stopPendingIntent);


        // The id 26 passed to startForeground must stay equal to the id that onDestroy cancels.
        Notification notification = notificationBuilder.build();
        // Run in foreground with the speed notification
        startForeground(26, notification);

        // Initialize handler
        handler = new Handler(Looper.getMainLooper());
        // Initialize network stats
        // The baselines are the device totals that the per-second update reads, so the first
        // update measures bytes since service creation.
        rxBytes = TrafficStats.getTotalRxBytes();
        txBytes = TrafficStats.getTotalTxBytes();

        // Start updating speed
        handler.postDelayed(updateTask, 1000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stop updating speed
        handler.removeCallbacks(updateTask);
        // Remove foreground notification
        notificationManager.cancel(26);
    }

}
