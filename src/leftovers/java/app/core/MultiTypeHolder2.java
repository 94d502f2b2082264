/*
 * Keeps one untyped payload, a busy flag and an integer kind, and each method casts the payload to
 * the type its role needs. The roles are an offline-signal upload over a SQLite database, a
 * right-to-left text check, a run-or-post task runner on a main-looper Handler, a write-once index
 * set, an option factory, a toolbar menu callback and an ad-request signal collector. busy is read
 * per role: as a delete switch, a fallback direction, a re-entry guard, a freeze marker or a flag
 * copied into the dispatched request. The constructors fix the kind, and only the int constructor
 * creates a payload itself.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzg;
import com.google.android.gms.ads.internal.zzv;
import com.evtefen.mlight.pausa.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One holder serves many roles, selected by kind. Each interface method casts payload to the type
 * its role needs, so calling a method on a holder of another kind fails with a ClassCastException.
 * The meaning of busy also depends on the role.
 */
public final class MultiTypeHolder2 implements SignalDataSource, MenuCallback, MenuPresenterCallback, AdLoadListener {
    public static MultiTypeHolder2 instance;
    /**
     * Its runtime type must match the role of the method being called, because every method casts
     * it without an instanceof check.
     */
    public Object payload;
    /**
     * Starts false unless a constructor sets it, and each method gives it its own meaning.
     */
    public boolean busy;
    /**
     * Only the int constructor branches on it. The Uri constructor fixes 8 and the BidiContext
     * constructor fixes 4.
     */
    public int kind;

    public MultiTypeHolder2(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public MultiTypeHolder2(final int kind, final Object payload, final boolean busy) {
        this.kind = kind;
        this.payload = payload;
        this.busy = busy;
    }
    /**
     * Always kind 8, with the Uri as payload and busy taken from the second argument.
     */
    public MultiTypeHolder2(final Uri uri, final boolean busy, final boolean unusedFlag) {
        this.kind = 8;
        this.payload = uri;
        this.busy = busy;
    }

    /**
     * Only kinds 3 and 9 get a payload here. Kind 3 gets a main-looper Handler for runOrPost, and
     * kind 9 gets the array for addIndex and freeze. Every other kind starts with a null payload.
     */
    public MultiTypeHolder2(int kind) {
        this.kind = kind;

        switch (this.kind) {
            case 3:
                // Messages that runOrPost sends to this Handler are delivered on the main thread,
                // whatever thread sent them.
                this.payload = new Handler(Looper.getMainLooper(), new HandlerCallback(1));
                break;

            case 9:
                this.payload = new SparseBooleanArray();
        }
    }

    /**
     * Payload must be an AdCallbackAdapter. When busy is set, the database file is deleted and
     * nothing is read. Otherwise the stored signals are uploaded as one statistics message and the
     * stored rows and counters are cleared.
     */
    @Override
    public Object processDatabase(final Object argument) {
        // The caller owns the database and must pass it open. This method does not close it.
        SQLiteDatabase database = (SQLiteDatabase) argument;
        AdCallbackAdapter adCallbackAdapter = (AdCallbackAdapter) payload;
        if (busy) {
            ((Context) adCallbackAdapter.context).deleteDatabase("OfflineUpload.db");
            return null;
        }
        ArrayList<OfflineSignal> list = new ArrayList<>();
        String[] columns = new String[]{"serialized_proto_data"};
        // Only the blob column is fetched, and every row is read, because there is no selection.
        Cursor cursor = database.query("offline_signal_contents", columns, null, null, null, null, null);
        // A row that fails to parse is logged and skipped, so one bad row does not stop the batch.
        // It is still removed by the delete below.
        while (cursor.moveToNext()) {
            try {
                list.add(OfflineSignal.parseFrom(cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_proto_data"))));
            } catch (InvalidProtocolException e) {
                zzo.zzg("Unable to deserialize proto from offline signals database:");
                zzo.zzg(e.getMessage());
            }
        }
        // The cursor is closed before any statistics are read, so only one query cursor is open at
        // a time.
        cursor.close();
        ProtoBuilder builder = GeneratedMessage2.newBuilder();
        Context context = (Context) adCallbackAdapter.context;
        String packageName = context.getPackageName();
        // Every setter on builder.message is preceded by ensureMutable. A new field should keep
        // that same pairing.
        builder.ensureMutable();
        GeneratedMessage2.setLabel((GeneratedMessage2) builder.message, packageName);
        builder.ensureMutable();
        GeneratedMessage2.setDeviceModel((GeneratedMessage2) builder.message);
        // queryInt and queryRows take a statistic index. Here 0, 1 and 3 feed type, count and
        // status, and index 2 below supplies the end time.
        int type = DatabaseUtil.queryInt(database, 0);
        builder.ensureMutable();
        GeneratedMessage2.setType((GeneratedMessage2) builder.message, type);
        builder.ensureMutable();
        GeneratedMessage2.addAllItems((GeneratedMessage2) builder.message, list);
        int count = DatabaseUtil.queryInt(database, 1);
        builder.ensureMutable();
        GeneratedMessage2.setCount((GeneratedMessage2) builder.message, count);
        int status = DatabaseUtil.queryInt(database, 3);
        builder.ensureMutable();
        GeneratedMessage2.setStatus((GeneratedMessage2) builder.message, status);
        ((AdClock) zzv.zzD()).getClass();
        // The start time is the moment of this upload, while the end time comes from the stored
        // row.
        long startTimeMillis = System.currentTimeMillis();
        builder.ensureMutable();
        GeneratedMessage2.setStartTime((GeneratedMessage2) builder.message, startTimeMillis);
        Cursor endTimeRows = DatabaseUtil.queryRows(database, 2);
        long endTime = 0;
        // With no row for index 2 the end time stays 0. If there are several rows, only the first
        // is read.
        if (endTimeRows.getCount() > 0) {
            endTimeRows.moveToNext();
            endTime = endTimeRows.getLong(endTimeRows.getColumnIndexOrThrow("value"));
        }
        endTimeRows.close();
        builder.ensureMutable();
        GeneratedMessage2.setEndTime((GeneratedMessage2) builder.message, endTime);
        GeneratedMessage2 statistics = (GeneratedMessage2) builder.build();
        int size = list.size();
        long latestSuccessTime = 0;
        // Keeps the newest request time among successful signals. For example, successes at 100
        // and 250 give 250. With no success it stays 0, and the stored value is left unchanged.
        for (int i = 0; i < size; i++) {
            OfflineSignal signal = list.get(i);
            if (signal.getSuccess() == TriState.ENUM_TRUE && signal.getRequestTime() > latestSuccessTime) {
                latestSuccessTime = signal.getRequestTime();
            }
        }
        if (latestSuccessTime != 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("value", Long.valueOf(latestSuccessTime));
            // Only an existing row is changed. If no row has this statistic_name, the update
            // writes nothing and no row is inserted.
            database.update("offline_signal_statistics", contentValues, "statistic_name = 'last_successful_request_time'", null);
        }
        ClearcutEventLogger clearcutLogger = (ClearcutEventLogger) adCallbackAdapter.clearcutLogger;
        // The payload is attached only while the logger is enabled. A NullPointerException there
        // is logged and the upload continues.
        synchronized (clearcutLogger) {
            if (clearcutLogger.enabled) {
                try {
                    ProtoBuilder loggerBuilder = clearcutLogger.builder;
                    loggerBuilder.ensureMutable();
                    ClearcutSignalEvent.setPayload((ClearcutSignalEvent) loggerBuilder.message, statistics);
                } catch (NullPointerException e) {
                    zzv.zzp().logError("AdMobClearcutLogger.modify", e);
                }
            }
        }
        // The version fields come from the adapter, not from the database, so they are the same on
        // every upload.
        VersionInfoParcel versionInfo = (VersionInfoParcel) adCallbackAdapter.versionInfo;
        ProtoBuilder versionBuilder = VersionProto.newBuilder();
        int buddyApkVersion = versionInfo.buddyApkVersion;
        versionBuilder.ensureMutable();
        VersionProto.setBuddyApkVersion((VersionProto) versionBuilder.message, buddyApkVersion);
        int clientJarVersion = versionInfo.clientJarVersion;
        versionBuilder.ensureMutable();
        VersionProto.setClientJarVersion((VersionProto) versionBuilder.message, clientJarVersion);
        // The jar type is 0 for a client jar and 2 otherwise.
        int jarType = true != versionInfo.isClientJar ? 2 : 0;
        versionBuilder.ensureMutable();
        VersionProto.setJarType((VersionProto) versionBuilder.message, jarType);
        // The version event is enqueued after the statistics payload is attached under the lock,
        // and both happen before flush is called.
        clearcutLogger.enqueue(new DexEdit(26, (VersionProto) versionBuilder.build()));
        clearcutLogger.flush(10004);
        // Clearing happens only after the logger has been flushed. Otherwise a failure in between
        // would lose signals that were never sent. last_successful_request_time is not reset here.
        database.delete("offline_signal_contents", null, null);
        // Counters are cleared by name, one call per statistic.
        DatabaseUtil.clearStatistic(database, "failed_requests");
        DatabaseUtil.clearStatistic(database, "total_requests");
        DatabaseUtil.clearStatistic(database, "completed_requests");
        return null;
    }

    @Override
    public void onError(final Throwable error) {
        // Only a fixed message is logged, and the Throwable's details are not recorded.
        zzo.zzg("Failed to get signals bundle");
    }

    /**
     * Requires a non-null text and 0 <= length <= text.length(), or it throws
     * IllegalArgumentException. Only the first length characters are scanned, and the scan stops at the first strong direction.
     * Returns true for right-to-left. If no strong character is found, or there is no BidiContext,
     * it returns the busy flag.
     */
    public boolean isRtlText(final CharSequence text, final int length) {
        // text.length() - length < 0 is the same as length > text.length(). So a length equal to
        // the text length is accepted, and a length of 0 scans nothing and falls back to busy.
        if (text == null || length < 0 || text.length() - length < 0) {
            throw new IllegalArgumentException();
        }

        // A holder built with a null context still works and answers from busy alone.
        BidiContext context = (BidiContext) payload;
        if (context == null) {
            return isBusy();
        }

        context.getClass();
        // 0 = RTL, 1 = LTR, 2 = no strong direction found yet
        int direction = 2;

        // The loop ends as soon as direction leaves 2. For example, with digits followed by a
        // Hebrew letter, the digits are weak and the letter sets 0, so the result is true. With
        // digits alone, direction stays 2 and busy is returned.
        for (int i = 0; i < length && direction == 2; ++i) {
            final byte directionality = Character.getDirectionality(text.charAt(i));
            // All other directionality codes are weak and keep the scan going.
            if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    direction = 0;
                } else {
                    switch (directionality) {
                        // Explicit embedding and override marks count as strong here, the same as
                        // plain letters.
                        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                        case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                            direction = 1;
                            break;

                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                        case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                            direction = 0;
                            break;

                        default:
                            direction = 2;
                            break;
                    }
                }
            } else {
                direction = 1;
            }
        }

        // Of the three values, 0 falls through to true, 1 returns false, and 2 returns whatever
        // isBusy() gives.
        if (direction != 0) {
            if (direction == 1) {
                return false;
            } else {
                if (!isBusy()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The task runs inline only when no other inline run is in progress and no post was requested.
     * A task that calls back into this method while running therefore gets queued as message 1 on
     * the main-looper Handler (kind 3), not nested.
     */
    public synchronized void runOrPost(final Task task, boolean postDelayed) {
        // The method is synchronized, so another thread waits until an inline task finishes. busy
        // is therefore seen as set only by a re-entrant call from the task's own thread, because
        // Java monitors are reentrant.
        if (!busy) {
            if (!postDelayed) {
                busy = true;
                // If run throws, the reset below is skipped and busy stays true, so every later
                // call posts instead of running inline.
                task.run();
                busy = false;
                return;
            }
        }
        final Handler handler = (Handler) payload;
        // obtainMessage(1, task) carries the task in obj. The payload must be the Handler that
        // kind 3 creates, or one a caller passed in.
        handler.obtainMessage(1, task).sendToTarget();
    }

    /**
     * After freeze sets busy, this check fails, so indices can only be added before the array is
     * handed out.
     */
    public void addIndex(final int index) {
        Preconditions2.checkState(!busy);
        ((SparseBooleanArray) payload).append(index, true);
    }

    /**
     * One-shot: a second call, or any later addIndex, fails its state check. Callback3 receives
     * the same array that addIndex wrote to.
     */
    public Callback3 freeze() {
        Preconditions2.checkState(!busy);
        // busy is set before the wrapper is built, so addIndex is already locked out when
        // Callback3 receives the array.
        busy = true;
        return new Callback3((SparseBooleanArray) payload);
    }

    /**
     * The last argument is the option's type code: 0 for long, 1 for boolean and 3 for string.
     */
    public Option createLongOption(final long defaultValue, final String name) {
        // Each Option keeps this holder as its owner, so all options created here share one
        // holder.
        return new Option(this, name, defaultValue, 0);
    }

    public Option createBooleanOption(final String name, final boolean defaultValue) {
        return new Option(this, name, defaultValue, 1);
    }

    public Option createStringOption(final String name, final String defaultValue) {
        return new Option(this, name, defaultValue, 3);
    }

    /**
     * Kind 4: busy becomes the direction isRtlText reports when the text has no strong character.
     */
    public MultiTypeHolder2(final BidiContext context, final boolean busy) {
        // Delegates so that kind and payload are set in one place. busy is then overwritten,
        // because the two-argument constructor leaves it false.
        this(4, context);
        this.busy = busy;
    }

    /**
     * The feature id must match the one passed to onPanelClosed in onCloseMenu.
     */
    @Override
    public boolean onOpenSubMenu(PanelMenu menuBuilder) {
        ((ToolbarMenuHost) this.payload).windowCallback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menuBuilder);
        return true;
    }

    @Override
    public void onCloseMenu(PanelMenu menuBuilder, boolean allMenusAreClosing) {
        ToolbarMenuHost menuHost = (ToolbarMenuHost) this.payload;
        // busy blocks re-entry while the overflow menu and popup are closing. This way the
        // panel-closed callback fires once per outer close.
        if (this.busy) {
            return;
        }
        this.busy = true;
        // Each link in this chain may be null. A missing view or presenter skips the hiding, but
        // onPanelClosed below still fires.
        ActionMenuView menuView = menuHost.toolbar.menuHolder.menuView;
        if (menuView != null) {
            ActionMenuPresenter presenter = menuView.mPresenter;
            if (presenter != null) {
                presenter.hideOverflowMenu();
                PopupHelper menuPopup = presenter.mActionButtonPopup;
                if (menuPopup != null && menuPopup.isShowing()) {
                    // The popup's dialog is dismissed only while it is showing, so a popup that is
                    // already closed is left alone.
                    menuPopup.dialog.dismiss();
                }
            }
        }
        menuHost.windowCallback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menuBuilder);
        // busy is cleared only after onPanelClosed returns. If that callback throws, busy stays
        // true and later closes return early.
        this.busy = false;
    }

    @Override
    public void onAdRequest(Object info) {
        AdRequestHandler requestHandler = (AdRequestHandler) this.payload;
        AdRequestInfo adRequestInfo = (AdRequestInfo) info;

        // When zzN() returns true, the method returns before reading the bundle and nothing is
        // dispatched.
        if (((zzg) requestHandler.adUtil).zzN()) {
            return;
        }
        // extras must be non-null, because it is read without a check.
        Bundle bundle = adRequestInfo.extras;
        // ad_types may be a List or a String[]. Non-string elements are dropped, and a missing key
        // yields an empty list.
        Object adTypesValue = bundle.get("ad_types");
        List<?> rawTypes = null;
        if (adTypesValue instanceof List) {
            rawTypes = (List<?>) adTypesValue;
        } else if (adTypesValue instanceof String[]) {
            rawTypes = Arrays.asList((String[]) adTypesValue);
        }
        List<String> adTypes;
        if (rawTypes == null) {
            adTypes = Collections.emptyList();
        } else {
            final ArrayList<String> names = new ArrayList<>(rawTypes.size());
            for (Object item : rawTypes) {
                if (item instanceof String) {
                    names.add((String) item);
                }
            }
            // The filtered list is wrapped as unmodifiable, so the loop below only reads it.
            adTypes = Collections.unmodifiableList(names);
        }
        ArrayList<AdFormatType> adFormats = new ArrayList<>();
        // Unknown names become AD_FORMAT_TYPE_UNSPECIFIED rather than being dropped, so there is
        // one format per accepted name.
        for (String next : adTypes) {
            AdFormatType format;
            switch (next) {
                case "banner":
                    format = AdFormatType.BANNER;
                    break;
                case "native":
                    format = AdFormatType.NATIVE_APP_INSTALL;
                    break;
                case "rewarded":
                    format = AdFormatType.REWARD_BASED_VIDEO_AD;
                    break;
                case "interstitial":
                    format = AdFormatType.INTERSTITIAL;
                    break;
                default:
                    format = AdFormatType.AD_FORMAT_TYPE_UNSPECIFIED;
                    break;
            }
            adFormats.add(format);
        }
        // A missing state reads as -1. Any index absent from networkStates yields UNSPECIFIED.
        int activeNetworkState = BundleUtil.getBundle("network", BundleUtil.getBundle("device", bundle)).getInt("active_network_state", -1);
        NetworkState networkState = (NetworkState) AdRequestHandler.networkStates.get(activeNetworkState, NetworkState.UNSPECIFIED);
        ProtoBuilder builder = NetworkProto.newBuilder();
        // The default of -2 keeps "absent" apart from -1. Only -1 marks no-fill and leaves both
        // proto fields unset. Otherwise 0 maps to 2, 1 maps to 3, and any other value, including
        // -2, maps to 1.
        int cnt = bundle.getInt("cnt", -2);
        // For example, cnt 1 with gnt 13 gives count type 3 and error type 4. An absent cnt reads
        // as -2, which gives count type 1 and a noFill of false.
        int gnt = bundle.getInt("gnt", 0);
        if (cnt == -1) {
            // noFill is written on the shared request handler, not on the request, so it holds the
            // outcome of the most recent call.
            requestHandler.noFill = TriState.ENUM_TRUE;
        } else {
            requestHandler.noFill = TriState.ENUM_FALSE;
            int errorType = 2;
            if (cnt != 0) {
                if (cnt != 1) {
                    builder.ensureMutable();
                    NetworkProto.setCountType((NetworkProto) builder.message, 1);
                } else {
                    builder.ensureMutable();
                    NetworkProto.setCountType((NetworkProto) builder.message, 3);
                }
            } else {
                builder.ensureMutable();
                NetworkProto.setCountType((NetworkProto) builder.message, 2);
            }
            // The first group keeps error type 2, 13 maps to 4, and any unlisted value, including
            // the default 0, maps to 1.
            switch (gnt) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 16:
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17:
                    errorType = 3;
                    break;
                case 13:
                    errorType = 4;
                    break;
                default:
                    errorType = 1;
                    break;
            }
            builder.ensureMutable();
            NetworkProto.setErrorType((NetworkProto) builder.message, errorType);
        }
        // When cnt is -1, the built proto has neither count type nor error type set.
        NetworkProto networkProto = (NetworkProto) builder.build();
        SignalRequest request = new SignalRequest();
        // The request carries this holder as its owner, along with the value busy had at the
        // moment of dispatch.
        request.owner = this;
        request.busy = this.busy;
        request.adFormats = adFormats;
        request.networkProto = networkProto;
        request.networkState = networkState;
        ((SignalDispatcher) requestHandler.dispatcher).dispatch(request);
    }

}
