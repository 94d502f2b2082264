/*
 * Covers the traffic-speed notification and the Wi-Fi share proxy under Robolectric. The first
 * test reports the connected level to PausaService and checks that NetSpeedNotification is
 * started. It then feeds fixed byte counters through ShadowTrafficStats and reads the speeds and
 * totals back from the posted notification. Finally it fires the notification's stop action into
 * MainReceiver and counts the stop broadcasts. The proxy test binds ProxySettings to a real
 * ProxyService binder, then switches the proxy on. It sends plain and CONNECT requests to port
 * 8080, checks the hotspot button and switches the proxy off.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.pausa.NetSpeedNotification;
import com.google.android.material.materialswitch.MaterialSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import app.core.HttpProxyData;
import app.core.UsageCounter;
import app.core.UsageRegistry;
import me.dawson.proxyserver.ui.ProxyService;
import me.dawson.proxyserver.ui.ProxySettings;

@RunWith(RobolectricTestRunner.class)
public class NotificationProxyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void speedNotificationStartsWhenConnectedShowsTrafficAndItsStopActionStopsTheTunnel() {
        PausaService vpn = Robolectric.buildService(PausaService.class).create().get();
        // Gives the service a non-null, unstarted vpnThread before the state change is reported.
        vpn.vpnThread = new Thread();
        // Reporting the connected level makes the service start NetSpeedNotification. The intent
        // is read back from the shadow's queue of started services.
        vpn.updateState("CONECTADO", "", 0, ConnectionStatus.LEVEL_CONNECTED, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NetSpeedNotification.class.getName(), started.getComponent().getClassName());

        // The counters are set before the service is created, so its first reading is 1000
        // received and 500 sent bytes.
        ReflectionHelpers.setStaticField(ShadowTrafficStats.class, "totalRxBytes", 1000);
        ReflectionHelpers.setStaticField(ShadowTrafficStats.class, "totalTxBytes", 500);
        Robolectric.buildService(NetSpeedNotification.class, started).create();
        // The total is read after create, so the expected text below adds exactly the
        // 2,000,000-byte rise.
        long downloadedBefore = UsageRegistry.getInstance().getHolder().downloadedBytes;
        // Raising the counters by 2,000,000 and 100,000 bytes, then letting one second pass, gives
        // the speeds in the title. That is 2.0 MB/s down and 100 kB/s up, so 1000-based units.
        ReflectionHelpers.setStaticField(ShadowTrafficStats.class, "totalRxBytes", 1000 + 2_000_000);
        ReflectionHelpers.setStaticField(ShadowTrafficStats.class, "totalTxBytes", 500 + 100_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The speed notification is looked up by id 26.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(26);
        assertEquals("2.0 MB/s ↓  100 kB/s ↑", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The upload part is read from the holder itself rather than computed, so only its
        // formatting is checked.
        assertEquals("Download: " + UsageCounter.formatBytes(downloadedBefore + 2_000_000) + "  Upload: "
                        + UsageCounter.formatBytes(UsageRegistry.getInstance().getHolder().getUploadedBytes()),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Taken before the action fires, so the list sees the broadcast it causes.
        List<Intent> stops = TunnelFlow.stopBroadcasts();
        // Action 1 is the stop action; its saved intent is delivered by hand to a new
        // MainReceiver.
        Intent stop = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals(MainReceiver.class.getName(), stop.getComponent().getClassName());
        new MainReceiver().onReceive(app, stop);
        // Runs the posted work, so the stop broadcast is counted before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stops.size());
    }

    @Test
    public void speedNotificationStartsBelowAndroidO() {
        // 25 is below Android O; the service must still go to the foreground with id 26.
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 25);
        try {
            NetSpeedNotification speed = Robolectric.buildService(NetSpeedNotification.class).create().get();
            assertEquals(26, shadowOf(speed).getLastForegroundNotificationId());
        } finally {
            // Restores SDK_INT to 35, so later tests in the same run see that level.
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void wifiShareProxiesConnectAndPlainRequestsUntilSwitchedOff() throws Exception {
        // Clears any proxy state another test left in "proxy_pref".
        app.getSharedPreferences("proxy_pref", 0).edit().clear().commit();
        // Binding to ProxyService from the screen returns this real service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProxyService.class),
                Robolectric.buildService(ProxyService.class).create().get().onBind(new Intent()));
        try (Peers peers = new Peers()) {
            int http = peers.http();
            ProxySettings screen = Robolectric.buildActivity(ProxySettings.class).setup().get();
            // Lets the bind and any posted setup finish before the switch is used.
            shadowOf(Looper.getMainLooper()).idle();
            MaterialSwitch toggle = screen.findViewById(R.id.toggle_switch);
            // Switching on starts the proxy on the fixed port 8080.
            toggle.setChecked(true);
            assertEquals(app.getString(R.string.proxy_running), ((TextView) screen.findViewById(R.id.status_text)).getText().toString());

            // An absolute-URI GET is forwarded as a plain request. ISO-8859-1 keeps one byte per
            // character.
            try (Socket socket = new Socket("127.0.0.1", 8080)) {
                socket.getOutputStream().write(("GET http://127.0.0.1:" + http + "/ HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                assertTrue(new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1).endsWith(Peers.BODY));
            }
            try (Socket socket = new Socket("127.0.0.1", 8080)) {
                // The proxy must answer the CONNECT with a 200 header. The GET that follows then
                // goes through the opened tunnel.
                socket.getOutputStream().write(("CONNECT 127.0.0.1:" + http + " HTTP/1.1\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                assertTrue(HttpProxyData.readHeader(socket.getInputStream()).startsWith("HTTP/1.1 200"));
                socket.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                assertTrue(new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1).endsWith(Peers.BODY));
            }

            screen.findViewById(R.id.apn_btn).performClick();
            assertEquals("com.android.settings.TetherSettings", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // With activity checks on, the tether intent no longer resolves, so the second click
            // shows the toast instead.
            shadowOf(app).checkActivities(true);
            screen.findViewById(R.id.apn_btn).performClick();
            assertEquals("Configurações de hotspot não encontradas", ShadowToast.getTextOfLatestToast());

            toggle.setChecked(false);
            assertEquals(app.getString(R.string.proxy_stopped), ((TextView) screen.findViewById(R.id.status_text)).getText().toString());
            // A connection that succeeds throws AssertionError, which the IOException catch does
            // not swallow; only a refused connect passes.
            try (Socket ignored = new Socket("127.0.0.1", 8080)) {
                throw new AssertionError("the proxy still listens");
            } catch (IOException expected) {
            }
        }
    }
}
