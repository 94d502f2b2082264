/*
 * Base row holder whose two mutable fields FileListAdapter fills on each bind; both are null until
 * the first bind.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A row of a FileListAdapter, with the adapter and the list that last bound it. */
public class FileItemViewHolder extends RecyclerView.ViewHolder {
    public FileListAdapter adapter;
    public RecyclerView recyclerView;

    public FileItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
