package app.core;

import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.internal.client.zzbd;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ReflectiveTask extends ReportTask {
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
            int iConvert = Globals.convert(intValue);
            extendableMessage.ensureMutable();
            ReportStore.setIntResult((ReportStore) extendableMessage.target, iConvert);
        }
    }

    private final void applyParsedResult() throws IllegalAccessException, InvocationTargetException {
        int i;
        StackTraceElement[] stackTraceElementArr = (StackTraceElement[]) this.payload;
        if (stackTraceElementArr == null) {
            return;
        }
        StackTraceInfo stackTraceInfo = new StackTraceInfo((String) this.method.invoke(null, new Object[]{stackTraceElementArr}));
        ExtendableMessage extendableMessage = this.reportBuilder;
        synchronized (extendableMessage) {
            long j = stackTraceInfo.timestamp;
            extendableMessage.ensureMutable();
            ReportStore.setTimestamp((ReportStore) extendableMessage.target, j);
            if ((Boolean) stackTraceInfo.hasFlag) {
                i = ((Boolean) stackTraceInfo.flagValue).booleanValue() != true ? 2 : 1;
                extendableMessage.ensureMutable();
                ReportStore.setStatus((ReportStore) extendableMessage.target, i);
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
                long[] jArr = (long[]) this.method.invoke(null, new Object[]{probeParams.first, probeParams.second, probeParams.third, probeParams.fourth});
                ExtendableMessage extendableMessage = this.reportBuilder;
                synchronized (extendableMessage) {
                    long j = jArr[0];
                    extendableMessage.ensureMutable();
                    ReportStore.setFirstTime((ReportStore) extendableMessage.target, j);
                    long j2 = jArr[1];
                    extendableMessage.ensureMutable();
                    ReportStore.setSecondTime((ReportStore) extendableMessage.target, j2);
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
                    Boolean boolValue = (Boolean) zzbd.zzc().get(AdFlags.FLAG_FIRST);
                    boolean zBooleanValue = ((Boolean) zzbd.zzc().get(AdFlags.FLAG_SECOND)).booleanValue();
                    DisplayMetrics displayMetrics = this.serviceClient.context.getResources().getDisplayMetrics();
                    String str = (String) this.method.invoke(null, new Object[]{view, displayMetrics, boolValue, Boolean.valueOf(zBooleanValue)});
                    ReportValues reportValues = new ReportValues(18);
                    HashMap mapParseValues = AdTypeChecker.parseValues(str);
                    if (mapParseValues != null) {
                        reportValues.sessionId = (Long) mapParseValues.get(0);
                        reportValues.endTime = (Long) mapParseValues.get(1);
                        reportValues.duration = (Long) mapParseValues.get(2);
                        reportValues.deadline = (Long) mapParseValues.get(3);
                        reportValues.startTime = (Long) mapParseValues.get(4);
                    }
                    ExtendableMessage protoConfigWithBuiltPath = ProtoConfig.getDefaultInstance();
                    long j3 = reportValues.sessionId;
                    protoConfigWithBuiltPath.ensureMutable();
                    ProtoConfig.setSessionId((ProtoConfig) protoConfigWithBuiltPath.target, j3);
                    long j4 = reportValues.endTime;
                    protoConfigWithBuiltPath.ensureMutable();
                    ProtoConfig.setEndTime((ProtoConfig) protoConfigWithBuiltPath.target, j4);
                    long j5 = reportValues.duration;
                    protoConfigWithBuiltPath.ensureMutable();
                    ProtoConfig.setDuration((ProtoConfig) protoConfigWithBuiltPath.target, j5);
                    if (zBooleanValue) {
                        long j6 = reportValues.startTime;
                        protoConfigWithBuiltPath.ensureMutable();
                        ProtoConfig.setStartTime((ProtoConfig) protoConfigWithBuiltPath.target, j6);
                    }
                    if (boolValue.booleanValue()) {
                        long j7 = reportValues.deadline;
                        protoConfigWithBuiltPath.ensureMutable();
                        ProtoConfig.setDeadline((ProtoConfig) protoConfigWithBuiltPath.target, j7);
                    }
                    ExtendableMessage extendableMessage2 = this.reportBuilder;
                    ProtoConfig protoConfig = (ProtoConfig) protoConfigWithBuiltPath.build();
                    extendableMessage2.ensureMutable();
                    ReportStore.addConfig((ReportStore) extendableMessage2.target, protoConfig);
                }
                break;
        }
    }
}
