/*
 * A parcelable log entry. getMessage resolves its text against a Context, so entries stored as
 * resource ids are read in the current language. writeToParcel flattens the fields in a fixed
 * order for the shared MultiParcelCreator of kind 7 to read back.
 */
package com.evtefen.mlight.logger;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

/**
 * One log line: its text in message, or, when message is null, the string resource resourceId
 * formatted with arguments; its level (app.core.LogLevels) and time.
 */
public class LogItem implements Parcelable {
    public Object[] arguments;
    public String message;
    public int resourceId;
    public int level;
    public long timestamp;

    public static final Creator<LogItem> CREATOR = new MultiParcelCreator(7);

    public String getMessage(Context context) {
        if (message != null) {
            return message;
        }
        // Without arguments the plain string is used. With them the resource is used as a format
        // string.
        return arguments == null ? context.getString(resourceId) : context.getString(resourceId, arguments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here, arguments, message, resource id, level, then timestamp, must match
        // the reader exactly.
        dest.writeArray(arguments);
        dest.writeString(message);
        dest.writeInt(resourceId);
        // The inverse of the reader's level map.
        dest.writeInt(level == 2 ? -2 : level == 3 ? 1 : level == 1 ? 2 : level == 4 ? 3 : level == 5 ? 4 : 0);
        dest.writeLong(timestamp);
    }
}
