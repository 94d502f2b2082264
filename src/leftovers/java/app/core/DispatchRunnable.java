/*
 * Packs many unrelated deferred tasks into one Runnable. The constructor stores an int type and
 * two untyped operands, and run() switches on type, casts the operands and performs one action.
 * Actions include running a command and then releasing a guard, settling a completer, notifying
 * listeners, applying thread settings and scheduling WorkManager work. Instances keep no state of
 * their own: any shared state lives in the operands and is guarded by their locks where the code
 * synchronizes. Types with no case, such as 14, 17 or any value above 19, make run() return
 * without doing anything.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.util.LongSparseArray;

import androidx.activity.ComponentActivity;
import androidx.work.impl.WorkDatabase;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.material.R$string;
import com.google.android.material.datepicker.DateInputHolder;
import com.google.android.material.textfield.TextInputLayout;
import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.pausa.MainActivity;
import com.evtefen.mlight.servers.ServersActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * One class carries many small tasks: type picks the case, and first and second must be the types
 * that case casts them to, or run() throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable
{
    public final Object first;
    public final Object second;
    public final int type;
    
    /**
     * Stores the operands without checks, so a wrong type or a null only fails once run() reaches
     * the case that casts it.
     */
    public DispatchRunnable(final int type, final Object first, final Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }
    
    /**
     * Under the queue's lock, a value goes to pendingItems while items is still null; once items
     * exists, the value from get() is added directly.
     */
    private final void addToPending()
    {
        final PendingQueue pendingQueue = (PendingQueue)this.first;
        final Deferred async = (Deferred) this.second;
        // The lock is the queue object itself, so the null test and the add form one step for any
        // other code that synchronizes on the same queue.
        synchronized (pendingQueue) {
            if (pendingQueue.items == null) {
                // While items is null, the Deferred itself is queued unresolved. The other branch
                // adds its resolved value instead, so the two collections hold different kinds of
                // entry.
                pendingQueue.pendingItems.add(async);
            }
            else {
                // get() runs while the queue's monitor is held, so other code synchronizing on the
                // same queue waits until it returns.
                pendingQueue.items.add(async.get());
            }
        }
    }

    /**
     * The lock is held for every callback. The size is read once before the loop, and each
     * listener is passed false.
     */
    private final void notifyListeners()
    {
        Registry registry = (Registry)this.first;
        final Identifier identifier = (Identifier) this.second;
        // The loop holds registry.lock, not the registry object, so it excludes only code that
        // locks that same field's object.
        synchronized (registry.lock) {
            final List<?> listeners = registry.listeners;
            // Because the size is fixed up front, a listener added during a callback on this
            // thread is not reached, and one that is removed makes a later get(i) throw
            // IndexOutOfBoundsException.
            for (int listenersSize = listeners.size(), i = 0; i < listenersSize; ++i) {
                ((Listener)listeners.get(i)).onEvent(identifier, false);
            }
        }
    }

    @Override
    public final void run()
    {
        switch (type) {
            case 19: {
                final Runnable runnable = (Runnable) this.first;
                final TaskGuard taskGuard = (TaskGuard) this.second;
                // A null operand throws here, before the command runs, and the message names it as
                // $command or this$0.
                Intrinsics.checkNotNullParameter(runnable, "$command");
                Intrinsics.checkNotNullParameter(taskGuard, "this$0");
                // finish() runs even when the command throws, so the guard is always released.
                try {
                    runnable.run();
                }
                finally {
                    taskGuard.finish();
                }
                break;
            }
            case 18: {
                final CounterHolder holder = (CounterHolder) this.first;
                // The holder's counter is cast to Counter before use, and the identity is passed
                // together with the fixed argument 3.
                final Identity identity = (Identity) this.second;
                ((Counter) holder.counter).increment(identity, 3);
                break;
            }
            case 16: {
                final TypefaceHolder typefaceHolder = (TypefaceHolder) this.first;
                final Typeface typeface = (Typeface) this.second;
                typefaceHolder.setTypeface(typeface);
                break;
            }
            case 15: {
                this.notifyListeners();
                break;
            }
            case 13: {
                final JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.first;
                final JobParameters parameters = (JobParameters) this.second;
                // Passing false means the job is not rescheduled.
                jobInfoSchedulerService.jobFinished(parameters, false);
                break;
            }
            case 12: {
                final ValueSource futureValue = (ValueSource) this.first;
                final Listener3 listener = (Listener3) this.second;
                // A failure in get() or in onSuccess completes the completer exceptionally, not
                // the caller.
                try {
                    listener.onSuccess(futureValue.get());
                }
                catch (Exception e) {
                    listener.completer.completeExceptionally(e);
                }
                break;
            }
            case 11: {
                ((IntentHandler)this.first).handle((Intent) this.second);
                break;
            }
            case 10: {
                final Callable callable = (Callable) this.first;
                // The completer comes from the wrapper's target field, so second must be an
                // AdapterWrapper whose target is a Completer, not the Completer itself.
                final Completer completer = (Completer) ((AdapterWrapper) this.second).target;
                // The completer always ends up settled, either with the call's result or with the
                // exception it threw.
                try {
                    completer.complete(callable.call());
                }
                catch (Exception e) {
                    completer.completeExceptionally(e);
                }
                break;
            }
            case 9: {
                final DateInputHolder holder = (DateInputHolder) this.first;
                final String pattern = (String) this.second;
                final TextInputLayout layout = holder.layout;
                final DateFormat format = holder.format;
                final Context context = layout.getContext();
                // The error text is three lines joined by newlines: the invalid-format message,
                // the expected pattern and an example date. Each line is taken from string
                // resources of the layout's context.
                String line = context.getString(R$string.mtrl_picker_invalid_format);
                final StringBuilder message = new StringBuilder().append(line).append("\n");
                // Spaces become no-break spaces so the format pattern and the example stay on one
                // line in the error text.
                line = String.format(context.getString(R$string.mtrl_picker_invalid_format_use), pattern.replace(' ', '\u00a0'));
                // Example: a pattern of MM dd yyyy becomes MM, no-break space, dd, no-break space,
                // yyyy, so a narrow field wraps the message around the pattern rather than inside
                // it.
                message.append(line).append("\n");
                // The example is today's date in UTC, written in the holder's format, so it always
                // matches what the field will parse.
                line = String.format(context.getString(R$string.mtrl_picker_invalid_format_example), format.format(new Date(Calendars.todayUtc().getTimeInMillis())).replace(' ', '\u00a0'));
                // The last line gets no trailing newline, so the error text ends with the example
                // date.
                layout.setError(message.append(line).toString());
                // Refresh runs after the error is set.
                holder.refresh();
                break;
            }
            case 8: {
                final ThreadConfig threadConfig = (ThreadConfig) this.first;
                final Runnable runnable = (Runnable) this.second;
                // The priority and policy are set on the thread that runs this and stay on it
                // after the runnable returns.
                android.os.Process.setThreadPriority(threadConfig.priority);
                final StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                // With a null policy, the thread keeps its current StrictMode policy.
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                // The runnable runs only after both settings are applied, so its code already sees
                // the new priority and policy.
                runnable.run();
                break;
            }
            case 7: {
                final List subscribers = (List) this.first;
                final Update update = (Update) this.second;
                // Every subscriber receives the same update.value in list order. An exception
                // thrown by one stops delivery to those after it.
                final Iterator<Subscriber> iterator = subscribers.iterator();
                while (iterator.hasNext()) {
                    iterator.next().accept(update.value);
                }
                break;
            }
            case 6: {
                this.addToPending();
                break;
            }
            case 5: {
                final DeferredProvider provider = (DeferredProvider) this.first;
                final Deferred deferred = (Deferred) this.second;
                // This check runs outside the lock. Only the callback swap and the value store are
                // done under it.
                if (provider.value != DeferredProvider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                final ResultCallback3 callback;
                synchronized (provider) {
                    callback = provider.callback;
                    provider.callback = null;
                    // The value is stored before the callback null check below, so a second
                    // provide on the same provider fails the UNSET test even when the first call
                    // threw.
                    provider.value = deferred;
                }
                // Throws NullPointerException if no callback was registered. The value has already
                // been stored by then.
                Objects.requireNonNull(callback);
                break;
            }
            case 4: {
                ComponentActivity._access$addObserverForBackInvoker((ComponentActivity)this.first, (OnBackInvokerObserver)this.second);
                break;
            }
            case 3: {
                final WorkDatabase workDatabase = (WorkDatabase) this.first;
                final WorkManagerHolder workManagerHolder = (WorkManagerHolder) this.second;
                final WorkSpecStore workSpecStore = workDatabase.workSpecDao();
                // The query has one placeholder, which is bound next. Rows in states 2, 3 and 5
                // are excluded, and only work specs that carry the tag are selected.
                final SqlQuery query = SqlQuery.acquire(1, "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM worktag WHERE tag=?)");
                // Placeholder indexes are one-based, so index 1 binds the only tag parameter.
                query.bindString(1, "offline_ping_sender_work");
                final WorkDatabase database = workSpecStore.database;
                database.assertNotSuspendingTransaction();
                // The cursor and the query are released in finally, even if reading a row fails.
                final Cursor cursor = database.query(query);
                final List<String> workSpecIds;
                try {
                    // The list is sized from the row count up front. Column 0 is id, the only
                    // column the query selects.
                    workSpecIds = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        workSpecIds.add(cursor.getString(0));
                    }
                }
                finally {
                    cursor.close();
                    query.release();
                }
                // Each matching id is scheduled once. An empty result schedules nothing.
                for (int size = workSpecIds.size(), i = 0; i < size; ++i) {
                    AdUnitIds.schedule(workManagerHolder, workSpecIds.get(i));
                }
                break;
            }
            case 2: {
                final WorkManagerHolder workManagerHolder = (WorkManagerHolder) this.first;
                final String workSpecId = ((UUID) this.second).toString();
                // UUID.toString never returns null, so this check always passes here.
                Intrinsics.checkNotNullExpressionValue(workSpecId, "id.toString()");
                // Unlike type 3, this schedules one known id without querying the database.
                AdUnitIds.schedule(workManagerHolder, workSpecId);
                break;
            }
            case 1: {
                final TaskGuard taskGuard = (TaskGuard) this.first;
                final Runnable runnable = (Runnable) this.second;
                // The guard is checked before the runnable runs, and its finish() runs even if the
                // runnable throws.
                Objects.requireNonNull(taskGuard);
                try {
                    runnable.run();
                }
                finally {
                    taskGuard.finish();
                }
                break;
            }
            case 0: {
                // Type 0 forwards the owner and the sparse array to a static dispatcher and does
                // nothing else.
                SparseArrayCallbacks.dispatch((SparseArrayOwner) this.first, (LongSparseArray) this.second);
                break;
            }
        }
    }
}
