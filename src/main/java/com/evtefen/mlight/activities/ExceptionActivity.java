/*
 * Shows an error text passed in the "error" intent extra, with a toolbar back arrow, a copy button
 * and an optional restart button. Their clicks go to ClickHandler with index 0 and 1. copyError
 * puts the stored text on the clipboard, and buildDeviceInfo assembles a device and app-version
 * summary.
 */
package com.evtefen.mlight.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evtefen.mlight.R;

import java.util.Objects;

import app.core.ClickHandler;

public class ExceptionActivity extends AppCompatActivity {

    /**
     * A flags value of 0 asks getPackageInfo for basic package info only, which still includes
     * versionName.
     */
    public static final int defaultFlags = 0;
    /**
     * Set in onCreate from the intent and read later by copyError, so it stays null if the extra
     * was absent.
     */
    public String errorMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exception);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Throws if no action bar exists, though setSupportActionBar has just installed the
        // toolbar as one.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);


        errorMessage = getIntent().getStringExtra("error");


        final TextView errorText = findViewById(R.id.error_text);
        errorText.setText(errorMessage);


        final View copyButton = findViewById(R.id.copy_button);
        copyButton.setOnClickListener(new ClickHandler(this, 0));


        final Button restartButton = findViewById(R.id.restart_button);
        // The restart button is optional in the layout, unlike the copy button, which is used
        // without a check.
        if (restartButton != null) {
            restartButton.setOnClickListener(new ClickHandler(this, 1));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    public final void copyError() {
        // Null and empty messages both show the "nothing to copy" toast instead of writing an
        // empty clip.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Error Report - MozTunnel VPN", this.errorMessage);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(this, "Erro copiado para a área de transferência", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Nenhum erro para copiar", Toast.LENGTH_SHORT).show();
        }
    }

    public final String buildDeviceInfo() {
        // Produces one "Key: value" line per field, ending with "App Version: " so the version
        // appended below completes that line.
        StringBuilder sb = new StringBuilder("Brand: ").append(Build.BRAND).append("\nDevice: ").append(Build.DEVICE).append("\nModel: ").append(Build.MODEL).append("\nAndroid Version: ").append(Build.VERSION.RELEASE).append("\nSDK: ").append(Build.VERSION.SDK_INT).append("\nIncremental: ").append(Build.VERSION.INCREMENTAL).append("\nProduct: ").append(Build.PRODUCT).append("\nApp Version: ");
        try {
            sb.append(getPackageManager().getPackageInfo(getPackageName(), defaultFlags).versionName);
        } catch (Exception e) {
            sb.append("Unknown");
        }
        return sb.toString();
    }
}
