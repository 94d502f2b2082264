/*
 * Looks up the icon, name and subtitle views once, when the row is created, so each bind only sets
 * their content. The ids must exist in the row's layout, or findViewById leaves the field null.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtefen.mlight.R;

/** A row of the file browser: icon, name and subtitle. */
public final class ImportItemHolder extends FileItemViewHolder {
    public final ImageView icon;
    public final TextView name;
    public final TextView subtitle;

    public ImportItemHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.file_icon);
        name = itemView.findViewById(R.id.file_name);
        subtitle = itemView.findViewById(R.id.file_subtitle);
    }
}
