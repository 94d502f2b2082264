/*
 * Static one-line wrappers over Android notification and job APIs. They create NotificationChannel
 * objects with fixed ids, names and importance levels, and Notification.Builder instances keyed by
 * the same ids. They also set channel lights, vibration, badges, lockscreen visibility and
 * descriptions, and add JobInfo.Builder constraints. A channel's settings must be applied before
 * it is registered with NotificationManager, because the system ignores most later changes. A
 * builder's notifications appear only once a channel with its id is registered. These channel,
 * builder and foreground-service calls need API 26 or later.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.evtefen.mlight.PausaService;
import com.evtefen.mlight.R;

public abstract class NotificationHelper {

    public static Intent registerStatusReceiver(Context context, IntentFilter filter) {
        // With a null receiver nothing is registered. It returns the current sticky intent
        // matching the filter, or null.
        return context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    /**
     * The started service must call startForeground soon after it starts, or the system stops it
     * with an error.
     */
    public static void startForegroundServiceCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * Same contract as startForegroundServiceCompat, called through an activity.
     */
    public static void startActivityForegroundService(AppCompatActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    /**
     * Pairs with createProxyChannel through the shared id proxy_channel.
     */
    public static Notification.Builder createProxyNotificationBuilder(Context context) {
        return new Notification.Builder(context, "proxy_channel");
    }

    /**
     * The openvpn_newstat channel must be registered before notifications built here are shown.
     */
    public static Notification.Builder createVpnNotificationBuilder(PausaService service) {
        return new Notification.Builder(service, "openvpn_newstat");
    }

    public static NotificationChannel createProxyChannel() {
        // Low importance, so there is no sound.
        return new NotificationChannel("proxy_channel", "Proxy Service", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setLightColorDefault(NotificationChannel channel) {
        channel.setLightColor(Color.DKGRAY);
    }

    public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    public static NotificationChannel createV2rayChannel() {
        // High importance can show heads-up notifications.
        return new NotificationChannel("WakkoServiceChannel", "V2ray Service", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableLightsOn(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void setLightColorBlue(NotificationChannel channel) {
        channel.setLightColor(Color.BLUE);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    /**
     * The description appears in the system's settings screen for the channel.
     */
    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("Serviço de VPN em execução");
    }

    /**
     * Resolves the colour from resources through the context, so resource qualifiers such as night
     * mode apply.
     */
    public static void setLightColorResource(Context context, NotificationChannel channel) {
        channel.setLightColor(context.getColor(R.color.notification_light));
    }

    public static void enableBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void setLockscreenVisibilityPrivate(NotificationChannel channel) {
        // Content is hidden on a secure lockscreen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void setImportanceNone(NotificationChannel channel) {
        // Blocks this channel's notifications.
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
    }

    /**
     * Pairs with createVpnServiceChannel through the shared id vpn_service_channel.
     */
    public static Notification.Builder createVpnServiceNotificationBuilder(PausaService service) {
        return new Notification.Builder(service, "vpn_service_channel");
    }

    public static NotificationChannel createVpnServiceChannel() {
        return new NotificationChannel("vpn_service_channel", "VPN Service", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * The caller picks the id, so the builder that posts on this channel must be given the same
     * id.
     */
    public static NotificationChannel createDeveloperChannel(String channelId) {
        return new NotificationChannel(channelId, "Desarrollador", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Pairs with newBuilder through the shared id proxy_default.
     */
    public static NotificationChannel createDefaultChannel() {
        return new NotificationChannel("proxy_default", "Wi-Fi share", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder newBuilder(Context context) {
        return new Notification.Builder(context, "proxy_default");
    }

    /**
     * Default importance allows sound but not heads-up display.
     */
    public static NotificationChannel createChannel(String channelId) {
        return new NotificationChannel(channelId, "Wi-Fi share notices", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * A channel holds one description, so this replaces the text setChannelDescription sets.
     */
    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("V2Ray");
    }

    /**
     * Shows the full content on a secure lockscreen, unlike setLockscreenVisibilityPrivate.
     */
    public static void setLockscreenVisibilityPublic(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
