/*
 * Shows log entries in a RecyclerView, keeping a full copy of the logger's entries and a filtered
 * subset whose indexes are the adapter positions. The constructor copies the current entries from
 * Logger.logs and adds the adapter to Logger.listeners. Afterwards, work arrives as Handler
 * messages on the main looper: append one entry, reload everything, reapply the filter or just
 * redraw. Rows currently on screen are tracked as they attach and detach, and redraws go through
 * each tracked row's RecyclerView adapter. Bound rows render the timestamp and message as HTML and
 * hand a plain-text copy to their click listeners.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtefen.mlight.R;
import com.evtefen.mlight.logger.LogItem;
import com.evtefen.mlight.pausa.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public final class LogAdapter extends FileListAdapter implements Handler.Callback, View.OnTouchListener {
    /**
     * Created in the constructor on the main looper with this adapter as callback, so
     * handleMessage always runs on the UI thread.
     */
    public Handler handler;
    public final MainActivity activity;
    public final LinearLayoutManager layoutManager;
    /**
     * Matches none of the modes 0, 1 or 2 in formatTimestamp, so timestamps use the device's own
     * time format.
     */
    public final int timeFormatMode = -100;
    /**
     * Entries whose LogLevels.severity is above this value are kept in allItems but not shown.
     */
    public final int levelThreshold = 3;
    /**
     * Every entry received, oldest first, trimmed to 1000 once it passes 1050.
     */
    public final Vector<LogItem> allItems = new Vector<>();
    /**
     * The shown subset of allItems in the same order; position N in the list is index N here.
     */
    public final Vector<LogItem> visibleItems = new Vector<>();
    public final Vector<FileItemViewHolder> attachedViews = new Vector<>();

    public LogAdapter(LinearLayoutManager layoutManager, MainActivity activity) {
        this.activity = activity;
        this.layoutManager = layoutManager;
        // Fills both lists before the adapter joins Logger.listeners.
        reloadAllItems(); // Reutiliza logs existentes
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), this);
        }
        // Same lock that reloadAllItems holds while copying Logger.logs; the contains check keeps
        // the adapter from being added twice.
        synchronized (Logger.class) {
            Vector<LogAdapter> listeners = Logger.listeners;
            if (!listeners.contains(this)) {
                listeners.add(this);
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Message codes: 0 appends one entry, 1 reloads from Logger.logs, 2 redraws, 3 refilters
        // then redraws; unknown codes are ignored but still reported as handled.
        switch (msg.what) {
            case 0: {
                LogItem item = null;
                if (msg.getData() != null) {
                    item = msg.getData().getParcelable("logmessage");
                }
                // Nothing is added when the bundle or its "logmessage" entry is missing.
                if (item == null) {
                    Logger.logWarning("Mensagem de log nula recebida no handler.");
                    return true;
                }

                allItems.add(item);
                boolean itemAdded = false;

                int logLimit = 1000;
                int renderEveryNTimes = 50;
                int triggerCleanupAt = logLimit + renderEveryNTimes;

                // Example: when the 1051st entry arrives, 51 of the oldest are removed, leaving
                // 1000. The visible list is then rebuilt from scratch, because removed entries may
                // still be in it.
                if (allItems.size() > triggerCleanupAt) {
                    int target = logLimit;
                    int currentSize = allItems.size();
                    int excessLogs = currentSize - target;
                    for (int i = 0; i < excessLogs; i++) {
                        allItems.remove(0);
                    }
                    applyLevelFilter();
                    itemAdded = true; 
                } else {
                    int currentItemLevel = item.level;
                    // Without a trim, only the new entry is tested, using the same rule as
                    // applyLevelFilter. A hidden entry returns early with no redraw or scroll.
                    if (currentItemLevel == 0 || LogLevels.severity(currentItemLevel) > levelThreshold) {
                        return true;
                    }
                    visibleItems.add(item);
                    itemAdded = true;
                }

                if (itemAdded) {
                    refreshAttachedViews();
                    // Scrolls to the newest shown entry so the list follows incoming logs.
                    if (layoutManager != null && visibleItems.size() > 0) {
                        int lastVisibleIndex = visibleItems.size() - 1;
                        layoutManager.scrollToPosition(lastVisibleIndex);
                    }
                }
                return true;
            }
            case 1: {
                // Replaces allItems with a fresh snapshot, dropping any entries added only through
                // code 0.
                reloadAllItems();
                refreshAttachedViews();
                return true;
            }
            case 2: // Update views
            case 3: { // Apply filters
                if (msg.what == 3) {
                    applyLevelFilter();
                }
                refreshAttachedViews();
                return true;
            }
        }
        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the row's click and long-click listeners
        // still receive it.
        return false;
    }

    @Override
    public final void onBindViewHolder(@NonNull FileItemViewHolder holder, int position) {
        // Safe only because onCreateViewHolder always builds a LogViewHolder.
        LogViewHolder logHolder = (LogViewHolder) holder;
        TextView textView = logHolder.textView;
        String fullMessage;

        try {
            LogItem item = visibleItems.get(position);
            if (item == null) {
                Logger.logError("LogItem nulo na posição: " + position);
                textView.setText("[LogItem nulo]");
                return;
            }

            String message = item.getMessage(activity);
            if (message == null) message = "[mensagem nula]";

            // An empty result, as in mode 0, drops the bracketed prefix entirely.
            String formattedTimestamp = formatTimestamp(item, timeFormatMode);
            String timestampPrefix = "";
            if (!formattedTimestamp.isEmpty()) {
                timestampPrefix = String.format(Locale.US, "[%s] ", formattedTimestamp);
            }
            fullMessage = timestampPrefix + message;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(fullMessage, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(fullMessage));
            }
        } catch (Exception e) {
            Logger.logError("Erro em onBindViewHolder", e);
            textView.setText("[Erro ao exibir log]");
            return;
        }

        String plainText;
        // The markup is parsed a second time to get the text without tags; the listeners receive
        // this text, not the HTML source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            plainText = Html.fromHtml(fullMessage, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            plainText = Html.fromHtml(fullMessage).toString();
        }

        textView.setOnClickListener(
            new ClickDispatcher(this, logHolder, plainText)
        );
        textView.setOnLongClickListener(
            new LogLongClickListener(this, logHolder, plainText)
        );
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull FileItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The contains check stops a holder from being listed twice, so one detach removes it
        // completely.
        if (!attachedViews.contains(holder)) {
            attachedViews.add(holder);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull FileItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        attachedViews.remove(holder);
    }

    @Override
    @NonNull
    public final FileItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.log_item, parent, false);
        // The adapter's onTouch never consumes events, so this listener does not change normal row
        // clicks.
        itemView.setOnTouchListener(this);
        LogViewHolder holder = new LogViewHolder(itemView);
        holder.textView = itemView.findViewById(R.id.log_text);
        return holder;
    }

    @NonNull
    public final ArrayList<String> getLogTexts() {
        ArrayList<String> plainLogs = new ArrayList<>();
        if (this.visibleItems != null) {
            for (int i = 0; i < this.visibleItems.size(); i++) {
                LogItem item = this.visibleItems.get(i);
                if (item != null) {
                    String rawMessage;
                    try {
                        rawMessage = item.getMessage(this.activity);
                        if (rawMessage == null) {
                            rawMessage = "[Mensagem nula do LogItem]";
                        }
                    } catch (Exception e) {
                        Logger.logError("Erro ao obter string do LogItem para cópia no índice " + i, e);
                        rawMessage = "[Erro ao obter mensagem]";
                    }

                    String formattedTimestamp = formatTimestamp(item, this.timeFormatMode);
                    String timestampPrefix = "";
                    if (!formattedTimestamp.isEmpty()) {
                        timestampPrefix = String.format(Locale.US, "[%s] ", formattedTimestamp);
                    }
                    
                    String fullMessageWithHtml = new StringBuilder().append(timestampPrefix).append(rawMessage).toString();
                    String plainText;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        plainText = Html.fromHtml(fullMessageWithHtml, Html.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        plainText = Html.fromHtml(fullMessageWithHtml).toString();
                    }
                    plainLogs.add(plainText);
                }
            }
        }
        return plainLogs;
    }

    public final String formatTimestamp(LogItem item, int formatMode) {
        // Modes: 0 gives no timestamp, 2 gives date and seconds, 1 gives hours and minutes, and
        // any other value uses the system time format, or HH:mm:ss when there is no activity.
        if (formatMode == 0) {
            return "";
        }
        Date date = new Date(item.timestamp);
        DateFormat dateFormat = null;

        if (formatMode == 2) { // Full date and time
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        } else if (formatMode == 1) { // HH:mm
            dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        } else { // Default (system 12/24h) or invalid value
            if (activity != null) {
                dateFormat = android.text.format.DateFormat.getTimeFormat(activity);
            } else {
                dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US); 
            }
        }
        
        // Fallback in case the system formatter comes back null.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        }
        return dateFormat.format(date);
    }

    public final void applyLevelFilter() {
        // Rebuilt from allItems each time, so a change in allItems shows up here only after this
        // runs.
        visibleItems.clear();

        for (LogItem item : allItems) {
            if (item != null) {
                int itemLevel = item.level;
                // Level 0 is always hidden, whatever its severity.
                if (itemLevel != 0 && LogLevels.severity(itemLevel) <= levelThreshold) {
                    visibleItems.add(item);
                }
            }
        }
    }

    public final void reloadAllItems() {
        allItems.clear();
        LogItem[] tempLogs;
        synchronized (Logger.class) { 
            // The array is filled while the lock is held, and allItems is filled from it after the
            // lock is released.
            tempLogs = new LogItem[Logger.logs.size()]; 
            Logger.logs.toArray(tempLogs);
        }
        Collections.addAll(allItems, tempLogs);
        applyLevelFilter();
    }

    @Override
    public final int getItemCount() {
        return visibleItems.size();
    }

    public final void refreshAttachedViews() {
        // Iterates over a copy, so holders that attach or detach during notification do not
        // disturb the loop.
        if (attachedViews == null) return; 

        ArrayList<FileItemViewHolder> listCopy = new ArrayList<>(attachedViews);
        for (FileItemViewHolder attachedView : listCopy) {
            if (attachedView != null) {

                // Marks the owning RecyclerView's data as completely changed and relays it out
                RecyclerView recyclerView = attachedView.recyclerView;
                // Called once per attached holder, so a RecyclerView with several visible rows is
                // notified several times.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // Positions outside the visible list, including after a shrink, get NO_ID instead of an
        // exception.
        if (position < 0 || position >= visibleItems.size()) {
            return RecyclerView.NO_ID;
        }
        LogItem item = visibleItems.get(position);
        if (item != null) {
            // The ID comes from the entry's hashCode, so entries with equal hashes share an ID.
            return (long) item.hashCode(); 
        } else {
            return RecyclerView.NO_ID;
        }
    }
}
