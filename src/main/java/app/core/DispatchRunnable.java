/*
 * Runs one of three UI or service actions chosen by an integer code, using two untyped arguments
 * whose types depend on that code. Code 17 shows a server JSON error as a toast on
 * ServersActivity, and code 14 pushes a connection status to MainActivity. Any other code puts the
 * service into the foreground with an ongoing notification that reopens MainActivity. Being a
 * Runnable, it can be queued and run later, and it holds nothing beyond its constructor arguments.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;


import com.evtefen.mlight.R;
import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.pausa.MainActivity;
import com.evtefen.mlight.servers.ServersActivity;

import java.util.Objects;

import org.json.JSONException;

public final class DispatchRunnable implements Runnable
{
    public final Object first;
    public final Object second;
    public final int type;
    
    /**
     * The caller must pass first and second in the types the chosen code casts them to, or run
     * throws ClassCastException. For example, code 14 needs a MainActivity and a ConnectionStatus.
     */
    public DispatchRunnable(final int type, final Object first, final Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final void run()
    {
        switch (type) {
            case 17: {
                final TaskRunnable task = (TaskRunnable) this.first;
                final JSONException ex = (JSONException) this.second;
                ToastHelper.normal((ServersActivity) task.target, "Erro no JSON dos servidores: " + ex.getMessage()).show();
                break;
            }
            case 14: {
                MainActivity.setConnectionStatus((MainActivity)this.first, (ConnectionStatus) this.second);
                break;
            }
            default: {
                final CoreService coreService = (CoreService) this.first;
                final ServerConfig serverConfig = (ServerConfig) this.second;
                // Without a vpnListener this branch does nothing.
                String channelId = "WakkoServiceChannel";
                if (coreService.vpnListener != null) {
                    final Intent intent = new Intent(coreService.vpnListener.getService().getApplicationContext(), MainActivity.class);
                    intent.setAction("FROM_DISCONNECT_BTN");
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
                    // FLAG_UPDATE_CURRENT makes request code 0 refresh one PendingIntent instead
                    // of leaving the old extras.
                    final PendingIntent contentIntent = PendingIntent.getActivity(coreService.vpnListener.getService(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    // Notification channels exist only from Android 8. Creating a channel again
                    // with the same id does not duplicate it, so this can run on every dispatch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Objects.requireNonNull(serverConfig);
                        final NotificationChannel channel = NotificationHelper.createV2rayChannel();
                        NotificationHelper.setLockscreenVisibilityPublic(channel);
                        NotificationHelper.configureChannel(channel);
                        // The manager is fetched once and cached on the service for later
                        // dispatches.
                        if (coreService.notificationManager == null) {
                            try {
                                coreService.notificationManager = (NotificationManager)coreService.vpnListener.getService().getSystemService(Context.NOTIFICATION_SERVICE);
                            }
                            catch (Exception e) {
                                // the manager stays unset and fails the null check below
                            }
                        }
                        Objects.requireNonNull(coreService.notificationManager);
                        coreService.notificationManager.createNotificationChannel(channel);
                    }
                    else {
                        // Older versions ignore the channel id, so an empty one is enough.
                        channelId = "";
                    }
                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(coreService.vpnListener.getService(), channelId);
                    builder.setSmallIcon(R.drawable.ic_v2ray);
                    builder.setContentTitle("Conectado a V2ray");
                    builder.setOngoing(true);
                    builder.setAutoCancel(false);
                    builder.setOnlyAlertOnce(true);
                    builder.setContentIntent(contentIntent);
                    builder.setDefaults(8);
                    // Id 1 is fixed, so each dispatch replaces the same foreground notification
                    // instead of adding another.
                    coreService.vpnListener.getService().startForeground(1, builder.build());
                    break;
                }
                break;
            }
        }
    }
}
