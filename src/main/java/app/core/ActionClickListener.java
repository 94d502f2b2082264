/*
 * Handles clicks for three sources, chosen by an integer code fixed at construction. The two
 * payload objects are untyped and are cast inside the branch for that code, so callers must pair
 * each code with the matching objects. Code 0 maps a file-browser row to its FileEntry in the
 * activity's list. It then goes up a directory, opens the system picker, browses a folder, deals
 * with the storage permission, or imports a file. Code 1 asks the servers screen to load the
 * clicked server. Every other code forwards the click to a wrapped listener and then dismisses a
 * snackbar.
 */
package app.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.R;
import com.evtefen.mlight.activities.ConfigImportFileActivity;
import com.evtefen.mlight.servers.ServersActivity;
import com.evtefen.mlight.servers.ServersModel;
import com.evtefen.mlight.servers.ServersViewHolder;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

// Listener de clique que despacha conforme o tipo (itens de arquivo para importação, servidores e ações)
public final class ActionClickListener implements View.OnClickListener {

    /**
     * kind picks the branch. 0 and 1 are exact cases and any other value takes the snackbar
     * branch, which casts first and second accordingly.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // Clique em um item de arquivo para importação
                FileBrowserAdapter adapter = (FileBrowserAdapter) first;
                ImportItemHolder itemHolder = (ImportItemHolder) second;
                ConfigImportFileActivity activity = adapter.activity;
                // With no activity attached, the click is ignored.
                if (activity != null) {
                    RecyclerView.Adapter<?> expectedAdapter = itemHolder.adapter;
                    // The position stays NO_POSITION unless the holder is bound to exactly the
                    // adapter the RecyclerView currently shows, so a holder from a replaced
                    // adapter cannot select a row.
                    int position = RecyclerView.NO_POSITION;
                    if (expectedAdapter != null && itemHolder.recyclerView != null) {
                        RecyclerView.Adapter<?> recyclerAdapter = itemHolder.recyclerView.getAdapter();
                        if (recyclerAdapter != null) {
                            position = itemHolder.recyclerView.getChildAdapterPosition(itemHolder.itemView);
                            if (position == RecyclerView.NO_POSITION || itemHolder.adapter != recyclerAdapter) {
                                position = RecyclerView.NO_POSITION;
                            }
                        }
                    }
                    // NO_POSITION is -1 and is caught by the lower bound, and the upper bound
                    // guards against a list that shrank; with 3 items, position 3 is logged and
                    // ignored.
                    if (position < 0 || position >= activity.items.size()) {
                        Log.w("ConfigImportFile", "Posição de clique inválida: " + position);
                    } else {
                        FileEntry entry = (FileEntry) activity.items.get(position);
                        String entryPath = entry.path;
                        // The back row is recognised by this sentinel path, not by its kind.
                        if ("../_internal_back_marker_".equals(entryPath)) {
                            activity.goToParentDirectory();
                        } else {
                            // On API 30 (R) and above, kind-5 entries always open the system
                            // picker; below that, browsing needs READ_EXTERNAL_STORAGE first.
                            if (entry.kind == 5) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    activity.openSystemFilePicker();
                                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    activity.browseDirectory(entryPath);
                                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    activity.getString(R.string.mlight_permission_rationale_title);
                                    activity.getString(R.string.mlight_permission_rationale_message);
                                    new PermissionDialogFragment().show(activity.getSupportFragmentManager(), "RequestPermissionDialog");
                                } else {
                                    // Request code 1 identifies this request when the result is
                                    // delivered back to the activity.
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                }
                            } else {
                                File selectedFile = new File(entryPath);
                                // Ordinary entries also go to the system picker on API 30 and
                                // above, so the directory and file checks below apply only to
                                // older versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    activity.openSystemFilePicker();
                                } else if (selectedFile.isDirectory()) {
                                    activity.browseDirectory(entryPath);
                                } else {
                                    String fileName = selectedFile.getName();
                                    // The text after the last dot, lowercased: "a.b.PSV" gives
                                    // "psv", "config" gives "", and "name." also gives "".
                                    String extension = fileName.contains(".")
                                            ? fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase()
                                            : "";
                                    // Only .psv files and files with no extension are imported.
                                    if ("psv".equalsIgnoreCase(extension) || "".equals(extension)) {
                                        try {
                                            // The stream is passed on to importConfigStream and is
                                            // not closed here.
                                            InputStream stream = new FileInputStream(selectedFile);
                                            activity.importConfigStream(stream);
                                        } catch (FileNotFoundException ex) {
                                            // The file can disappear between listing and click;
                                            // the failure is logged and shown as an error toast
                                            // instead of crashing.
                                            Log.e("ConfigImportFile", "Arquivo não encontrado para importação: " + entryPath, ex);
                                            ToastHelper.error(activity, R.string.error_config_import_file).show();
                                        }
                                    } else {
                                        // Any other extension only shows an info-styled toast
                                        // built from the Toasty library's icon and colours.
                                        ToastHelper.showCustom(activity, activity.getString(R.string.toast_config_import_invalid_file),
                                                ContextCompat.getDrawable(activity, es.dmoral.toasty.R.drawable.ic_info_outline_white_24dp),
                                                activity.getColor(es.dmoral.toasty.R.color.infoColor),
                                                activity.getColor(es.dmoral.toasty.R.color.defaultTextColor),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                // Carregar os dados do servidor do item clicado
                ServersViewHolder holder = (ServersViewHolder) first;
                ComponentHolder activityHolder = (ComponentHolder) second;
                ServersModel serverInfo = holder.modelo;
                // A holder with no bound model ignores the click.
                if (serverInfo != null) {
                    ServersActivity serversActivity =
                            (ServersActivity) activityHolder.activity;
                    serversActivity.loadServerData(serverInfo.getServerPosicion());
                }
                break;
            default:
                // Repassa o clique à ação e fecha o snackbar
                Snackbar snackbar = (Snackbar) first;
                View.OnClickListener action = (View.OnClickListener) second;
                // The action runs first, and only then is the snackbar dismissed.
                action.onClick(v);
                snackbar.dismiss();
                break;
        }
    }
}
