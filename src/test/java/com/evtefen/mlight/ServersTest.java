/*
 * Tests the server list screen and its helpers under Robolectric. Before each test, the shared
 * preferences and the cached list file are cleared, so the screen shows the three bundled servers
 * unless a test writes its own list. open() builds the activity and waits for the rows and the
 * loading view. rowText() forces a layout so row views exist. Tests then tap rows and read back
 * the preferences that were written. The pinger and the reset action are checked through their
 * callbacks, view holder fields and the file named by PM_LOG.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.servers.ServerFinger;
import com.evtefen.mlight.servers.ServersActivity;
import com.evtefen.mlight.servers.ServersViewHolder;
import com.evtefen.mlight.util.AESCrypt;
import com.evtefen.mlight.util.ConfigUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import app.core.Logger;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen reads and writes settings in this "SHARED_PREFS" file.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

    @Before
    public void clean() {
        prefs.edit().clear().commit();
        new File(app.getFilesDir(), AppState.CONFIG_FILE).delete();
    }

    /**
     * Kept so a test can drive the activity's later lifecycle steps.
     */
    private ActivityController<ServersActivity> screen;

    private ServersActivity open(int rows) {
        screen = Robolectric.buildActivity(ServersActivity.class).setup();
        ServersActivity activity = screen.get();
        // The wait's result is not checked; the assertion below reports a wrong count instead.
        TunnelFlow.waitFor(() -> activity.adapter.getItemCount() == rows && activity.loadingView.getVisibility() != android.view.View.VISIBLE, 10000);
        assertEquals(rows, activity.adapter.getItemCount());
        return activity;
    }

    private static TextView rowText(ServersActivity activity, int row, int id) {
        RecyclerView list = activity.findViewById(R.id.servers_list);
        // The RecyclerView has no child views until it is measured and laid out. A 1000 by 3000
        // box is tall enough for every row to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void listShowsTheBundledServersWithNameAndLabel() {
        // The three rows come from the bundled list, because clean() removed any cached one.
        ServersActivity activity = open(3);
        assertEquals("Local SSH", rowText(activity, 0, R.id.servers_name).getText().toString());
        assertEquals("SSH through an HTTP proxy", rowText(activity, 1, R.id.servers_info).getText().toString());
    }

    @Test
    public void searchFiltersByNameAndInfoAndCollapsingRestoresTheList() {
        ServersActivity activity = open(3);
        // Lets the toolbar menu be created before the search item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem search = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        // "tls" matches one row by name or info.
        activity.searchView.setQuery("tls", false);
        assertEquals(1, activity.adapter.getItemCount());
        // Collapsing the search view restores the full list of three.
        search.collapseActionView();
        assertEquals(3, activity.adapter.getItemCount());
    }

    @Test
    public void tappingARowLoadsItsSettings() {
        ServersActivity activity = open(3);
        // Called only to force a layout, so the third child view exists before the click.
        rowText(activity, 2, R.id.servers_name);
        ((RecyclerView) activity.findViewById(R.id.servers_list)).getChildAt(2).performClick();
        // These values come from the third bundled row; the click also finishes the screen.
        assertEquals(3, prefs.getInt("tunnelType", 0));
        assertEquals("443", prefs.getString("sshPort", null));
        assertEquals("localhost", prefs.getString("wsPayload", null));
        assertEquals("pass", prefs.getString("sshPass", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addedCustomServerShowsAndLoadsEvenWithEmptyFields() {
        ServersActivity activity = open(3);
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.sName)).setText("Mine");
        ((EditText) dialog.findViewById(R.id.sHost)).setText("10.1.2.3");
        ((CheckBox) dialog.findViewById(R.id.useDirect)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving adds the server as a fourth row.
        TunnelFlow.waitFor(() -> activity.adapter.getItemCount() == 4, 10000);
        assertEquals("Mine", rowText(activity, 3, R.id.servers_name).getText().toString());
        // The row's ping status must be filled in, whatever it says.
        assertTrue(TunnelFlow.waitFor(() -> !rowText(activity, 3, R.id.statusping).getText().toString().isBlank(), 10000));

        ((RecyclerView) activity.findViewById(R.id.servers_list)).getChildAt(3).performClick();
        assertEquals("10.1.2.3", prefs.getString("sshServer", null));
        assertEquals(1, prefs.getInt("tunnelType", 0));
        // The empty port field is stored as an empty string.
        assertEquals("", prefs.getString("sshPort", null));
        // A newly opened screen shows four rows, so the added server was saved.
        assertEquals(4, open(4).adapter.getItemCount());
    }

    @Test
    public void rowsArePingedAndAnOfflineHostShowsNoLatency() {
        ServersActivity activity = open(3);
        TextView status = rowText(activity, 0, R.id.statusping);
        // The first bundled host is expected not to answer, so its row shows "Offline".
        TunnelFlow.waitFor(() -> status.getText().toString().contains("Offline"), 10000);
        assertEquals("Offline", status.getText().toString());
        // An offline row shows a single space instead of a latency.
        assertEquals(" ", rowText(activity, 0, R.id.pinglatency).getText().toString());

        // After the screen is destroyed, no row may still have its ping runnable queued on its
        // handler.
        screen.pause().stop().destroy();
        RecyclerView list = activity.findViewById(R.id.servers_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ServersViewHolder row = (ServersViewHolder) list.getChildViewHolder(list.getChildAt(i));
            assertFalse(ReflectionHelpers.<Handler>getField(row, "pingHandler").hasCallbacks(ReflectionHelpers.getField(row, "pingRunnable")));
        }
    }

    @Test
    public void serverFingerReportsAnOpenPortOnlineWithItsLatency() throws Exception {
        List<String> seen = new ArrayList<>();
        // The socket is never accepted, but a connect still completes, so the port counts as
        // online.
        try (ServerSocket server = new ServerSocket(0)) {
            new ServerFinger(new ServerFinger.OnPingListener() {
                public void load() {
                    seen.add("load");
                }

                public void accept(boolean online) {
                    seen.add("online=" + online);
                }

                public void ms(int latencyMs) {
                    seen.add("ms");
                }
            }, "127.0.0.1", String.valueOf(server.getLocalPort()), 1500);
            TunnelFlow.waitFor(() -> seen.size() == 3, 10000);
        }
        // For an open port the callbacks arrive in this order: load, then online=true, then the
        // latency.
        assertEquals(List.of("load", "online=true", "ms"), seen);
    }

    @Test
    public void undecryptableCachedListShowsNoServers() throws Exception {
        // A cached file that can't be decrypted must give an empty list.
        Files.write(new File(app.getFilesDir(), AppState.CONFIG_FILE).toPath(), "not encrypted".getBytes(StandardCharsets.UTF_8));
        open(0);
    }

    @Test
    public void emptyServerListShowsNoRows() throws Exception {
        // A valid, encrypted list with no servers also gives no rows.
        JSONObject config = new JSONObject().put("Version", "1.0.1").put("Servers", new JSONArray());
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), AppState.CONFIG_FILE))) {
            out.write(AESCrypt.encrypt(ConfigUtil.serversKey, config.toString()).getBytes(StandardCharsets.UTF_8));
        }
        open(0);
    }

    @Test
    public void resetClearsTheAppDataThroughThePackageManager() throws Exception {
        // The file named by PM_LOG is deleted first; reset must write the package manager command
        // into it.
        File pmLog = new File(System.getenv("PM_LOG"));
        pmLog.delete();
        // Adds a log entry, so clearing the logs is observable.
        Logger.logInfo("before reset");
        ServersActivity activity = open(3);
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        ShadowAlertDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) activity.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 10000;
        // Polls up to 10 seconds until the command file exists and the logs are empty.
        while ((!pmLog.exists() || !Logger.logs.isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("clear com.evtefen.mlight", new String(Files.readAllBytes(pmLog.toPath()), StandardCharsets.UTF_8).trim());
        assertTrue(Logger.logs.isEmpty());
        // The activity must still be alive after the reset.
        assertFalse(activity.isDestroyed());
    }
}
