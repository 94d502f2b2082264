/*
 * One static helper that turns off sound, lights and launcher badge on the NotificationChannel it
 * is given, and leaves every other setting as it was.
 */
package app.core;

import android.app.NotificationChannel;

public final class ChannelConfigurer {
    /** The speed notification changes every second: it makes no sound, light or badge. */
    public static void configure(NotificationChannel channel) {
        // Passing null for both the sound URI and its audio attributes leaves the channel with no
        // sound at all.
        channel.setSound(null, null);
        channel.enableLights(false);
        channel.setShowBadge(false);
    }
}
