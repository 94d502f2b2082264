/*
 * Abstract base activity that applies a language chosen in preferences before resources load. It
 * styles the status and navigation bars for the current night mode with an API-specific handler
 * and installs a CrashHandler for uncaught exceptions. The static jurel check compares this
 * install's label and package name against values fixed at class load, and sends the user to
 * TamperedActivity on a mismatch. attachBaseContext runs before onCreate, so the locale is in
 * place when the layout and bar colors are resolved.
 */
package com.evtefen.mlight.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.evtefen.mlight.adapter.TamperedActivity;

import java.util.Locale;

import app.core.CrashHandler;
import core.NameBuilder;
import app.core.Preconditions;
import app.core.PrefsHolder;
import app.core.DarkModeDetector;
import core.SystemBarStyle;
import app.core.WindowAttributesApplier;
import app.core.WindowAttributesConfigurator;
import core.WindowAttributesHandler;
import core.WindowHelper;
import core.WindowStyles;
import core.DefaultWindowAttributes;
import core.Api26WindowAttributes;
import core.Api29WindowAttributes;

public abstract class show extends AppCompatActivity {

    /**
     * Computed once at class load by NameBuilder and compared exactly with the runtime package
     * name.
     */
    private static final String expectedPackageName = new NameBuilder(4).toString();

    private static final String expectedAppLabel;

    static {
        byte[] labelBytes = {(byte) (5165 >>> 6), (byte) (2101 >>> 5), (byte) (22282351 >>> 18), (byte) (340090 >>> 12),
                (byte) (8519765 >>> 17), (byte) (24903732 >>> 18), (byte) (22104 >>> 8), (byte) (-45875289 >>> 18),
                (byte) (20068 >>> 8)};
        // Built with the platform default charset; jurel compares it against the app label after
        // normalising that label.
        expectedAppLabel = new String(labelBytes);
    }

    // Opens the tamper screen when the app label or package name differs from the expected ones.
    public static void jurel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        final String appLabel = (String) pm.getApplicationLabel(applicationInfo);
        final String currentPackageName = context.getPackageName();
        // The label is normalised first, so "My App" becomes "MY_APP"; the package name must match
        // exactly, and either mismatch triggers the redirect.
        if (!appLabel.replace(" ", "_").toUpperCase().equals(expectedAppLabel) || !currentPackageName.equals(expectedPackageName)) {
            Intent intent = new Intent(context, TamperedActivity.class);
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        PrefsHolder prefsHolder = new PrefsHolder(newBase);
        SharedPreferences prefs = prefsHolder.prefs;
        // "default" means follow the system's first locale; any other value is a language with an
        // optional country after an underscore.
        final String lang = prefs.getString("idioma", "default");
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        if (!lang.equals("default")) {
            // For example "pt_BR" splits into ["pt", "BR"], giving Locale("pt", "BR"), while "en"
            // gives Locale("en"); only the first two parts are used.
            String[] parts = lang.split("_");
            if (parts.length > 1) {
                locale = new Locale(parts[0], parts[1]);
            } else {
                locale = new Locale(lang);
            }
        }
        // Also changes the process-wide default Locale, so formatting outside these resources
        // follows the same choice.
        Locale.setDefault(locale);
        final Resources resources = newBase.getResources();
        final Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // The wrapped context carries the chosen locale, and passing it to super makes every
        // resource lookup in this activity use it.
        final Context contextWithLocale = newBase.createConfigurationContext(config);
        super.attachBaseContext(contextWithLocale);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DarkModeDetector darkModeDetector = DarkModeDetector.FLAG_GETTER;
        SystemBarStyle navigationBarStyle = new SystemBarStyle(WindowStyles.LIGHT_SCRIM, WindowStyles.DARK_SCRIM, darkModeDetector);
        // The status bar gets zero scrims in both modes, while the navigation bar uses the light
        // and dark scrims.
        SystemBarStyle statusBarStyle = new SystemBarStyle(0, 0, darkModeDetector);
        View decorView = getWindow().getDecorView();
        Preconditions.checkNotNull(decorView, "window.decorView");
        Resources resources = decorView.getResources();
        Preconditions.checkNotNull(resources, "view.resources");
        // Both bars follow the same night-mode setting.
        boolean isDark = darkModeDetector.isDark(resources);

        WindowAttributesHandler handler;
        // Picks the handler by API level, newest first; a level between branches falls to the next
        // lower one, so API 27 uses Api26WindowAttributes and anything below 26 uses
        // DefaultWindowAttributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            handler = new WindowAttributesConfigurator();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            handler = new Api29WindowAttributes();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            handler = new WindowAttributesApplier();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handler = new Api26WindowAttributes();
        } else {
            handler = new DefaultWindowAttributes();
        }

        Window window = getWindow();
        Preconditions.checkNotNull(window, "window");
        // parse receives both styles and both flags before applyToWindow is called on the same
        // handler.
        handler.parse(statusBarStyle, navigationBarStyle, window, decorView, isDark, isDark);
        handler.applyToWindow(window);

        WindowHelper.applyToWindow(getWindow(), null);
        // Replaces the process-wide default handler each time a subclass is created, so the most
        // recently created activity is the one passed to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }
}
