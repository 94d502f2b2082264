/*
 * Drives the main screen from three sources. The first is user actions: start or stop, ADD TIME,
 * the mode spinner and the drawer. The second is local broadcasts for a VPN connection or an
 * imported config. The third is tunnel state callbacks, which may arrive on other threads and are
 * moved to the UI thread. Connection requests go to PausaService as an intent or a local
 * broadcast. The resulting status returns through updateState and setConnectionStatus, which lock
 * the inputs and start or stop the traffic updates and the pause countdown. The countdown lives in
 * fields and is mirrored in preferences as an elapsedRealtime end time, so a recreated screen
 * resumes it.
 */
package com.evtefen.mlight.pausa;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.PausaService;
import com.evtefen.mlight.R;
import com.evtefen.mlight.activities.ConfigExportFileActivity;
import com.evtefen.mlight.activities.ConfigImportFileActivity;
import com.evtefen.mlight.activities.LicenseActivity;
import com.evtefen.mlight.activities.show;
import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.servers.ServersActivity;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.core.ActivityDialogClickListener;
import app.core.AddTimeCountdown;
import app.core.AppState;
import app.core.DeferredAction;
import app.core.DismissHandler;
import app.core.DispatchRunnable;
import app.core.LogAdapter;
import app.core.Logger;
import app.core.PrefsHolder;
import app.core.UpdateChecker;
import app.core.SpinnerItemSelectedListener;
import app.core.StateListener;
import app.core.TaskRunnable;
import app.core.ToastHelper;
import app.core.TrafficUpdater;
import me.dawson.proxyserver.ui.ProxySettings;

import com.evtefen.mlight.util.ConfigUtil;

/**
 * The main screen: connection button and status, tunnel mode and its fields, the pause countdown
 * with ADD TIME, traffic counters, the log, and the drawer with the other screens.
 */
public class MainActivity extends show implements StateListener, NavigationView.OnNavigationItemSelectedListener {
    /** Time that ADD TIME adds, and that a connection starts with when none is left. */
    public static final long ADD_TIME_MILLIS = TimeUnit.HOURS.toMillis(1);
    /** ADD TIME waits this long before it can be pressed again. */
    public static final long ADD_TIME_COOLDOWN_MILLIS = TimeUnit.SECONDS.toMillis(30);
    /**
     * The action set on the intent that starts PausaService once VPN consent is given.
     */
    public static final String START_TUNNEL_ACTION = "com.evtefen.mlight:startTunnel";
    /**
     * The live screen, set in onCreate and cleared in onDestroy only while it is still this
     * instance. updateMainViews reads it and does nothing when it is null.
     */
    public static MainActivity current;

    public SharedPreferences prefs;
    public DrawerLayout drawerLayout;
    public TextView statusLabel;
    public Spinner tunnelSpinner;
    public EditText payloadEdit;
    public EditText sniEdit;
    public EditText proxyHostEdit;
    public EditText proxyPortEdit;
    public View proxyFields;
    public Button startButton;
    public Button addTimeButton;
    public TextView countdownText;
    public ProgressBar pauseProgress;
    public TextView rxText;
    public TextView txText;
    public LogAdapter logAdapter;
    public AlertDialog languageDialog;
    /**
     * Starts as not connected. onCreate then replaces it with Logger.status.
     */
    public ConnectionStatus connectionStatus = ConnectionStatus.LEVEL_NOTCONNECTED;
    /**
     * The running pause countdown, or null when none runs. stopPause cancels it and sets the field
     * back to null.
     */
    public AddTimeCountdown pauseTimer;
    /**
     * The ADD TIME cooldown, created by addTime.
     */
    public AddTimeCountdown addTimeCooldown;
    /**
     * Pause time left in ms. Zero or less means none, and startPause then grants a fresh
     * ADD_TIME_MILLIS.
     */
    public long remainingMillis;
    /**
     * Total time granted in the current pause. It is the denominator of the progress bar and the
     * base of the 24-hour cap in addTime.
     */
    public long totalPauseMillis;
    public TrafficUpdater trafficUpdater;
    /**
     * Byte counters for the traffic display. This class only stores them; they are read and
     * written through the static getters and setters below.
     */
    public long lastRxBytes;
    public long lastTxBytes;
    public long totalRxBytes;
    public long totalTxBytes;
    public UpdateChecker updateChecker;

    /**
     * Only two actions are registered. VPN_CONNECTED_ACTION starts the pause only when its
     * START_TIMER extra is true. Any other action, that is CONFIG_IMPORT_SUCCESS, refills the mode
     * and its fields from the settings.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("VPN_CONNECTED_ACTION".equals(intent.getAction())) {
                if (intent.getBooleanExtra("START_TIMER", false)) {
                    startPause(MainActivity.this);
                }
            } else {
                updateMainViews(MainActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jurel(this);
        setContentView(R.layout.activity_main);
        // Set before updateMainViews at 674 and before the receiver is registered, because
        // updateMainViews returns early while current is null.
        current = this;
        prefs = new PrefsHolder(this).prefs;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        statusLabel = findViewById(R.id.status_label);
        tunnelSpinner = findViewById(R.id.tunnel_spinner);
        payloadEdit = findViewById(R.id.payload_edit);
        sniEdit = findViewById(R.id.sni_edit);
        proxyHostEdit = findViewById(R.id.proxy_host_edit);
        proxyPortEdit = findViewById(R.id.proxy_port_edit);
        proxyFields = findViewById(R.id.proxy_fields);
        startButton = findViewById(R.id.start_button);
        addTimeButton = findViewById(R.id.add_time_button);
        countdownText = findViewById(R.id.countdown_text);
        pauseProgress = findViewById(R.id.pause_progress);
        rxText = findViewById(R.id.rx_text);
        txText = findViewById(R.id.tx_text);

        tunnelSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(2, this));
        startButton.setOnClickListener(v -> toggleConnection());
        addTimeButton.setOnClickListener(v -> addTime(this));
        findViewById(R.id.copy_logs_button).setOnClickListener(v -> copyLogs());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView logList = findViewById(R.id.log_list);
        logList.setLayoutManager(layoutManager);
        logAdapter = new LogAdapter(layoutManager, this);
        logList.setAdapter(logAdapter);

        // Must exist before setConnectionStatus below, which starts or stops it.
        trafficUpdater = new TrafficUpdater(this);
        updateMainViews(this);
        IntentFilter filter = new IntentFilter("VPN_CONNECTED_ACTION");
        filter.addAction("CONFIG_IMPORT_SUCCESS");
        // Not exported, so only broadcasts from inside this app reach the receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Logger.startLogging(this);
        // Copies the status Logger already holds, so the button and inputs match a tunnel started
        // before this screen was created.
        setConnectionStatus(this, Logger.status);
        // Resumes a pause saved by startPause. For example, pauseEnd 5,000,000 at elapsedRealtime
        // 4,400,000 leaves 600,000 ms, which is 10 minutes.
        long pauseEnd = prefs.getLong("pauseEnd", 0);
        if (pauseEnd > 0) {
            // An end time already passed becomes 1 ms, not 0. The countdown then runs and ends at
            // once, instead of startPause reading 0 as "grant a fresh hour".
            remainingMillis = Math.max(1, pauseEnd - SystemClock.elapsedRealtime());
            totalPauseMillis = prefs.getLong("pauseTotal", ADD_TIME_MILLIS);
            startPause(this);
        }
        refreshViews(this);
        updateChecker = new UpdateChecker(this);
        // Queues the first online list check right away on the checker's main-thread handler.
        // onDestroy removes whatever is still queued there.
        updateChecker.handler.post(new TaskRunnable(20, updateChecker));
    }

    @Override
    public void onDestroy() {
        Logger.stopLogging(this);
        synchronized (Logger.class) {
            // Removal holds the Logger class lock, as this class does whenever it touches that
            // list. Without it, Logger would keep a reference to a destroyed screen's adapter.
            Logger.listeners.remove(logAdapter);
        }
        unregisterReceiver(receiver);
        // Only cancels the countdown. pauseEnd stays in preferences, so the next instance resumes
        // the pause.
        stopPause(this);
        trafficUpdater.stop();
        // A null token removes every pending callback and message, which stops further periodic
        // checks.
        updateChecker.handler.removeCallbacksAndMessages(null);
        // A newer instance may already have replaced current. Only this instance's own reference
        // is cleared.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This intent action stops the tunnel the same way the stop button does.
        if ("FROM_DISCONNECT_BTN".equals(intent.getAction())) {
            stopTunnel();
        }
    }

    @Override
    public void updateState(String typeTunnel, String state, int errorID, ConnectionStatus level, Intent intent) {
        // May be called off the UI thread. runOnUiThread runs the DispatchRunnable at once when
        // already on the UI thread and posts it otherwise. That runnable carries the new level.
        runOnUiThread(new DispatchRunnable(14, this, level));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        drawerLayout.closeDrawer(GravityCompat.START);
        // Language is handled on this screen. Every other item opens another screen.
        if (id == R.id.nav_language) {
            showLanguageDialog();
            return true;
        }
        // Any id not listed here falls through to LicenseActivity.
        Class<?> screen = id == R.id.nav_servers ? ServersActivity.class
                : id == R.id.nav_import ? ConfigImportFileActivity.class
                : id == R.id.nav_export ? ConfigExportFileActivity.class
                : id == R.id.nav_proxy ? ProxySettings.class
                : id == R.id.nav_terms ? TermsActivity.class
                : LicenseActivity.class;
        startActivity(new Intent(this, screen));
        return true;
    }

    // ---- connection

    public void toggleConnection() {
        // Every status except LEVEL_NOTCONNECTED, including the connecting ones, counts as
        // running, so a press stops the tunnel.
        if (connectionStatus != ConnectionStatus.LEVEL_NOTCONNECTED) {
            stopTunnel();
            return;
        }
        // Saved first, so the values typed in are already in the settings when the service starts.
        saveModeFields();
        // prepare returns an intent when the user still has to grant VPN consent and null when
        // consent was already given. The null case goes straight to the same start path with
        // RESULT_OK.
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, 1);
        } else {
            onActivityResult(1, RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the VPN consent. A refusal starts nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startService(new Intent(this, PausaService.class).setAction(START_TUNNEL_ACTION));
        }
    }

    public void stopTunnel() {
        // Sent as a local broadcast, so only receivers in this process, such as PausaService's,
        // get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PausaService.stopServiceAction));
    }

    /** Button and status label follow the status; inputs stay locked unless disconnected. */
    public static void setConnectionStatus(MainActivity activity, ConnectionStatus status) {
        activity.connectionStatus = status;
        // Only LEVEL_NOTCONNECTED counts as idle. LEVEL_STOPPING still locks the inputs and shows
        // the stop label.
        boolean idle = status == ConnectionStatus.LEVEL_NOTCONNECTED;
        // The label comes from Logger's current title resource, not from the status argument.
        activity.statusLabel.setText(Logger.resourceIdOf(Logger.STATUS_TITLE_KEY));
        activity.startButton.setText(idle ? R.string.start : R.string.stop);
        // Idle uses the start color and connected the stop color. Every status in between uses the
        // connecting color.
        activity.startButton.setBackgroundTintList(ContextCompat.getColorStateList(activity,
                idle ? R.color.button_start : status == ConnectionStatus.LEVEL_CONNECTED ? R.color.button_stop : R.color.button_connecting));
        for (View input : new View[]{activity.tunnelSpinner, activity.payloadEdit, activity.sniEdit, activity.proxyHostEdit, activity.proxyPortEdit}) {
            input.setEnabled(idle);
        }
        if (status == ConnectionStatus.LEVEL_CONNECTED) {
            activity.trafficUpdater.start();
        } else {
            activity.trafficUpdater.stop();
        }
        // A disconnect cancels the countdown and drops the stored end time. remainingMillis is
        // kept, so a later startPause continues from what was left.
        if (idle) {
            stopPause(activity);
            activity.prefs.edit().remove("pauseEnd").apply();
        }
        refreshViews(activity);
    }

    // ---- tunnel mode

    public static void applySpinnerSelection(int position, Spinner spinner) {
        spinner.setSelection(position);
    }

    /** Shows the fields of the mode at this spinner position and stores its tunnel type (position + 1). */
    public static void applyVisibility(MainActivity activity, int position) {
        // For example, position 3 gives type 4, which shows payload and SNI. Position 1 gives type
        // 2, which shows payload and the proxy fields. Type 3 shows SNI only, and types 5 to 7
        // show none of these fields.
        int tunnelType = position + 1;
        // Runs on every selection, including the programmatic one from updateMainViews, so
        // tunnelType always matches the spinner.
        activity.prefs.edit().putInt("tunnelType", tunnelType).apply();
        boolean payload = tunnelType == 1 || tunnelType == 2 || tunnelType == 4 || tunnelType == 8;
        boolean sni = tunnelType == 3 || tunnelType == 4 || tunnelType == 8;
        activity.payloadEdit.setVisibility(payload ? View.VISIBLE : View.GONE);
        activity.sniEdit.setVisibility(sni ? View.VISIBLE : View.GONE);
        activity.proxyFields.setVisibility(tunnelType == 2 ? View.VISIBLE : View.GONE);
    }

    /** The fields of the first mode, direct SSH. */
    public static void applyDefaultVisibility(MainActivity activity) {
        activity.payloadEdit.setVisibility(View.VISIBLE);
        activity.sniEdit.setVisibility(View.GONE);
        activity.proxyFields.setVisibility(View.GONE);
    }

    /** Fills the mode and its fields from the settings, for example after a config was imported. */
    public static void updateMainViews(Context context) {
        MainActivity activity = current;
        if (activity == null) {
            return;
        }
        SharedPreferences prefs = activity.prefs;
        activity.payloadEdit.setText(prefs.getString("proxyPayload", ""));
        activity.sniEdit.setText(prefs.getString("wsPayload", ""));
        activity.proxyHostEdit.setText(prefs.getString("proxyRemoto", ""));
        activity.proxyPortEdit.setText(prefs.getString("proxyRemotoPorta", ""));
        // Clamps the stored type into positions 0 to 7. For example, 1 gives 0, 12 gives 7 and 0
        // gives 0.
        int position = Math.max(0, Math.min(prefs.getInt("tunnelType", 1), 8) - 1);
        // The selection is not set now; it is queued on the spinner's message queue and applied
        // after the current UI work.
        activity.tunnelSpinner.post(new DeferredAction(position, activity.tunnelSpinner));
    }

    public void saveModeFields() {
        String payload = payloadEdit.getText().toString();
        // usarDefaultPayload is true exactly when the payload field was left empty.
        prefs.edit()
                .putString("proxyPayload", payload)
                .putBoolean("usarDefaultPayload", payload.isEmpty())
                .putString("wsPayload", sniEdit.getText().toString())
                .putString("proxyRemoto", proxyHostEdit.getText().toString())
                .putString("proxyRemotoPorta", proxyPortEdit.getText().toString())
                .apply();
    }

    // ---- language

    public void showLanguageDialog() {
        String[] codes = getResources().getStringArray(R.array.language_codes);
        // A stored code missing from the list gives index -1, which is clamped to the first entry.
        // choice is a one-element array so the item lambda can update it and the OK listener can
        // read the latest pick. language_codes and language_names must be in the same order.
        int[] choice = {Math.max(0, Arrays.asList(codes).indexOf(prefs.getString("idioma", "default")))};
        languageDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.nav_language)
                .setSingleChoiceItems(R.array.language_names, choice[0], (dialog, which) -> choice[0] = which)
                .setPositiveButton(R.string.ok, new ActivityDialogClickListener(this, choice, 1))
                .setOnDismissListener(new DismissHandler(this, 0))
                .show();
    }

    /** OK of the language dialog: stores the chosen language and restarts the screen in it. */
    public static void applyLanguageChoice(MainActivity activity, int[] choice, DialogInterface dialog, int which) {
        String[] codes = activity.getResources().getStringArray(R.array.language_codes);
        // commit writes synchronously, so the choice is stored before recreate rebuilds the
        // screen.
        activity.prefs.edit().putString("idioma", codes[choice[0]]).commit();
        dialog.dismiss();
        activity.recreate();
    }

    public static void handleDismiss(MainActivity activity, DialogInterface dialog) {
        // Drops the reference to the closed dialog.
        activity.languageDialog = null;
    }

    // ---- pause countdown and ADD TIME

    /** Starts counting the allowed time down; a connection with no time left gets ADD_TIME_MILLIS. */
    public static void startPause(MainActivity activity) {
        // Example: with nothing left, remaining and total both become 3,600,000 ms. A remainder
        // left over from an earlier pause or from ADD TIME is used as it is.
        if (activity.remainingMillis <= 0) {
            activity.remainingMillis = ADD_TIME_MILLIS;
            activity.totalPauseMillis = ADD_TIME_MILLIS;
        }
        // Cancels any earlier countdown, so only one timer ever counts down.
        stopPause(activity);
        // For example, 3,600,000 ms left at elapsedRealtime 10,000 stores pauseEnd 3,610,000.
        // onCreate reads this value back to resume.
        activity.prefs.edit().putLong("pauseEnd", SystemClock.elapsedRealtime() + activity.remainingMillis)
                .putLong("pauseTotal", activity.totalPauseMillis).apply();
        activity.pauseTimer = new AddTimeCountdown(activity, activity.remainingMillis, 0);
        activity.pauseTimer.start();
        refreshViews(activity);
    }

    /** Adds time, up to 24 hours in all, then waits out the cooldown before it can add again. */
    public static void addTime(MainActivity activity) {
        // Caps the total at 24 hours. With 23.5 hours granted only 30 minutes are added, and at 24
        // hours the result is 0, so a toast appears and no cooldown starts.
        long added = Math.min(ADD_TIME_MILLIS, TimeUnit.HOURS.toMillis(24) - activity.totalPauseMillis);
        if (added <= 0) {
            ToastHelper.info(activity, R.string.add_time_limit).show();
            return;
        }
        // Remaining and total rise by the same amount, so the progress ratio cannot exceed 1.
        activity.remainingMillis += added;
        activity.totalPauseMillis += added;
        // A running countdown restarts with the new remaining time. With none running, only the
        // fields change, and the next startPause uses this time instead of granting another hour.
        if (activity.pauseTimer != null) {
            startPause(activity);
        }
        // Disabled here. In this class only clearPauseState enables the button again.
        activity.addTimeButton.setEnabled(false);
        activity.addTimeCooldown = new AddTimeCountdown(activity, ADD_TIME_COOLDOWN_MILLIS, 1);
        activity.addTimeCooldown.start();
        refreshViews(activity);
    }

    /**
     * Only cancels the countdown. remainingMillis and the stored end time stay as they are.
     */
    public static void stopPause(MainActivity activity) {
        if (activity.pauseTimer != null) {
            activity.pauseTimer.cancel();
            activity.pauseTimer = null;
        }
    }

    /**
     * Full reset. Zeroing the time makes the next startPause grant a fresh ADD_TIME_MILLIS, and
     * the ADD TIME button returns to its normal state.
     */
    public static void clearPauseState(MainActivity activity) {
        activity.remainingMillis = 0;
        activity.totalPauseMillis = 0;
        activity.prefs.edit().remove("pauseEnd").apply();
        activity.addTimeButton.setEnabled(true);
        activity.addTimeButton.setText(R.string.add_time);
        activity.addTimeButton.setAlpha(1.0f);
        refreshViews(activity);
    }

    public static void refreshViews(MainActivity activity) {
        updateCountdownText(activity);
        updateProgress(activity);
    }

    public static void setRemainingMillis(MainActivity activity, long millis) {
        activity.remainingMillis = millis;
    }

    public static long getTotalPauseMillis(MainActivity activity) {
        return activity.totalPauseMillis;
    }

    public static Button getAddTimeButton(MainActivity activity) {
        return activity.addTimeButton;
    }

    public static void updateCountdownText(MainActivity activity) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(activity.remainingMillis);
        // For example, 3,725,000 ms is 3725 seconds and shows as 01:02:05. Hours are not wrapped,
        // so 25 hours shows 25.
        activity.countdownText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public static void updateProgress(MainActivity activity) {
        // Progress is per mille of the total. For example, 1,800,000 left of 3,600,000 gives 500.
        // A total of 0 or less shows 0 instead of dividing by zero.
        activity.pauseProgress.setProgress(activity.totalPauseMillis <= 0 ? 0 : (int) (activity.remainingMillis * 1000 / activity.totalPauseMillis));
    }

    // ---- traffic

    public static long getLastRxBytes(MainActivity activity) {
        return activity.lastRxBytes;
    }

    public static void setLastRxBytes(MainActivity activity, long bytes) {
        activity.lastRxBytes = bytes;
    }

    public static long getLastTxBytes(MainActivity activity) {
        return activity.lastTxBytes;
    }

    public static void setLastTxBytes(MainActivity activity, long bytes) {
        activity.lastTxBytes = bytes;
    }

    public static long getTotalRxBytes(MainActivity activity) {
        return activity.totalRxBytes;
    }

    public static void setTotalRxBytes(MainActivity activity, long bytes) {
        activity.totalRxBytes = bytes;
    }

    public static long getTotalTxBytes(MainActivity activity) {
        return activity.totalTxBytes;
    }

    public static void setTotalTxBytes(MainActivity activity, long bytes) {
        activity.totalTxBytes = bytes;
    }

    public static TextView getRxTextView(MainActivity activity) {
        return activity.rxText;
    }

    public static TextView getTxTextView(MainActivity activity) {
        return activity.txText;
    }

    // ---- log

    public void copyLogs() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The log texts are joined with one newline between entries.
        clipboard.setPrimaryClip(ClipData.newPlainText("logs", TextUtils.join("\n", logAdapter.getLogTexts())));
        Toast.makeText(this, R.string.logs_copied, Toast.LENGTH_SHORT).show();
    }

    // ---- online server list

    /** True when the downloaded list is a valid config of a newer version than the one in use. */
    public static boolean validateServers(MainActivity activity, String decrypted) throws Exception {
        ConfigUtil config = new ConfigUtil(activity);
        JSONObject downloaded = new JSONObject(decrypted);
        // A null config means no list is in use yet, so any list that passes the integrity check
        // is accepted. A config in use without Version compares as "0.0.0".
        JSONObject inUse = config.getJSONConfig();
        return config.validateJSONIntegrity(downloaded)
                && (inUse == null || config.versionCompare(downloaded.getString("Version"), inUse.optString("Version", "0.0.0")));
    }

    /** Keeps the downloaded (still encrypted) list; it takes precedence over the bundled one. */
    public static void storeServers(MainActivity activity, String encrypted) throws Exception {
        // Replaces any earlier file in the app's private files directory. try-with-resources
        // closes the stream even when the write throws.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), AppState.CONFIG_FILE))) {
            out.write(encrypted.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Logs the version of the list now in use. */
    public static void reloadServers(MainActivity activity) {
        // Only logs. The version is read again through ConfigUtil.getVersion.
        Logger.logInfo(activity.getString(R.string.servers_updated_log, new ConfigUtil(activity).getVersion()));
    }
}
