/*
 * Static one-call wrappers around Android platform APIs for locales, spliterators, job-scheduler
 * content triggers and ICU date formatting; each method just forwards its arguments to one
 * platform call.
 */
package app.core;

import android.app.job.JobInfo;
import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.LocaleList;

import java.util.Locale;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class ApiCompat {
    public static Locale getFirstLocale(LocaleList localeList) {
        return localeList.get(0);
    }

    public static Spliterator toSpliterator(ElementSource elementSource) {
        // The flags tell stream consumers that elements keep their order, are never null and are
        // not changed during traversal.
        return Spliterators.spliterator(elementSource,
                Spliterator.ORDERED | Spliterator.NONNULL |
                        Spliterator.IMMUTABLE);
    }

    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static void setTriggerMaxDelay(JobInfo.Builder builder, long delayMs) {
        // Sets the longest delay, in milliseconds, allowed after a watched content change before
        // the job runs.
        builder.setTriggerContentMaxDelay(delayMs);
    }

    public static void setStandaloneCapitalization(DateFormat df) {
        df.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
    }

    public static android.icu.util.TimeZone getUtcTimeZone() {
        // Returns the ICU time zone type, not java.util.TimeZone.
        return android.icu.util.TimeZone.getTimeZone("UTC");
    }
}
