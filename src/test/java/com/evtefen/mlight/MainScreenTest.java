/*
 * Tests MainActivity under Robolectric, driving it the way a user does through its views, menu and
 * broadcasts, and reading the results from views, prefs, toasts and Logger. Each test gets a fresh
 * screen from launch, with the static Logger state reset and the server-list download sent to
 * loopback. Timed behaviour, such as the pause countdown, the add-time cooldown and the traffic
 * counters, is tested by advancing the paused main looper with idleFor instead of waiting, so an
 * hour of countdown runs instantly.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.activities.LicenseActivity;
import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.pausa.MainActivity;
import com.evtefen.mlight.pausa.TermsActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.core.Logger;
import app.core.JsonDownloadTask;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so tests can recreate or destroy the screen.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void launch() {
        // Logger state is static and outlives a test, so the status, the title key and the log are
        // reset before each screen is built.
        Logger.status = ConnectionStatus.LEVEL_NOTCONNECTED;
        Logger.STATUS_TITLE_KEY = "DESCONECTADO";
        Logger.flush();
        // The server-list download goes to loopback, so no request leaves the machine.
        JsonDownloadTask.url = "http://127.0.0.1:9/";
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // Drains the activity started at launch, so a test's getNextStartedActivity sees only its
        // own.
        shadowOf(main).getNextStartedActivity();
    }

    @org.junit.After
    public void defaultLocale() {
        // Restores the default locale after a language test;
        // systemDefaultAfterAChoiceGivesTheDeviceLocale expects US.
        java.util.Locale.setDefault(java.util.Locale.US);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends what PausaService sends once connected: the pause countdown starts. */
    private void connected() {
        // START_TIMER asks the screen to start the pause countdown.
        app.sendBroadcast(new Intent("VPN_CONNECTED_ACTION").putExtra("START_TIMER", true));
    }

    /** Runs the drawer's slide animation, which Robolectric does not draw. */
    private static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms each move the drawer animation through one second of clock time.
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void toolbarToggleOpensAndClosesTheDrawer() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toggle is the toolbar's ImageButton child, and clicking every such child reaches it
        // without knowing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_servers, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertEquals("com.evtefen.mlight.servers.ServersActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensTermsAndLicenseWhoseButtonWritesAMail() {
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_terms, 0);
        Intent terms = shadowOf(main).getNextStartedActivity();
        TermsActivity termsScreen = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        assertEquals(main.getString(R.string.terms_text), ((TextView) termsScreen.findViewById(R.id.terms_text)).getText().toString());

        nav.getMenu().performIdentifierAction(R.id.nav_license, 0);
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        license.findViewById(R.id.contact_button).performClick();
        Intent chooser = shadowOf(license).getNextStartedActivity();
        // The contact button wraps a SENDTO mailto intent in a chooser, so the mail intent is read
        // from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    private MainActivity chooseLanguage(MainActivity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_language, 0);
        // languageDialog is the dialog that the menu item just opened; item picks a row, and the
        // positive button applies it.
        AlertDialog dialog = screen.languageDialog;
        shadowOf(dialog.getListView()).performItemClick(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the restart run; MainActivity.current then names the new instance, which is
        // returned so that choices can be chained.
        idle();
        assertTrue(MainActivity.current != null && MainActivity.current != screen);
        return MainActivity.current;
    }

    @Test
    public void languageChoiceIsStoredAndRestartsTheScreenInIt() {
        // Row 2 stores pt_BR, and the restarted screen uses Portuguese strings, e.g. INICIAR on
        // the start button.
        MainActivity restarted = chooseLanguage(main, 2);
        assertEquals("pt_BR", app.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getString("idioma", null));
        assertEquals("pt", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Licença e contato", ((NavigationView) restarted.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_license).getTitle().toString());
        assertEquals("INICIAR", ((Button) restarted.findViewById(R.id.start_button)).getText().toString());
    }

    @Test
    public void systemDefaultAfterAChoiceGivesTheDeviceLocale() {
        // Choosing pt_BR and then row 0 stores default, and the screen falls back to the device
        // locale, US here, so the button reads START.
        MainActivity restarted = chooseLanguage(chooseLanguage(main, 2), 0);
        assertEquals("default", app.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getString("idioma", null));
        assertEquals(java.util.Locale.US, restarted.getResources().getConfiguration().getLocales().get(0));
        assertEquals("START", ((Button) restarted.findViewById(R.id.start_button)).getText().toString());
    }

    @Test
    public void tunnelModeShowsItsFieldsAndIsStored() {
        Spinner spinner = main.findViewById(R.id.tunnel_spinner);
        // The stored type is the spinner position plus one: position 1 gives tunnelType 2 with the
        // proxy fields shown, and position 2 gives 3 with the SNI field shown and the payload
        // hidden.
        spinner.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.proxy_fields).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.sni_edit).getVisibility());
        assertEquals(2, app.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getInt("tunnelType", 0));
        spinner.setSelection(2);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.sni_edit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.payload_edit).getVisibility());
        assertEquals(3, app.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getInt("tunnelType", 0));
    }

    @Test
    public void logLinesReachTheListAsHtmlAndCanBeCopied() {
        // Tags are stripped in the shown text, and the debug line never reaches the list, so it
        // holds one row.
        Logger.logInfo("<b>hello</b> world");
        Logger.logDebug("hidden detail");
        idle();
        RecyclerView list = main.findViewById(R.id.log_list);
        // Rows exist only after a layout pass, which is run by hand here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView row = (TextView) list.getChildAt(list.getChildCount() - 1);
        // Each row begins with a bracketed prefix before the text.
        assertTrue(row.getText().toString().matches("\\[.+] hello world"));
        assertEquals(1, main.logAdapter.getItemCount());

        main.findViewById(R.id.copy_logs_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the log text on the clipboard, ending with the last line.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("hello world"));
    }

    @Test
    public void logListKeepsTheLast1000Lines() {
        for (int i = 0; i < 1051; i++) {
            Logger.logInfo("line " + i);
        }
        idle();
        assertEquals(1000, main.logAdapter.getItemCount());
        assertTrue(main.logAdapter.getLogTexts().get(0).toString().endsWith("line 51"));
    }

    @Test
    public void recreatedScreenLeavesOnlyItsOwnLogListListening() {
        Object old = main.logAdapter;
        MainActivity recreated = screen.recreate().get();
        // Recreating the screen removes the old adapter from Logger.listeners and adds the new
        // one, so no destroyed screen's adapter keeps receiving lines.
        assertFalse(Logger.listeners.contains(old));
        assertTrue(Logger.listeners.contains(recreated.logAdapter));
    }

    @Test
    public void emptyLogCopiesNothing() {
        main.findViewById(R.id.copy_logs_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty log still sets a clip, with empty text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pauseCountsDownAndStopsTheVpnAtZero() {
        // stops is expected to grow by exactly one when the countdown reaches zero.
        List<Intent> stops = TunnelFlow.stopBroadcasts();
        connected();
        idle();
        TextView countdown = main.findViewById(R.id.countdown_text);
        // Thirty seconds into a one-hour pause shows 00:59:30; 3570 of 3600 s left is about 992 on
        // a scale of 1000, which sits inside the bounds checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("00:59:30", countdown.getText().toString());
        assertTrue(main.pauseProgress.getProgress() < 1000 && main.pauseProgress.getProgress() > 980);

        // A further hour runs the count past zero, giving one stop, the time-over toast and a
        // display of zeros.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(1, stops.size());
        assertEquals(main.getString(R.string.pause_time_over), ShadowToast.getTextOfLatestToast());
        assertEquals("00:00:00", countdown.getText().toString());
    }

    @Test
    public void recreatedScreenGoesOnCountingAndStopsTheVpnAtZero() {
        List<Intent> stops = TunnelFlow.stopBroadcasts();
        Logger.status = ConnectionStatus.LEVEL_CONNECTED;
        connected();
        // After 30 minutes the screen is recreated, and the new one keeps the same end time: it
        // shows 30:00 or 29:59 depending on rounding, and sends the single stop once the hour has
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        MainActivity recreated = screen.recreate().get();
        assertTrue(recreated != main);
        assertTrue(((TextView) recreated.findViewById(R.id.countdown_text)).getText().toString().matches("00:(30:00|29:59)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(1, stops.size());
        assertEquals("00:00:00", ((TextView) recreated.findViewById(R.id.countdown_text)).getText().toString());
    }

    @Test
    public void screenCreatedAfterTheTimeRanOutStopsTheVpn() {
        List<Intent> stops = TunnelFlow.stopBroadcasts();
        Logger.status = ConnectionStatus.LEVEL_CONNECTED;
        connected();
        idle();
        // With no screen alive, two hours pass and nothing stops the VPN; a new screen finds the
        // time already over and sends the stop within a second.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals(0, stops.size());
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, stops.size());
    }

    @Test
    public void addTimeWaitsOutItsCooldownAndStopsAt24Hours() {
        Button addTime = main.findViewById(R.id.add_time_button);
        // One click sets the remaining time to ADD_TIME_MILLIS and starts a cooldown: the button
        // is still disabled, with a waiting label, at 10 s, and enabled again by 35 s.
        addTime.performClick();
        assertEquals(MainActivity.ADD_TIME_MILLIS, main.remainingMillis);
        assertFalse(addTime.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(addTime.getText().toString().matches("Aguarde \\d+"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(addTime.isEnabled());
        assertEquals("ADD TIME", addTime.getText().toString());

        // Twenty-three more clicks, each after its cooldown, reach 24 units, which is the cap; the
        // button stays disabled, and a direct addTime call only shows the limit toast.
        for (int i = 1; i < 24; i++) {
            addTime.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        }
        assertEquals(24 * MainActivity.ADD_TIME_MILLIS, main.totalPauseMillis);
        assertFalse(addTime.isEnabled());
        MainActivity.addTime(main);
        assertEquals(24 * MainActivity.ADD_TIME_MILLIS, main.totalPauseMillis);
        assertEquals(main.getString(R.string.add_time_limit), ShadowToast.getTextOfLatestToast());

        // With 2 s left, a connected broadcast lets the countdown run out within 3 s; a second
        // connected broadcast re-enables the button, and one click then leaves the total at 2
        // units, so the new connection lowered it from the cap.
        main.remainingMillis = 2000;
        connected();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        connected();
        idle();
        assertTrue(addTime.isEnabled());
        assertEquals("ADD TIME", addTime.getText().toString());
        addTime.performClick();
        assertEquals(2 * MainActivity.ADD_TIME_MILLIS, main.totalPauseMillis);
    }

    @Test
    public void trafficCountersAddUpEverySecondWhileConnected() {
        // The totals are set before the connected status, so the screen takes them as its starting
        // point; after one second the increases of 3 × 1024 received and 512 sent read 3.00 KB and
        // 512 B.
        ReflectionHelpers.setStaticField(ShadowTrafficStats.class, "totalRxBytes", 5000);
        ReflectionHelpers.setStaticField(ShadowTrafficStats.class, "totalTxBytes", 1000);
        MainActivity.setConnectionStatus(main, ConnectionStatus.LEVEL_CONNECTED);
        ReflectionHelpers.setStaticField(ShadowTrafficStats.class, "totalRxBytes", 5000 + 3 * 1024);
        ReflectionHelpers.setStaticField(ShadowTrafficStats.class, "totalTxBytes", 1000 + 512);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3.00 KB", ((TextView) main.findViewById(R.id.rx_text)).getText().toString());
        assertEquals("512 B", ((TextView) main.findViewById(R.id.tx_text)).getText().toString());
        MainActivity.setConnectionStatus(main, ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
