package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evtefen.mlight.R;

/** A long press on a log line copies its text. */
public final class LogLongClickListener implements View.OnLongClickListener {
    public final LogAdapter adapter;
    public final LogViewHolder holder;
    public final String text;

    public LogLongClickListener(LogAdapter adapter, LogViewHolder holder, String text) {
        this.adapter = adapter;
        this.holder = holder;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View view) {
        Context context = adapter.activity;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("log", text));
        Toast.makeText(context, R.string.log_copied, Toast.LENGTH_SHORT).show();
        return true;
    }
}
