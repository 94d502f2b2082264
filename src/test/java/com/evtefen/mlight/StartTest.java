/*
 * Robolectric tests of MainActivity's launch. The first checks that the saved "idioma" preference
 * becomes both the resources' locale and the default Locale, and that launch starts
 * TamperedActivity and finishes. The second relies on the default uncaught-exception handler that
 * launch installs: the handler must open ExceptionActivity, and that screen's copy button must put
 * the shown text on the clipboard. tearDown resets the handler and Locale because both are global
 * to the JVM.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evtefen.mlight.activities.ExceptionActivity;
import com.evtefen.mlight.adapter.TamperedActivity;
import com.evtefen.mlight.pausa.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import app.core.JsonDownloadTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric's application, so the preferences and clipboard used here are the ones the
     * activity sees.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void noServerListDownload() {
        // A static field, so it is set before any activity is built; it points the download at a
        // loopback address.
        JsonDownloadTask.url = "http://127.0.0.1:9/";
    }

    @After
    public void tearDown() {
        // Without these resets, a handler or the pt_BR locale left by one test would change the
        // tests after it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Locale.setDefault(Locale.US);
    }

    @Test
    public void launchAppliesSavedLanguageAndRunsTamperCheck() {
        // commit writes synchronously, so the value is stored before setup makes MainActivity read
        // it.
        context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit().putString("idioma", "pt_BR").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(new Locale("pt", "BR"), activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
        // The first activity that launch starts must be the tamper check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TamperedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uncaughtExceptionOpensCrashScreenAndCopyPutsItOnClipboard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the start made during launch, so the next read returns only what the crash
        // caused.
        shadowOf(activity).getNextStartedActivity();

        // Calls the handler directly instead of throwing, so the test thread keeps running to
        // check the result.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        Intent crash = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), crash.getComponent().getClassName());
        // Builds the crash screen from the very intent the handler sent, so whatever it carries is
        // shown.
        ExceptionActivity screen = Robolectric.buildActivity(ExceptionActivity.class, crash).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.error_text)).getText().toString();
        assertTrue(shown.contains("IllegalStateException: boom"));

        screen.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the displayed text, not just the message.
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
