package com.evtefen.mlight.logger;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

/**
 * One log line: its text in tag, or, when tag is null, the string resource pid formatted with
 * arguments; its level (app.core.LogLevels) and time.
 */
public class LogItem implements Parcelable {
    public Object[] arguments;
    public String tag;
    public int pid;
    public int level;
    public long timestamp;

    public static final Creator<LogItem> CREATOR = new MultiParcelCreator(7);

    public String getMessage(Context context) {
        if (tag != null) {
            return tag;
        }
        return arguments == null ? context.getString(pid) : context.getString(pid, arguments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(arguments);
        dest.writeString(tag);
        dest.writeInt(pid);
        // The inverse of the reader's level map.
        dest.writeInt(level == 2 ? -2 : level == 3 ? 1 : level == 1 ? 2 : level == 4 ? 3 : level == 5 ? 4 : 0);
        dest.writeLong(timestamp);
    }
}
