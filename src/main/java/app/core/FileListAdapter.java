/*
 * Base adapter that remembers the RecyclerView it is attached to. On every bind it writes itself
 * and that view into the holder, then runs the subclass's two-argument bind.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** An adapter whose holders know the adapter and the list that bound them. */
public abstract class FileListAdapter extends RecyclerView.Adapter<FileItemViewHolder> {
    public RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Stored on attach; a holder bound before attach would get a null recyclerView.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull FileItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView calls this payload form, so every bind passes here; payloads are ignored
        // and the full two-argument bind always runs.
        holder.adapter = this;
        holder.recyclerView = recyclerView;
        onBindViewHolder(holder, position);
    }
}
