/*
 * Report tasks that each invoke a reflected static method on a payload and write the result into
 * the base task's report builder. The constructor used fixes both the kind and the numeric code
 * passed to the base task (85, 94, 45 or 57), so every instance follows exactly one branch of
 * execute. Most writes happen while holding the report builder's lock. Each setter call is
 * preceded by ensureMutable.
 */
package app.core;

import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.internal.client.zzbd;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ReflectiveTask extends ReportTask {
    /**
     * 0 is probe timings, 1 is the watchdog list, 2 is a stack trace and 3 is view metrics; only
     * the constructors set it.
     */
    public final int kind;
    public final Object payload;

    public ReflectiveTask(ServiceClient serviceClient, TaskScheduler taskScheduler, int i, View view) {
        super(serviceClient, "", "", taskScheduler, i, 57);
        this.kind = 3;
        this.payload = view;
    }

    public ReflectiveTask(ServiceClient serviceClient, TaskScheduler taskScheduler, int i, ConnectionWatchdog connectionWatchdog) {
        super(serviceClient, "", "", taskScheduler, i, 94);
        this.kind = 1;
        this.payload = connectionWatchdog;
    }

    public ReflectiveTask(ServiceClient serviceClient, TaskScheduler taskScheduler, int i, ProbeParams probeParams) {
        super(serviceClient, "", "", taskScheduler, i, 85);
        this.kind = 0;
        this.payload = probeParams;
    }

    public ReflectiveTask(ServiceClient serviceClient, TaskScheduler taskScheduler, int i, StackTraceElement[] stackTraceElementArr) {
        super(serviceClient, "", "", taskScheduler, i, 45);
        this.kind = 2;
        this.payload = stackTraceElementArr;
    }

    private final void applyIntResult() throws IllegalAccessException, InvocationTargetException {
        ConnectionWatchdog connectionWatchdog = (ConnectionWatchdog) this.payload;
        // Take the pending list and leave an empty one in its place
        List list = (List) connectionWatchdog.pending;
        connectionWatchdog.pending = Collections.EMPTY_LIST;
        int intValue = (Integer) this.method.invoke(null, new Object[]{list});
        ExtendableMessage extendableMessage = this.reportBuilder;
        synchronized (extendableMessage) {
            // The raw int is converted before storing, and the conversion runs under the builder
            // lock together with the setter.
            int converted = Globals.convert(intValue);
            extendableMessage.ensureMutable();
            ReportStore.setIntResult((ReportStore) extendableMessage.target, converted);
        }
    }

    private final void applyParsedResult() throws IllegalAccessException, InvocationTargetException {
        int status;
        StackTraceElement[] stackTraceElementArr = (StackTraceElement[]) this.payload;
        // A null stack trace leaves the report untouched.
        if (stackTraceElementArr == null) {
            return;
        }
        // The reflected method returns a string that StackTraceInfo wraps, exposing a timestamp, a
        // presence flag and a flag value.
        StackTraceInfo stackTraceInfo = new StackTraceInfo((String) this.method.invoke(null, new Object[]{stackTraceElementArr}));
        ExtendableMessage extendableMessage = this.reportBuilder;
        synchronized (extendableMessage) {
            extendableMessage.ensureMutable();
            ReportStore.setTimestamp((ReportStore) extendableMessage.target, stackTraceInfo.timestamp);
            // Status encodes the flag: 1 when present and true, 2 when present and false, 3 when
            // absent; for example hasFlag true with flagValue false stores 2.
            if ((Boolean) stackTraceInfo.hasFlag) {
                status = ((Boolean) stackTraceInfo.flagValue).booleanValue() != true ? 2 : 1;
                extendableMessage.ensureMutable();
                ReportStore.setStatus((ReportStore) extendableMessage.target, status);
            } else {
                extendableMessage.ensureMutable();
                ReportStore.setStatus((ReportStore) extendableMessage.target, 3);
            }
        }
    }

    @Override
    public final void execute() throws IllegalAccessException, InvocationTargetException {
        switch (this.kind) {
            case 0:
                ProbeParams probeParams = (ProbeParams) this.payload;
                // The method receives the four probe parameters and returns an array whose first
                // two entries become the first and second times; an array shorter than two throws.
                long[] times = (long[]) this.method.invoke(null, new Object[]{probeParams.first, probeParams.second, probeParams.third, probeParams.fourth});
                ExtendableMessage extendableMessage = this.reportBuilder;
                synchronized (extendableMessage) {
                    extendableMessage.ensureMutable();
                    ReportStore.setFirstTime((ReportStore) extendableMessage.target, times[0]);
                    extendableMessage.ensureMutable();
                    ReportStore.setSecondTime((ReportStore) extendableMessage.target, times[1]);
                }
                break;
            case 1:
                applyIntResult();
                break;
            case 2:
                applyParsedResult();
                break;
            default:
                View view = (View) this.payload;
                if (view != null) {
                    // FLAG_FIRST gates the deadline field and FLAG_SECOND gates the start time,
                    // and both values are also passed into the reflected call.
                    Boolean withDeadline = (Boolean) zzbd.zzc().get(AdFlags.FLAG_FIRST);
                    boolean withStartTime = ((Boolean) zzbd.zzc().get(AdFlags.FLAG_SECOND)).booleanValue();
                    DisplayMetrics displayMetrics = this.serviceClient.context.getResources().getDisplayMetrics();
                    String values = (String) this.method.invoke(null, new Object[]{view, displayMetrics, withDeadline, Boolean.valueOf(withStartTime)});
                    // If parsing returns null, the fields keep whatever the ReportValues
                    // constructor set.
                    ReportValues reportValues = new ReportValues(18);
                    HashMap parsed = AdTypeChecker.parseValues(values);
                    // Parsed keys 0 to 4 map in order to session id, end time, duration, deadline
                    // and start time.
                    if (parsed != null) {
                        reportValues.sessionId = (Long) parsed.get(0);
                        reportValues.endTime = (Long) parsed.get(1);
                        reportValues.duration = (Long) parsed.get(2);
                        reportValues.deadline = (Long) parsed.get(3);
                        reportValues.startTime = (Long) parsed.get(4);
                    }
                    // Session id, end time and duration are always written; start time and
                    // deadline are written only when their flag is on.
                    ExtendableMessage configBuilder = ProtoConfig.getDefaultInstance();
                    configBuilder.ensureMutable();
                    ProtoConfig.setSessionId((ProtoConfig) configBuilder.target, reportValues.sessionId);
                    configBuilder.ensureMutable();
                    ProtoConfig.setEndTime((ProtoConfig) configBuilder.target, reportValues.endTime);
                    configBuilder.ensureMutable();
                    ProtoConfig.setDuration((ProtoConfig) configBuilder.target, reportValues.duration);
                    if (withStartTime) {
                        configBuilder.ensureMutable();
                        ProtoConfig.setStartTime((ProtoConfig) configBuilder.target, reportValues.startTime);
                    }
                    if (withDeadline.booleanValue()) {
                        configBuilder.ensureMutable();
                        ProtoConfig.setDeadline((ProtoConfig) configBuilder.target, reportValues.deadline);
                    }
                    ProtoConfig protoConfig = (ProtoConfig) configBuilder.build();
                    // Each run of this branch with a non-null view appends one more config entry
                    // to the report.
                    this.reportBuilder.ensureMutable();
                    ReportStore.addConfig((ReportStore) this.reportBuilder.target, protoConfig);
                }
                break;
        }
    }
}
