/*
 * Imports a configuration file into the app, either from a file URI handed over by a view or share
 * intent or from a file the user picks in an in-app directory browser. The intent path resolves
 * the file's extension, screens out anything not ending in psv (files with no extension are let
 * through), opens a stream and hands it to importConfigStream. Without such a URI the activity
 * lists the storage root. From Android 11 on, entering a directory opens the system document
 * picker, whose result also ends in importConfigStream. currentDir and currentPath hold the
 * browser position, and onSaveInstanceState and onBackPressed depend on them.
 */
package com.evtefen.mlight.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.R;
import com.evtefen.mlight.config.ConfigParser;
import com.evtefen.mlight.pausa.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

import app.core.FileBrowserAdapter;
import app.core.FileEntry;
import app.core.ImportCallback;
import app.core.Logger;
import app.core.PrefsHolder;
import app.core.ToastHelper;

/**
 * Also serves as the adapter's ImportCallback, so taps in the file list call back into this
 * activity.
 */
public class ConfigImportFileActivity extends Base implements ImportCallback {

    /**
     * Request code passed to startActivityForResult by openSystemFilePicker and matched again in
     * onActivityResult.
     */
    public static final int IMPORT_CONFIG_REQUEST_CODE = 123;
    /**
     * Static, so it outlives any one instance; only openSystemFilePicker sets it here, to true.
     */
    public static boolean importPending = false;
    public FileBrowserAdapter adapter;
    public ArrayList<FileEntry> items;
    /**
     * currentDir and currentPath change only in browseDirectory once a path has passed its checks,
     * or when it climbs to a parent.
     */
    public File currentDir;
    public String currentPath;
    /**
     * Storage root used as the ceiling of navigation: browseDirectory, goToParentDirectory and
     * onBackPressed compare absolute paths against it and never climb above it.
     */
    private static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().toString();
    /**
     * Passed as the second argument of the ".." entry, where real entries carry their absolute
     * path; the parent's real path goes in the third argument.
     */
    private static final String PARENT_DIR_SYMBOL = "../_internal_back_marker_";
    private static final String PSV_EXTENSION = "psv";
    public RecyclerView recyclerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setStatusBarColor(getColor(R.color.background_color));
        window.setNavigationBarColor(getColor(R.color.background_color));

        // When the logger reports a lock, the activity shows an error and closes before reading
        // the intent at all.
        if (Logger.isLocked()) {
            ToastHelper.error(this, R.string.fdroid_function_locked).show();
            finish();
            return;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        // A share intent carries the file in EXTRA_STREAM, while a view intent carries it as data,
        // so the URI comes from a different place per action.
        Uri uri = Intent.ACTION_SEND.equals(action) ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
        String scheme = uri != null ? uri.getScheme() : null;

        // LOGS DE DIAGNÓSTICO - INFORMAÇÕES DETALHADAS DA INTENT
        Log.d("ConfigImportFile", "Intent received - Action: " + action + ", Scheme: " + scheme + ", Data: " + uri);

        // Log detalhado da URI
        if (uri != null) {
            Log.d("ConfigImportFile", "URI: " + uri.toString());
            Log.d("ConfigImportFile", "Authority: " + uri.getAuthority());
            Log.d("ConfigImportFile", "Path: " + uri.getPath());

            try {
                String mimeType = getContentResolver().getType(uri);
                Log.d("ConfigImportFile", "MIME Type: " + mimeType);
            } catch (Exception e) {
                Log.w("ConfigImportFile", "Erro ao obter MIME type", e);
            }

            // Tentar obter nome do arquivo
            try {
                Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    Log.d("ConfigImportFile", "Display Name: " + displayName);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.w("ConfigImportFile", "Erro ao obter display name", e);
            }
        }
        // Only view or share intents qualify. The scheme must be file or content, or the authority
        // must contain the fixed substring checked here; anything else falls through to manual
        // browsing.
        boolean hasImportableUri = uri != null && (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) &&
                ("file".equals(scheme) || "content".equals(scheme) || (uri.getAuthority() != null && uri.getAuthority().contains("whatsapp")));

        if (hasImportableUri) {
            // The progress layout replaces the content view, so the bar colours are applied again
            // to that window.
            setContentView(R.layout.progressbar); // Layout de "carregando"

            Window window2 = getWindow();
            window2.setStatusBarColor(getColor(R.color.background_color));
            window2.setNavigationBarColor(getColor(R.color.background_color));

            // TENTATIVA DE OBTER PERMISSÃO PERSISTENTE PARA A URI
            if ("content".equals(scheme)) {
                try {
                    // This only succeeds for URIs granted as persistable. A failure is logged and
                    // the import goes on with the temporary grant the intent carried.
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (SecurityException e) {
                    Log.w("ConfigImportFile", "Não foi possível obter permissão persistente para a URI: " + uri, e);
                }
            }

            // OBTENÇÃO DA EXTENSÃO DO ARQUIVO
            String extension = "";
            String uriScheme = uri.getScheme();

            // For content URIs the extension comes from the provider's display name. For example,
            // "config.PSV" yields "PSV", and the last dot wins, so "a.b.psv" yields "psv".
            if ("content".equals(uriScheme)) {
                Cursor cursor = null;
                try {
                    String[] projection = {OpenableColumns.DISPLAY_NAME};
                    cursor = getContentResolver().query(uri, projection, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        if (displayName != null && displayName.contains(".")) {
                            extension = displayName.substring(displayName.lastIndexOf(".") + 1);
                            Log.d("ConfigImportFile", "Extensão obtida do displayName: " + extension);
                        }
                    }
                } catch (Exception e) {
                    Log.w("ConfigImportFile", "Não foi possível obter DISPLAY_NAME da URI: " + uri, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // SE não conseguiu extensão pelo displayName, tentar pelo MIME type
                if (extension.isEmpty()) {
                    try {
                        String mimeType = getContentResolver().getType(uri);
                        if (mimeType != null) {
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            extension = mime.getExtensionFromMimeType(mimeType);
                            Log.d("ConfigImportFile", "Extensão obtida do MIME type: " + extension + ", MIME: " + mimeType);
                        }
                    } catch (Exception e) {
                        Log.w("ConfigImportFile", "Erro ao obter MIME type: " + uri, e);
                    }
                }
            } else if ("file".equals(uriScheme)) {
                String path = uri.getPath();
                if (path != null && path.contains(".")) {
                    extension = path.substring(path.lastIndexOf(".") + 1);
                    Log.d("ConfigImportFile", "Extensão obtida do path: " + extension);
                }
            }

            // An unresolvable extension becomes "", and "" counts as acceptable because the
            // rejection branch below only runs for a non-empty extension.
            String lowerCaseExtension = extension != null ? extension.toLowerCase() : "";
            Log.d("ConfigImportFile", "Importando via Intent. URI: " + uri + ", Extensão: " + lowerCaseExtension);

            // VERIFICAÇÃO DA EXTENSÃO - ARQUIVOS SEM EXTENSÃO SÃO ACEITOS
            boolean isPsvFile = PSV_EXTENSION.equalsIgnoreCase(lowerCaseExtension);

            // SE a extensão não é psv, verificar o nome do arquivo
            if (!isPsvFile && !lowerCaseExtension.isEmpty()) {
                try {
                    String fileName = null;

                    Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (fileName != null && fileName.toLowerCase().endsWith("." + PSV_EXTENSION.toLowerCase())) {
                        isPsvFile = true;
                    }
                } catch (Exception e) {
                    Log.w("ConfigImportFile", "Erro ao verificar nome do arquivo para compatibilidade", e);
                }

                if (!isPsvFile) {
                    // WhatsApp pode compartilhar sem extensão
                    if (uri.getAuthority() == null || !uri.getAuthority().contains("whatsapp") || !lowerCaseExtension.isEmpty()) {
                        ToastHelper.error(this, R.string.file_not_psv_extension).show();
                        finish();
                        return;
                    }
                    Log.d("ConfigImportFile", "Arquivo do WhatsApp com extensão vazia - tentando abrir mesmo assim");
                }
            }

            // Processamento do arquivo
            InputStream inputStream = null;
            try {
                // A failure to open, or a null stream, ends in the same error message as a wrong
                // extension; a permission failure shows a distinct message.
                inputStream = getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    throw new FileNotFoundException("Não foi possível abrir InputStream para a Uri: " + uri);
                }
                // importConfigStream takes ownership of the stream and closes it in every case.
                importConfigStream(inputStream);
            } catch (FileNotFoundException e) {
                Log.e("ConfigImportFile", "Erro ao abrir arquivo da Intent: ", e);
                ToastHelper.error(this, R.string.file_not_psv_extension).show();
            } catch (SecurityException e) {
                Log.e("ConfigImportFile", "Permissão negada para acessar a URI: " + uri, e);
                ToastHelper.error(this, R.string.read_permission_denied_text).show();
            }

            // The intent path always ends the activity here, whether the import succeeded or
            // failed; importConfigStream may already have called finish.
            finish();
            return;
        }

        // MODO DE ENTRADA: Seleção Manual
        setContentView(R.layout.activity_config_manual_file_select);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        adapter = new FileBrowserAdapter(this, items);
        adapter.callback = this;
        recyclerView.setAdapter(adapter);
        setSupportActionBar(findViewById(R.id.toolbar_ConfigManualFileSelector));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState != null) {
            // The restored path is only stored, because the list still opens at the storage root.
            // It is used later when the permission result arrives on older Android versions.
            currentPath = savedInstanceState.getString("restoreCurrentPath");
        }
        showStorageRoot();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IMPORT_CONFIG_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri selectedFileUri = data.getData();
                    Log.d("ConfigImportFile", "Arquivo selecionado pelo seletor do sistema: " + selectedFileUri.toString());
                    try {
                        getContentResolver().takePersistableUriPermission(
                                selectedFileUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        );
                        InputStream inputStream = getContentResolver().openInputStream(selectedFileUri);
                        if (inputStream == null) {
                            throw new FileNotFoundException("Não foi possível abrir InputStream para la Uri selecionada: " + selectedFileUri);
                        }
                        importConfigStream(inputStream);
                    } catch (FileNotFoundException e) {
                        Log.e("ConfigImportFile", "Erro ao importar arquivo do seletor do sistema: ", e);
                        ToastHelper.normal(Toast.LENGTH_SHORT, this, getString(R.string.error_importing_file)).show();
                    } catch (SecurityException e) {
                        Log.e("ConfigImportFile", "Permissão negada para acessar a URI: " + selectedFileUri, e);
                        ToastHelper.normal(Toast.LENGTH_SHORT, this, getString(R.string.read_permission_denied_text)).show();
                    }
                } else {
                    ToastHelper.warning(Toast.LENGTH_SHORT, this, getString(R.string.file_selection_failed)).show();
                }
            }
        }
    }

    /**
     * The stream is parsed, and a false result is turned into an IOException whose localized
     * message is shown in a Snackbar. On success the result and broadcast are sent first, then the
     * stored expiry is logged, the main views are refreshed and MainActivity is brought to the
     * front.
     */
    public final void importConfigStream(InputStream inputStream) {
        try {
            boolean importSuccess = ConfigParser.importConfig(inputStream, this);
            if (importSuccess) {
                finishWithSuccess();
                PrefsHolder prefsHolder = new PrefsHolder(this);
                // Read as epoch milliseconds. Zero, the default when the key is absent, means no
                // expiry to report.
                long validadeConfig = prefsHolder.prefs.getLong("validadeConfig", 0L);
                if (validadeConfig > 0) {
                    java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
                    Date expirationDate = new Date(validadeConfig);
                    String formattedDate = dateFormat.format(expirationDate);
                    Logger.logFormatted(R.string.configurations_expiration_info_log, formattedDate);
                }
                MainActivity.updateMainViews(this);
                ToastHelper.success(Toast.LENGTH_SHORT, this, getString(R.string.config_imported_successfully)).show();
                Intent mainIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP together with NEW_TASK returns to an existing MainActivity and drops
                // whatever sits above it.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            } else {
                throw new IOException(getString(R.string.invalid_config_format));
            }
        } catch (IOException e) {
            Log.e("ConfigImportFile", "Erro de IO ao importar configuração: ", e);
            Snackbar.make(findViewById(android.R.id.content), Objects.requireNonNull(e.getMessage()), Snackbar.LENGTH_LONG).show();
        } catch (SecurityException e) {
            Log.e("ConfigImportFile", "Erro de permissão ao importar configuração: ", e);
            ToastHelper.normal(Toast.LENGTH_LONG, this, getString(R.string.read_permission_denied_text)).show();
        } finally {
            try {
                // Closing here makes this method the owner of the stream for both callers, neither
                // of which closes it itself.
                inputStream.close();
            } catch (IOException e) {
                Log.e("ConfigImportFile", "Erro ao fechar InputStream", e);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("ConfigImportFile", "Permissão de leitura concedida.");
                if (currentPath != null && !currentPath.isEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    browseDirectory(currentPath);
                } else {
                    showStorageRoot();
                }
            } else {
                Log.w("ConfigImportFile", "Permissão de leitura negada.");
                ToastHelper.normal(Toast.LENGTH_LONG, this, getString(R.string.read_permission_denied_text)).show();
                items.clear();
                items.add(new FileEntry(getString(R.string.permission_denied_item_text), 3, "", ""));
                adapter.notifyChanged();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back climbs one directory while the parent exists, is readable and the current directory
        // is not the storage root; otherwise the activity is left.
        if (currentDir != null && currentDir.getParentFile() != null && currentDir.getParentFile().canRead() && !currentDir.getAbsolutePath().equals(EXTERNAL_STORAGE_PATH)) {
            goToParentDirectory();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPath != null) {
            // Saved under the same key that onCreate restores.
            outState.putString("restoreCurrentPath", currentPath);
        }
    }

    public final void browseDirectory(String path) {
        // A partir do Android 11 a navegação é feita pelo seletor do sistema
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            openSystemFilePicker();
            return;
        }
        File fileToBrowse = new File(path);

        // A missing, non-directory or unreadable path is not entered. The view falls back to the
        // parent of the current directory, climbing further while that one fails too, or to the
        // storage root when there is none.
        if (!fileToBrowse.exists() || !fileToBrowse.isDirectory() || !fileToBrowse.canRead()) {
            ToastHelper.normal(Toast.LENGTH_SHORT, this, getString(R.string.invalid_or_inaccessible_file)).show();
            Log.w("ConfigImportFile", "Tentativa de acessar diretório inválido ou inacessível: " + path);
            // The fallback recurses. Each call moves currentDir one level up, so it ends at the
            // filesystem root, whose parent is null, and then shows the storage root.
            if (currentDir != null && currentDir.getParentFile() != null) {
                currentDir = currentDir.getParentFile();
                browseDirectory(currentDir.getAbsolutePath());
            } else {
                showStorageRoot();
            }
            return;
        }

        // State takes the path only after it has passed the checks above.
        currentPath = path;
        currentDir = fileToBrowse;
        items.clear();
        ArrayList<FileEntry> directoryItems = new ArrayList<>();
        ArrayList<FileEntry> fileItems = new ArrayList<>();
        File parentDir = currentDir.getParentFile();
        boolean atRoot = currentDir.getAbsolutePath().equals(EXTERNAL_STORAGE_PATH);

        // The ".." entry is added under the same three conditions that goToParentDirectory and
        // onBackPressed use, so the list never offers a climb that back would refuse.
        if (parentDir != null && parentDir.canRead() && !atRoot) {
            FileEntry parentDirectoryItem = new FileEntry("..", PARENT_DIR_SYMBOL, parentDir.getAbsolutePath());
            items.add(parentDirectoryItem);
        }

        // listFiles returns null on an I/O error, so the listing is then left with just the ".."
        // entry or the empty placeholder.
        File[] entries = fileToBrowse.listFiles();

        if (entries != null) {
            for (File entry : entries) {
                // Hidden and unreadable entries are dropped, and every remaining directory is
                // listed.
                if (entry.isHidden() || !entry.canRead()) continue;
                if (entry.isDirectory()) {
                    FileEntry directoryItem = new FileEntry(entry.getName(), entry.getAbsolutePath(), getString(R.string.directory_item_text));
                    directoryItems.add(directoryItem);
                } else {
                    String extension = "";
                    String fileName = entry.getName();
                    if (fileName.contains(".")) {
                        // The extension is the text after the last dot, lowercased. For example,
                        // "backup.psv" gives "psv" and is kept, "README" and "name." give "" and
                        // are kept, and "photo.jpg" gives "jpg" and is left out.
                        extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                    }
                    boolean isPsvFile = PSV_EXTENSION.equalsIgnoreCase(extension);
                    boolean hasInvalidExtension = "".equals(extension);
                    if (isPsvFile || hasInvalidExtension) {
                        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
                        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(this);
                        // The subtitle is the modification time in the device's date and time
                        // formats.
                        String formattedSubtitle = dateFormat.format(entry.lastModified()) + " " + timeFormat.format(entry.lastModified());
                        FileEntry fileItem = new FileEntry(entry.getName(), entry.getAbsolutePath(), formattedSubtitle);
                        fileItems.add(fileItem);
                    }
                }
            }
        }

        // The two groups are sorted separately by FileEntry's natural order, so the list shows
        // ".." first, then directories, then files.
        Collections.sort(directoryItems);
        Collections.sort(fileItems);
        items.addAll(directoryItems);
        items.addAll(fileItems);

        // The placeholder appears only when nothing at all was added, including no ".." entry, so
        // the list is never empty.
        if (items.isEmpty() && (parentDir == null || !parentDir.canRead() || atRoot)) {
            FileEntry emptyDirectoryItem = new FileEntry(getString(R.string.empty_directory_item_text), "", "");
            items.add(emptyDirectoryItem);
        }

        adapter.notifyChanged();

        String directoryName = currentDir.getName();
        if (getSupportActionBar() != null) {
            if (directoryName != null && !directoryName.isEmpty()) {
                getSupportActionBar().setTitle(directoryName);
            } else {
                getSupportActionBar().setTitle(null);
            }
        }
    }

    public static String formatSize(long size) {
        // Zero and negative sizes short-circuit, which also keeps log10 away from non-positive
        // input.
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Picks the 1024-power. For example, 1536 gives log10 3.19 / 3.01 = 1.06, truncated to 1,
        // so the output is 1536/1024 = "1.5 KB"; 500 gives 0, so "500 B". The units array reaches
        // TB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Replaces the list with one entry for primary external storage and its space figures. If
     * storage is missing or unreadable, a "no storage" placeholder takes its place.
     */
    public final void showStorageRoot() {
        items.clear();
        File internalStorage = Environment.getExternalStorageDirectory();

        if (internalStorage != null && internalStorage.exists() && internalStorage.canRead()) {
            String info = "";
            try {
                StatFs stat = new StatFs(internalStorage.getAbsolutePath());
                // Block count times block size. For example, 1000 free blocks of 4096 bytes give
                // 4,096,000 bytes, which formatSize shows as "3.9 MB"; used space is total minus
                // available.
                long bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
                long bytesTotal = stat.getBlockCountLong() * stat.getBlockSizeLong();
                info = getString(R.string.storage_info_format, formatSize(bytesAvailable), formatSize(bytesTotal), formatSize(bytesTotal - bytesAvailable));
            } catch (Exception e) {
                Log.e("ConfigImportFile", "Erro ao obter informações do armazenamento", e);
                info = getString(R.string.storage_cannot_read_text);
            }
            items.add(new FileEntry(getString(R.string.internal_storage_item_text), 5, internalStorage.getAbsolutePath(), info));
        }

        if (items.isEmpty()) {
            items.add(new FileEntry(getString(R.string.no_storage_found_item_text), 3, "", ""));
        }

        adapter.notifyChanged();

        String root = getString(R.string.select_config_file_dialog_title);
        if (getSupportActionBar() != null) {
            if (root != null && !root.isEmpty()) {
                getSupportActionBar().setTitle(root);
            } else {
                getSupportActionBar().setTitle(null);
            }
        }
    }

    public final void openSystemFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        importPending = true;

        try {
            startActivityForResult(intent, IMPORT_CONFIG_REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ConfigImportFile", "Não foi possível iniciar o seletor de arquivos do sistema", e);
            ToastHelper.normal(Toast.LENGTH_SHORT, this, getString(R.string.cannot_start_file_picker)).show();
        }
    }

    public final void goToParentDirectory() {
        // With no directory entered yet, the only place to go is the storage root.
        if (currentDir == null) {
            showStorageRoot();
            return;
        }
        File parent = currentDir.getParentFile();
        boolean atRoot = currentDir.getAbsolutePath().equals(EXTERNAL_STORAGE_PATH);
        if (parent != null && parent.canRead() && !atRoot) {
            browseDirectory(parent.getAbsolutePath());
        } else {
            showStorageRoot();
        }
    }

    /**
     * Sets RESULT_OK, broadcasts "CONFIG_IMPORT_SUCCESS" and shows a success message. finish only
     * schedules the close, so importConfigStream keeps running its remaining steps after this
     * call.
     */
    public final void finishWithSuccess() {
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        Intent intent = new Intent("CONFIG_IMPORT_SUCCESS");
        sendBroadcast(intent);
        ToastHelper.success(Toast.LENGTH_SHORT, this, "Configurações importadas com sucesso!").show();
        finish();
    }
}
