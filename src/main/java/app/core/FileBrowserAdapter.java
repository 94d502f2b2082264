/*
 * Shows a list of FileEntry items as rows inflated from file_item, one ImportItemHolder per row.
 * Each bind sets the name and title, and picks the file icon when the entry's kind is 1 and the
 * folder icon otherwise. It also attaches new click and long-click listeners that hold this
 * adapter and the row, so tap handling lives in those listener classes. The list is held by
 * reference: after changing it, call notifyChanged so the rows redraw.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtefen.mlight.R;
import com.evtefen.mlight.activities.ConfigImportFileActivity;

import java.util.List;

/** The file browser's list: a tap opens or imports an entry, a long press offers to delete a file. */
public final class FileBrowserAdapter extends FileListAdapter {
    public final ConfigImportFileActivity activity;
    public final List<FileEntry> items;
    /**
     * Not set by the constructor; it stays null until assigned.
     */
    public ImportCallback callback;

    public FileBrowserAdapter(ConfigImportFileActivity activity, List<FileEntry> items) {
        this.activity = activity;
        this.items = items;
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FileItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImportItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileItemViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes ImportItemHolder rows.
        ImportItemHolder row = (ImportItemHolder) holder;
        FileEntry entry = items.get(position);
        row.name.setText(entry.name);
        row.subtitle.setText(entry.title);
        row.icon.setImageResource(entry.kind == 1 ? R.drawable.ic_file : R.drawable.ic_folder);
        // Listeners are replaced on every bind, so a recycled row never keeps handlers tied to a
        // previous entry.
        row.itemView.setOnClickListener(new ActionClickListener(0, this, row));
        row.itemView.setOnLongClickListener(new ConfigImportLongClickListener(this, row));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
