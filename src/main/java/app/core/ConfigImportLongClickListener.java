/*
 * Handles long presses on rows of the configuration-import file list by offering to delete the
 * pressed file. The holder's RecyclerView and adapter locate the pressed position, and the
 * adapter's activity supplies the item list that position indexes. The resolved path leads to an
 * AlertDialog whose positive button hands the File to ActivityDialogClickListener. Every path
 * through onLongClick returns true, so the press is always consumed.
 */
package app.core;

import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.R;
import com.evtefen.mlight.activities.ConfigImportFileActivity;

import java.io.File;

public final class ConfigImportLongClickListener implements View.OnLongClickListener {
    public final FileBrowserAdapter adapter;

    public final ImportItemHolder item;
    public ConfigImportLongClickListener(FileBrowserAdapter adapter, ImportItemHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(android.view.View v) {
        ConfigImportFileActivity activity = adapter.activity;
        FileItemViewHolder vh = item;
        if (activity == null) return true; // sai cedo
        int pos = -1;

        // 1) posição do item no adapter atual
        RecyclerView rv = vh.recyclerView;
        FileListAdapter ad = vh.adapter;
        if (ad != null && rv != null) {
            FileListAdapter current = (FileListAdapter) rv.getAdapter();
            if (current != null) {
                int p = vh.recyclerView.getChildAdapterPosition(vh.itemView);
                // The position counts only when the holder's adapter is the same instance now
                // attached; otherwise pos stays at -1 and the bounds check rejects it.
                if (p != RecyclerView.NO_POSITION && vh.adapter == current) {
                    pos = p;
                }
            }
        }

        // 2) a partir da API 30 nada é feito
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, the press is consumed without showing a dialog.
            return true;
        }

        // 3) valida índice e recupera o FileEntry
        if (pos < 0 || pos >= activity.items.size()) {
            Log.w("ConfigImportFile", "Posição de clique longo inválida: " + pos);
            return true;
        }

        FileEntry fe = (FileEntry) activity.items.get(pos);

        // 4) trata back-marker e existência do arquivo
        if ("../_internal_back_marker_".equals(fe.path)) {
            return true;
        }

        File target = new File(fe.path);
        // Directories and paths no longer on disk get no dialog.
        if (target.isDirectory() || !target.exists()) return true;

        // 5) diálogo de confirmação para o arquivo
        // The confirm button passes the target file to ActivityDialogClickListener.
        ActivityDialogClickListener listener = new ActivityDialogClickListener(activity, target, 0);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete_file_title)
                .setMessage(activity.getString(R.string.delete_file_message, target.getName()))
                .setPositiveButton(R.string.delete, listener)
                .setNegativeButton(R.string.cancel, null)
                .create().show();

        return true;
    }
}
