package app.core;

import android.view.View;
import android.widget.TextView;

public final class LogViewHolder extends FileItemViewHolder {
    public TextView textView;

    public LogViewHolder(View itemView) {
        super(itemView);
    }
}
