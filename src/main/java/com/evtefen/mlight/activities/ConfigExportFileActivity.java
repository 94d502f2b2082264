/*
 * Export is a two-step flow. The save button opens the system "create document" picker. Its result
 * comes back in onActivityResult, which calls exportTo with the chosen URI. exportTo collects the
 * settings into a Bundle, computes the expiry from the days field and reads the SIM operator name.
 * It then has ConfigParser.exportConfig write everything, with the checkbox options, to the
 * document's stream. The screen closes only after a successful write; a failure keeps it open with
 * an error toast.
 */
package com.evtefen.mlight.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.evtefen.mlight.R;
import com.evtefen.mlight.config.ConfigParser;

import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import app.core.AppConstants;
import app.core.PrefsHolder;

/** Saves the current settings as an encrypted .psv config file, with the checks the importer enforces. */
public class ConfigExportFileActivity extends show {
    /**
     * Matched in onActivityResult so that only the picker started here triggers an export.
     */
    public static final int EXPORT_REQUEST_CODE = 124;
    /**
     * Every key here is copied as a string from PrefsHolder into the Bundle handed to the
     * exporter. A key missing from this list is not exported.
     */
    public static final String[] STRING_KEYS = {"sshServer", "sshPort", "sslPort", "sshUser", "sshPass", "proxyRemoto",
            "proxyRemotoPorta", "proxyPayload", "wsPayload", "chaveKey", "serverNameKey", "dnsKey", "udpserver", "udpobfs",
            "udpauth", "udpbuffer", "udpdown", "udpup", "v2rayjson"};

    public EditText messageEdit;
    public EditText validityEdit;
    public CheckBox protectCheck;
    public CheckBox onlyDataCheck;
    public CheckBox onlyPlayStoreCheck;
    public CheckBox blockOperatorCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_export);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        messageEdit = findViewById(R.id.export_message);
        validityEdit = findViewById(R.id.export_validity);
        protectCheck = findViewById(R.id.export_protect);
        onlyDataCheck = findViewById(R.id.export_only_data);
        onlyPlayStoreCheck = findViewById(R.id.export_only_play_store);
        blockOperatorCheck = findViewById(R.id.export_block_operator);
        // Lets the user pick any location and type. The file name is only suggested as config.psv
        // and can be changed in the picker.
        findViewById(R.id.export_save).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*").putExtra(Intent.EXTRA_TITLE, "config.psv"), EXPORT_REQUEST_CODE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a URI ends here without writing anything.
        if (requestCode == EXPORT_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            exportTo(data.getData());
        }
    }

    /** Writes the config file; the expiry is the number of days from now, 0 for none. */
    public void exportTo(Uri uri) {
        PrefsHolder prefs = new PrefsHolder(this);
        Bundle args = new Bundle();
        for (String key : STRING_KEYS) {
            args.putString(key, prefs.getValue(key));
        }
        // The defaults, tunnel type 1 and usarDefaultPayload true, apply when the settings never
        // stored these values.
        args.putInt("tunnelType", prefs.prefs.getInt("tunnelType", 1));
        args.putBoolean("usarDefaultPayload", prefs.prefs.getBoolean("usarDefaultPayload", true));
        String days = validityEdit.getText().toString().trim();
        // For example, "7" gives now plus 604,800,000 ms. Both an empty field and "0" give 0.
        long validade = days.isEmpty() || Long.parseLong(days) == 0 ? 0 : System.currentTimeMillis() + TimeUnit.DAYS.toMillis(Long.parseLong(days));
        // The SIM operator name goes to the exporter together with the blockOperator checkbox.
        String operator = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        // try-with-resources closes the document stream whether the write succeeds or throws.
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            // The arguments are positional and must follow exportConfig's parameter order. The two
            // false values and DEFAULT_HWID are fixed for every export from this screen.
            ConfigParser.exportConfig(out, this, protectCheck.isChecked(), messageEdit.getText().toString(), validade,
                    onlyDataCheck.isChecked(), onlyPlayStoreCheck.isChecked(), blockOperatorCheck.isChecked(), operator,
                    false, String.valueOf(AppConstants.DEFAULT_HWID), false, prefs.prefs.getString("autorkey", ""), args);
            Toast.makeText(this, getString(R.string.export_done, uri.getLastPathSegment()), Toast.LENGTH_LONG).show();
            // The screen closes only here, after a complete write. On an exception it stays open
            // so the user can try again.
            finish();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.export_failed, e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }
}
