/*
 * Tests config-file import and export through the activities themselves, with the app's
 * SHARED_PREFS file as the place settings are read from and written to. Tests build encrypted .psv
 * files with writeConfig and hand them to ConfigImportFileActivity by VIEW or SEND intents through
 * importFrom. They then read the results back from prefs, toasts and the snackbar text. clean runs
 * before each test, so the settings, the connection status and the snackbar queue start empty.
 */
package com.evtefen.mlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.activities.ConfigExportFileActivity;
import com.evtefen.mlight.activities.ConfigImportFileActivity;
import com.evtefen.mlight.config.ConfigParser;
import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.pausa.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import app.core.Logger;

@RunWith(RobolectricTestRunner.class)
public class ConfigFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

    @Before
    public void clean() throws Exception {
        // The library's snackbar queue outlives a test: a snackbar left current by the test before
        // would keep this one waiting behind it, held only weakly, so a collection could drop it.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        // commit writes at once, so the activity built next sees no leftover keys.
        prefs.edit().clear().commit();
        // Import is refused while connected, so a status set by an earlier test must not carry
        // over.
        Logger.status = ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    private ConfigImportFileActivity importFrom(Intent intent) {
        ConfigImportFileActivity activity = Robolectric.buildActivity(ConfigImportFileActivity.class, intent).setup().get();
        // Idling the main looper runs the work the activity posted, so toasts, snackbars and
        // started activities exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String snackbarText(Activity activity) {
        return findText(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    /**
     * Depth-first search for the first view with the id; it returns null when no view carries it,
     * so snackbarText is null when no snackbar text view is in the tree.
     */
    private static String findText(View view, int id) {
        if (view.getId() == id) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i), id);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Stores the properties as text, then passes the bytes through ConfigParser.encrypt into the
     * cache dir, giving a file the importer accepts; the file name sets the extension that the
     * importer checks.
     */
    private File writeConfig(String name, Properties properties) throws Exception {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        properties.store(plain, null);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ConfigParser.encrypt(plain, out);
        }
        return file;
    }

    @Test
    public void exportedFileImportsBackThroughASendIntent() throws Exception {
        // The password carries a colon, and the import below expects it back unchanged.
        prefs.edit().putString("sshServer", "10.0.0.9").putString("sshPort", "2200").putString("sshUser", "u").putString("sshPass", "p:1")
                .putInt("tunnelType", 4).putString("proxyPayload", "GET / HTTP/1.1[crlf][crlf]").putString("wsPayload", "sni.example")
                .putBoolean("usarDefaultPayload", false).putString("chaveKey", "slow-key").commit();
        ConfigExportFileActivity export = Robolectric.buildActivity(ConfigExportFileActivity.class).setup().get();
        ((EditText) export.findViewById(R.id.export_message)).setText("hello");
        // Saving opens the document picker; the test answers it with a cache-dir file as if the
        // user had picked it, and RESULT_OK makes the activity write the file and finish.
        export.findViewById(R.id.export_save).performClick();
        File file = new File(app.getCacheDir(), "config.psv");
        Intent picker = shadowOf(export).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        shadowOf(export).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(export.isFinishing());

        // Clearing prefs before the import shows that every value read afterwards came from the
        // file.
        prefs.edit().clear().commit();
        // ACTION_SEND carries the file in EXTRA_STREAM rather than in the data Uri, which is the
        // share path into the importer.
        ConfigImportFileActivity activity = importFrom(new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        assertEquals("10.0.0.9", prefs.getString("sshServer", null));
        assertEquals("2200", prefs.getString("sshPort", null));
        assertEquals("p:1", prefs.getString("sshPass", null));
        assertEquals(4, prefs.getInt("tunnelType", 0));
        assertEquals("sni.example", prefs.getString("wsPayload", null));
        assertEquals("slow-key", prefs.getString("chaveKey", null));
        // The message typed on the export screen comes back under mensagemConfig.
        assertEquals("hello", prefs.getString("mensagemConfig", null));
        assertFalse(prefs.getBoolean("usarDefaultPayload", true));
        // A successful import opens MainActivity and shows the success toast.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.config_imported_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredProtectedFileIsRefused() throws Exception {
        Properties properties = new Properties();
        // file.proteger set to 1, with file.validade a minute (60000 ms) before now, marks the
        // file as expired: it is refused with the snackbar, and sshServer is never written.
        properties.setProperty("file.proteger", "1");
        properties.setProperty("file.validade", String.valueOf(System.currentTimeMillis() - 60000));
        properties.setProperty("sshServer", "10.0.0.9");
        File file = writeConfig("old.psv", properties);
        ConfigImportFileActivity activity = importFrom(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals(app.getString(R.string.esteduma_validade_vencida_), snackbarText(activity));
        assertFalse(prefs.contains("sshServer"));
    }

    @Test
    public void fileWithAnotherExtensionIsRefused() throws Exception {
        // The content is valid encrypted output, so only the .txt name causes the refusal.
        File file = writeConfig("config.txt", new Properties());
        importFrom(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals(app.getString(R.string.file_not_psv_extension), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void corruptFileIsRefused() throws Exception {
        File file = new File(app.getCacheDir(), "broken.psv");
        // Five raw bytes are not encrypt output, so reading fails, and the importer shows both the
        // snackbar and at least one toast.
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5});
        ConfigImportFileActivity activity = importFrom(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals(app.getString(R.string.invalid_config_format), snackbarText(activity));
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void importIsLockedWhileConnected() throws Exception {
        // With the connected status, the import ends with the locked toast and the activity
        // finishes, even though the file is valid.
        Logger.status = ConnectionStatus.LEVEL_CONNECTED;
        File file = writeConfig("config.psv", new Properties());
        ConfigImportFileActivity activity = importFrom(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals(app.getString(R.string.fdroid_function_locked), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browserListsConfigFilesAndLongPressDeletesOne() throws Exception {
        // SDK_INT is a static field, so the forced level holds until the finally block puts it
        // back, even when an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            // The .psv and .txt files placed side by side in storage test the filter on the
            // listing.
            File storage = Environment.getExternalStorageDirectory();
            storage.mkdirs();
            File config = new File(storage, "mine.psv");
            Files.write(config.toPath(), new byte[]{1});
            Files.write(new File(storage, "notes.txt").toPath(), new byte[]{1});
            shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
            // An explicit intent with no data opens the file browser instead of importing.
            ConfigImportFileActivity activity = importFrom(new Intent(app, ConfigImportFileActivity.class));
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // RecyclerView creates row views only in a layout pass, which is run by hand here, and
            // again after the click so the rows match the items that follow.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            list.getChildAt(0).performClick();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            // The test expects mine.psv as the last entry and notes.txt left out of the list.
            int row = activity.items.size() - 1;
            assertEquals("mine.psv", activity.items.get(row).name);
            assertTrue(activity.items.stream().noneMatch(entry -> entry.name.equals("notes.txt")));

            // A long press on that row shows a confirmation dialog; its positive button deletes
            // the file, and idling lets the toast and the list update arrive.
            list.getChildAt(row).performLongClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(config.exists());
            assertEquals(app.getString(R.string.file_deleted_toast, "mine.psv"), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.items.stream().noneMatch(entry -> entry.name.equals("mine.psv")));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void aFolderThatVanishedWithItsParentFallsBackToOneThatExists() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            File storage = Environment.getExternalStorageDirectory();
            // a/b lies two levels below storage, so once b and then a are removed, no folder on
            // that path exists.
            File folder = new File(storage, "a/b");
            folder.mkdirs();
            shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
            ConfigImportFileActivity activity = importFrom(new Intent(app, ConfigImportFileActivity.class));
            activity.browseDirectory(folder.getPath());
            // The child is deleted first because File.delete only removes an empty directory.
            folder.delete();
            folder.getParentFile().delete();

            // Asked for a/b/c, whose parents are also gone, the browser settles on the storage
            // root, the nearest folder that still exists.
            activity.browseDirectory(new File(folder, "c").getPath());
            assertEquals(storage.getAbsolutePath(), activity.currentDir.getAbsolutePath());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
