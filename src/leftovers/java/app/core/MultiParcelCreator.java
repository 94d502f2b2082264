/*
 * Rebuilds many unrelated Parcelable types through one creator whose int type index selects both
 * the reading code and the element type of new arrays. Most indexes read a header-delimited block:
 * a leading header gives the block's end, and then each field is an int header whose low 16 bits
 * name the field, followed by that field's data. The other indexes read plain values in a fixed
 * order, so each read must match the writer's method and sequence exactly. Indexes 3, 7 and 20
 * have no case in either switch, so they read and allocate the default type.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.support.v4.os.ResultReceiver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.compose.runtime.ParcelableSnapshotMutableDoubleState;
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState;
import androidx.compose.runtime.ParcelableSnapshotMutableIntState;
import androidx.compose.runtime.ParcelableSnapshotMutableLongState;
import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;
import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;
import com.google.android.gms.common.server.converter.StringToIntConverter;
import com.google.android.gms.common.server.converter.zaa;
import com.google.android.material.badge.BadgeState;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.RangeDateSelector;
import com.google.android.material.datepicker.SingleDateSelector;
import com.google.android.material.internal.ParcelableSparseBooleanArray;
import com.google.android.material.internal.ParcelableSparseIntArray;
import com.google.firebase.Timestamp;
import com.google.firebase.messaging.RemoteMessage;
import com.evtefen.mlight.logger.ConnectionStatus;
import com.evtefen.mlight.logger.LogItem;
import com.evtefen.mlight.tunnel.vpn.TunnelVpnSettings;

import java.util.ArrayList;
import java.util.Locale;

// One creator shared by many parcelable types, chosen by the type index.
public final class MultiParcelCreator implements Parcelable.Creator {
    /**
     * This shared instance has type 0, so it reads and allocates ApiMetadata.
     */
    public static final MultiParcelCreator DEFAULT = new MultiParcelCreator(0);
            // Any index that has no case, such as a negative one or one above 28, reads this
            // three-field layout. Each header's low 16 bits, kept by the char cast, select the
            // field. Fields may come in any order, and a repeated id overwrites the earlier value.
            // Missing ids keep the zero or null defaults, and unknown ids are skipped so extra
            // fields from a writer do not break the read.
            default: {
                // end bounds the field loop. Fields are read while the parcel position is before
                // it, and the same value is handed to ensureAtEnd once the loop stops.
                int end = ParcelReader.readHeader(parcel);
                int versionCode = 0;
                int resultCode = 0;
                Intent intent = null;
                // Each pass reads a header first, so every case must consume its field's data or
                // skip it. Otherwise the next pass would read field data as a header.
                while (parcel.dataPosition() < end) {
                    int header;
                    // Example: a header of 0x00080002 casts to char 2 and selects resultCode,
                    // while 0x00040007 casts to 7 and goes to the skip. In both cases the full
                    // header, upper half included, is still handed to the read or skip call.
                    switch ((char) (header = parcel.readInt())) {
                        case 3: {
                            // The intent stays null when field 3 is absent, and the result is then
                            // built with a null intent.
                            intent = (Intent) ParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                            continue;
                        }
                        case 2: {
                            resultCode = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        case 1: {
                            versionCode = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        default:
                    }
                    // This skip is reached only from the default label, because every known id
                    // continues the loop before getting here.
                    ParcelReader.skipUnknownField(parcel, header);
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // The constructor receives the fields in id order: versionCode, resultCode and
                // then intent. An empty block, where end is reached at once, reads no fields and
                // yields zaa(0, 0, null).
                return new com.google.android.gms.signin.internal.zaa(versionCode, resultCode, intent);
            }
            // This uses the same header-driven field loop as the default case. Field 2 is a nested
            // parcelable that is read with its own creator.
            case 28: {
                int versionCode = 0;
                int end = ParcelReader.readHeader(parcel);
                StringToIntConverter stringToIntConverter = null;
                while (parcel.dataPosition() < end) {
                    int header;
                    switch ((char) (header = parcel.readInt())) {
                        case 2: {
                            // The nested converter stays null when field 2 is absent, and the
                            // result then wraps a null converter with whatever versionCode was
                            // read.
                            stringToIntConverter = (StringToIntConverter) ParcelReader.createParcelable(parcel, header, StringToIntConverter.CREATOR);
                            continue;
                        }
                        case 1: {
                            versionCode = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        default:
                    }
                    ParcelReader.skipUnknownField(parcel, header);
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // This zaa is the one imported from the converter package, a different class from
                // the signin zaa built in the default case.
                return new zaa(versionCode, stringToIntConverter);
            }
            // Only field 1 is read. Every other id is skipped, so the result holds a null
            // PendingIntent when field 1 is absent.
            case 27: {
                int end = ParcelReader.readHeader(parcel);
                PendingIntent pendingIntent = null;
                while (parcel.dataPosition() < end) {
                    int header;
                    switch ((char) (header = parcel.readInt())) {
                        // The default label comes first here, but labels match by value, so id 1
                        // still reaches its own case.
                        default: {
                            ParcelReader.skipUnknownField(parcel, header);
                            continue;
                        }
                        case 1: {
                            pendingIntent = (PendingIntent) ParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                            continue;
                        }
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new ModuleInstallIntentResponse(pendingIntent);
            }
            // Field 2 is a typed list of MethodInvocation. It stays null when absent, rather than
            // becoming an empty list.
            case 26: {
                ArrayList<MethodInvocation> arrayList = null;
                int end = ParcelReader.readHeader(parcel);
                int versionCode = 0;
                while (parcel.dataPosition() < end) {
                    int header;
                    switch ((char) (header = parcel.readInt())) {
                        case 2: {
                            arrayList = ParcelReader.createTypedList(parcel, header, MethodInvocation.CREATOR);
                            continue;
                        }
                        case 1: {
                            versionCode = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        default:
                    }
                    ParcelReader.skipUnknownField(parcel, header);
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // TelemetryData gets versionCode 0 when field 1 is missing.
                return new TelemetryData(versionCode, arrayList);
            }
            // The Bundle in field 3 stays null when absent.
            case 25: {
                int versionCode = 0;
                int extensionType = 0;
                Bundle bundle = null;
                int end = ParcelReader.readHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header;
                    switch ((char) (header = parcel.readInt())) {
                        case 3: {
                            bundle = ParcelReader.createBundle(parcel, header);
                            continue;
                        }
                        case 2: {
                            extensionType = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        case 1: {
                            versionCode = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        default:
                    }
                    ParcelReader.skipUnknownField(parcel, header);
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // The arguments follow id order: versionCode, extensionType, then bundle.
                return new GoogleSignInOptionsExtensionParcelable(versionCode, extensionType, bundle);
            }
            case 24: {
                int end = ParcelReader.readHeader(parcel);
                int versionCode = 0;
                String text = null;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int header;
                    switch ((char) (header = parcel.readInt())) {
                        case 3: {
                            value = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        case 2: {
                            text = ParcelReader.createString(parcel, header);
                            continue;
                        }
                        case 1: {
                            versionCode = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        default:
                    }
                    ParcelReader.skipUnknownField(parcel, header);
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // The constructor takes versionCode, text and value, which is id order, even
                // though the switch lists field 3 first. Absent fields give 0, null and 0.
                return new FavaDiagnosticsEntity(versionCode, text, value);
            }
            // Field 1 is a boolean and field 2 is the status. The constructor takes them in the
            // reverse order, status first.
            case 23: {
                // available defaults to false and status to 0 when their fields are absent.
                boolean available = false;
                int end = ParcelReader.readHeader(parcel);
                int status = 0;
                while (parcel.dataPosition() < end) {
                    int header;
                    switch ((char) (header = parcel.readInt())) {
                        case 2: {
                            status = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        case 1: {
                            available = ParcelReader.readBoolean(parcel, header);
                            continue;
                        }
                        default:
                    }
                    ParcelReader.skipUnknownField(parcel, header);
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // Example: a block that holds only field 2 with value 3 yields
                // ModuleAvailabilityResponse(3, false).
                return new ModuleAvailabilityResponse(status, available);
            }
            case 22: {
                int end = ParcelReader.readHeader(parcel);
                int uid = 0;
                String packageName = null;
                while (parcel.dataPosition() < end) {
                    int header;
                    switch ((char) (header = parcel.readInt())) {
                        case 2: {
                            packageName = ParcelReader.createString(parcel, header);
                            continue;
                        }
                        case 1: {
                            // uid is field 1 and packageName is field 2. When absent they stay 0
                            // and null, and ClientIdentity is still built.
                            uid = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        default:
                    }
                    ParcelReader.skipUnknownField(parcel, header);
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new ClientIdentity(uid, packageName);
            }
            case 21: {
                int versionCode = 0;
                int bitmapType = 0;
                int end = ParcelReader.readHeader(parcel);
                ParcelFileDescriptor parcelFileDescriptor = null;
                while (parcel.dataPosition() < end) {
                    int header;
                    switch ((char) (header = parcel.readInt())) {
                        case 3: {
                            bitmapType = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        case 2: {
                            // The descriptor is field 2, and the constructor takes it between
                            // versionCode and bitmapType (field 3), so the argument order again
                            // follows id order.
                            parcelFileDescriptor = (ParcelFileDescriptor) ParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                            continue;
                        }
                        case 1: {
                            versionCode = ParcelReader.readInt(parcel, header);
                            continue;
                        }
                        default:
                    }
                    ParcelReader.skipUnknownField(parcel, header);
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new BitmapTeleporter(versionCode, parcelFileDescriptor, bitmapType);
            }
            // The seconds are read as a long before the nanoseconds as an int. Swapping the two
            // reads would misalign the parcel.
            case 19: {
                // A null parcel fails this check before any bytes are read.
                Preconditions.checkNotNullParameter(parcel, "source");
                long seconds = parcel.readLong();
                int nanoseconds = parcel.readInt();
                return new Timestamp(seconds, nanoseconds);
            }
            // A single nullable Long is read with readValue, so an absent selection comes back as
            // null instead of 0.
            case 18: {
                SingleDateSelector singleDateSelector = new SingleDateSelector();
                // readValue reads a type tag before the value, so the writer must use writeValue
                // for this field, and a plain long written on its own would not decode. A null
                // written this way comes back as null and leaves the selection unset, while a Long
                // of 0 comes back as 0.
                singleDateSelector.ﾜￂﾢﾄￃￂￂￃﾓ = (Long)parcel.readValue(Long.class.getClassLoader());
                return singleDateSelector;
            }
            // A null binder leaves the callback null.
            case 17: {
                // The receiver is created first and its callback field is filled afterwards, so it
                // is returned even when no binder was written.
                ResultReceiver resultReceiver = new ResultReceiver();
                IBinder iBinder = parcel.readStrongBinder();
                int stubCode = ResultCallbackStub.code;
                ResultCallback callback = null;
                if (iBinder != null) {
                    // A binder from the same process returns its local ResultCallback, which is
                    // used directly. A binder from another process gets a proxy that forwards
                    // calls through it.
                    IInterface iInterface = iBinder.queryLocalInterface(ResultCallback.DESCRIPTOR);
                    // A local interface that is not a ResultCallback also takes the proxy branch,
                    // so the receiver never holds a local object of any other type.
                    if (iInterface instanceof ResultCallback) {
                        callback = (ResultCallback) iInterface;
                    } else {
                        // The proxy is created empty and its binder is assigned right after, so it
                        // is never stored without one.
                        ResultCallbackProxy proxy = new ResultCallbackProxy();
                        callback = proxy;
                        proxy.binder = iBinder;
                    }
                }
                resultReceiver.ﾜￂﾢﾄￃￂￂￃﾓ = callback;
                return resultReceiver;
            }
            case 16: {
                // Only field 2 is read. Field 1 and every other id are skipped, and a missing
                // bundle yields a RemoteMessage that wraps null.
                Bundle bundle = null;
                int end = ParcelReader.readHeader(parcel);
                while (parcel.dataPosition() < end) {
                    int header;
                    switch ((char) (header = parcel.readInt())) {
                        case 2: {
                            bundle = ParcelReader.createBundle(parcel, header);
                            continue;
                        }
                        default:
                    }
                    ParcelReader.skipUnknownField(parcel, header);
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new RemoteMessage(bundle);
            }
            // Only the first two fields are read from the parcel. The other two stay null after
            // the reset.
            case 15: {
                RangeDateSelector rangeDateSelector = new RangeDateSelector();
                rangeDateSelector.ﾜￂﾮﾮﾢￂￂﾀﾀﾥ = null;
                rangeDateSelector.ﾢﾀￂￂﾢﾚﾷﾶﾬﾄ = null;
                rangeDateSelector.ﾢﾀￃﾚﾄﾰﾢﾗﾈ = null;
                rangeDateSelector.ﾢﾚﾀﾶﾥￂﾥﾬﾜﾜ = null;
                // The two nullable Longs are read in writer order, the first field and then the
                // second.
                rangeDateSelector.ﾜￂﾮﾮﾢￂￂﾀﾀﾥ = (Long)parcel.readValue(Long.class.getClassLoader());
                rangeDateSelector.ﾢﾀￂￂﾢﾚﾷﾶﾬﾄ = (Long)parcel.readValue(Long.class.getClassLoader());
                return rangeDateSelector;
            }
            // The layout is a count, then all keys, then all values. The arrays are sized from
            // that count, and readIntArray expects the stored length to match it. A count of 0
            // gives an empty map, and a negative count fails at array creation.
            case 14: {
                int size = parcel.readInt();
                // The count also serves as the capacity passed to the new map.
                ParcelableSparseIntArray parcelableSparseIntArray = new ParcelableSparseIntArray(size);
                int[] keys = new int[size];
                int[] values = new int[size];
                // Example: a count of 2 with keys 5 and 9 and values 1 and 0 reads both arrays
                // whole, then puts 5 mapped to 1 and 9 mapped to 0.
                parcel.readIntArray(keys);
                parcel.readIntArray(values);
                // The entries are re-inserted pair by pair, so duplicate keys keep the last value.
                for (int i = 0; i < size; ++i) {
                    parcelableSparseIntArray.put(keys[i], values[i]);
                }
                return parcelableSparseIntArray;
            }
            // The layout matches index 14, except that the values are a boolean array read after
            // the keys.
            case 13: {
                int size = parcel.readInt();
                ParcelableSparseBooleanArray parcelableSparseBooleanArray = new ParcelableSparseBooleanArray(size);
                int[] keys = new int[size];
                boolean[] values = new boolean[size];
                parcel.readIntArray(keys);
                // readBooleanArray likewise expects its stored length to equal size.
                parcel.readBooleanArray(values);
                for (int i = 0; i < size; ++i) {
                    parcelableSparseBooleanArray.put(keys[i], values[i]);
                }
                return parcelableSparseBooleanArray;
            }
            // A single long value is wrapped in a snapshot record.
            case 12: {
                // The long is read before any record is built, so how far the parcel advances does
                // not depend on the recomposer test below.
                long value = parcel.readLong();
                ParcelableSnapshotMutableLongState parcelableSnapshotMutableLongState = new ParcelableSnapshotMutableLongState();
                LongSnapshotRecord longSnapshotRecord = new LongSnapshotRecord(value);
                // When the current thread has a recomposer, a second record with serial 1 is
                // chained as the parent of the first. Both records hold the same value. Without a
                // recomposer, only the first record is kept.
                if (RecomposerCompanion.threadRecomposer.get() != null) {
                    SnapshotRecord snapshotRecord = new LongSnapshotRecord(value);
                    snapshotRecord.serial = 0x1;
                    longSnapshotRecord.parent = snapshotRecord;
                }
                // Only the head record is stored on the state. The parent, when present, is
                // reached through it.
                parcelableSnapshotMutableLongState.ﾜￂﾮﾮﾢￂￂﾀﾀﾥ = longSnapshotRecord;
                return parcelableSnapshotMutableLongState;
            }
            // This uses the same record layout as index 12, holding an int.
            case 11: {
                int value = parcel.readInt();
                ParcelableSnapshotMutableIntState parcelableSnapshotMutableIntState = new ParcelableSnapshotMutableIntState();
                IntSnapshotRecord intSnapshotRecord = new IntSnapshotRecord(value);
                if (RecomposerCompanion.threadRecomposer.get() != null) {
                    SnapshotRecord snapshotRecord = new IntSnapshotRecord(value);
                    snapshotRecord.serial = 0x1;
                    intSnapshotRecord.parent = snapshotRecord;
                }
                parcelableSnapshotMutableIntState.ﾜￂﾮﾮﾢￂￂﾀﾀﾥ = intSnapshotRecord;
                return parcelableSnapshotMutableIntState;
            }
            // The float state is built straight from its constructor, unlike the long, int and
            // double variants.
            case 10: {
                // A single float is the whole payload for this index.
                float value = parcel.readFloat();
                return new ParcelableSnapshotMutableFloatState(value);
            }
            // This uses the same record layout as index 12, holding a double.
            case 9: {
                double value = parcel.readDouble();
                ParcelableSnapshotMutableDoubleState parcelableSnapshotMutableDoubleState = new ParcelableSnapshotMutableDoubleState();
                DoubleSnapshotRecord doubleSnapshotRecord = new DoubleSnapshotRecord(value);
                if (RecomposerCompanion.threadRecomposer.get() != null) {
                    SnapshotRecord snapshotRecord = new DoubleSnapshotRecord(value);
                    snapshotRecord.serial = 0x1;
                    doubleSnapshotRecord.parent = snapshotRecord;
                }
                parcelableSnapshotMutableDoubleState.ﾜￂﾮﾮﾢￂￂﾀﾀﾥ = doubleSnapshotRecord;
                return parcelableSnapshotMutableDoubleState;
            }
            // ParcelImpl reads its own contents from the parcel at the current position.
            case 8: {
                // No read happens in this method, so how far the parcel advances depends entirely
                // on ParcelImpl's constructor.
                return new ParcelImpl(parcel);
            }
            // The IntentSender must be present, because a null one fails the check. The Intent
            // that follows may be null.
            case 6: {
                Preconditions.checkNotNullParameter(parcel, "inParcel");
                // readParcelable reads the class name before the object and uses the given class
                // loader to find its creator.
                Parcelable parcelable = parcel.readParcelable(IntentSender.class.getClassLoader());
                Preconditions.checkNotNull(parcelable);
                IntentSender intentSender = (IntentSender) parcelable;
                // The Intent is read with its own class loader and may be null. A null passes the
                // cast and reaches the constructor as null.
                parcelable = (Intent)parcel.readParcelable(Intent.class.getClassLoader());
                // The flags mask is read before the flag values, matching the constructor's
                // argument order.
                int flagsMask = parcel.readInt();
                // The two ints are the last reads, so the writer must put them after the Intent
                // slot, which is written even when it is null.
                int flagsValues = parcel.readInt();
                return new IntentSenderRequest(intentSender, (Intent)parcelable, flagsMask, flagsValues);
            }
            // A single long is the boundary point.
            case 5: {
                // Indexes 4 and 5 share this one-long layout and differ only in the validator
                // class built.
                long point = parcel.readLong();
                return new DateValidatorPointForward(point);
            }
            case 4: {
                long point = parcel.readLong();
                return new DateValidatorPointBackward(point);
            }
            // These fields start with 255, -2 and TRUE. The positional reads below then overwrite
            // every one of them, in the writer's order.
            case 2: {
                // State(0) only builds the object. It reads nothing from the parcel.
                BadgeState.State state = new BadgeState.State(0);
                state.ﾢￃﾀￃﾀￂﾥﾗﾢﾬ = 255;
                state.ﾣﾗﾀﾓￂￂﾶﾓﾗﾷ = -2;
                state.ﾣﾩￃﾷﾓￂￂￂﾷﾩ = -2;
                state.ﾣﾰￂﾄﾀﾩￂﾢￂﾮ = -2;
                state.ﾬﾄﾶﾣￂￂﾜￂﾢﾚ = Boolean.TRUE;
                // This first value is read with readInt, so unlike the serializable fields that
                // follow, it can never be null.
                state.ﾜￂﾢﾄￃￂￂￃﾓ = parcel.readInt();
                // Integer, Boolean and Locale fields are read through readSerializable, so each
                // one can come back null.
                state.ﾜￂﾮﾮﾢￂￂﾀﾀﾥ = (Integer)parcel.readSerializable();
                state.ﾢﾀￂￂﾢﾚﾷﾶﾬﾄ = (Integer)parcel.readSerializable();
                state.ﾢﾀￃﾚﾄﾰﾢﾗﾈ = (Integer)parcel.readSerializable();
                state.ﾢﾚﾀﾶﾥￂﾥﾬﾜﾜ = (Integer)parcel.readSerializable();
                state.ﾢￂﾀￃﾄￃￏﾜﾀﾜ = (Integer)parcel.readSerializable();
                state.ﾢￂﾢﾗￂﾈﾚￃﾀﾣ = (Integer)parcel.readSerializable();
                state.ﾢￂﾥￂﾚﾢﾀￏﾩￃ = (Integer)parcel.readSerializable();
                // Plain ints and strings are interleaved with serializable reads here. Each slot
                // must be written with the matching method, since readInt, readString and
                // readSerializable consume different layouts.
                state.ﾢￃﾀￃﾀￂﾥﾗﾢﾬ = parcel.readInt();
                state.ﾢￃﾄﾄￃﾩﾷￂﾗ = parcel.readString();
                state.ﾣﾗﾀﾓￂￂﾶﾓﾗﾷ = parcel.readInt();
                state.ﾣﾩￃﾷﾓￂￂￂﾷﾩ = parcel.readInt();
                state.ﾣﾰￂﾄﾀﾩￂﾢￂﾮ = parcel.readInt();
                state.ﾣￏￂﾢﾂﾢﾢￃﾶￏ = parcel.readString();
                state.ﾥﾶￂﾀﾓￏﾗﾢￃﾂ = parcel.readString();
                state.ﾥﾶￂﾄￃￂﾢￃﾮ = parcel.readInt();
                state.ﾩﾀￂﾓￂﾢￂￂￃﾄ = (Integer)parcel.readSerializable();
                state.ﾬﾩﾄￂￂﾢￂﾗￂﾬ = (Integer)parcel.readSerializable();
                state.ﾬﾬￏￂￂﾮﾢￂￏﾬ = (Integer)parcel.readSerializable();
                state.ﾬﾰﾩﾀﾰﾢﾀﾬￂￂ = (Integer)parcel.readSerializable();
                state.ﾬￂﾀﾬￂﾶﾀﾶﾥￃ = (Integer)parcel.readSerializable();
                state.ﾮￂﾚￂﾢﾢﾬￃￃﾢ = (Integer)parcel.readSerializable();
                state.ﾰﾀﾣﾗﾀﾮﾢﾢﾢﾰ = (Integer)parcel.readSerializable();
                state.ﾰￃﾜﾀﾣﾂￂﾚﾥ = (Integer)parcel.readSerializable();
                state.ﾰﾓﾣￃﾣﾮￏﾚￂￂ = (Integer)parcel.readSerializable();
                state.ﾰﾓￂﾄﾀﾷﾩﾀￏￂ = (Integer)parcel.readSerializable();
                state.ﾬﾄﾶﾣￂￂﾜￂﾢﾚ = (Boolean)parcel.readSerializable();
                state.ﾣￂﾢﾶﾈﾀﾢﾰﾚￂ = (Locale)parcel.readSerializable();
                state.ﾶﾂￂￏﾶￂﾓﾢￃﾗ = (Boolean)parcel.readSerializable();
                return state;
            }
            // The result code comes first, then a flag int. Only a non-zero flag means an Intent
            // follows, so a 0 flag gives a null Intent.
            case 1: {
                Preconditions.checkNotNullParameter(parcel, "parcel");
                Intent intent = null;
                // Example: the ints -1 then 0 give resultCode -1 and a null intent, with nothing
                // more read. The ints -1 then 1 read an Intent next.
                int resultCode = parcel.readInt();
                int hasIntent = parcel.readInt();
                if (hasIntent != 0) {
                    // Intent.CREATOR is called directly, so no class name is read before the
                    // Intent, unlike with readParcelable.
                    intent = Intent.CREATOR.createFromParcel(parcel);
                }
                return new ActivityResult(resultCode, intent);
            }
            // Index 0 has no body here; it leaves the switch and reads an ApiMetadata below.
            case 0: 
        // The position is taken before the marker read so it can be restored when no marker is
        // found.
        int dataPosition = parcel.dataPosition();
        // A full ApiMetadata is only present when the parcel starts with this marker
        if (parcel.readInt() == -204102970) {
            // With the marker present, the same header-bounded loop reads ComplianceOptions from
            // field 1, and every other id is skipped.
            int end = ParcelReader.readHeader(parcel);
            ComplianceOptions complianceOptions = null;
            while (parcel.dataPosition() < end) {
                int header;
                switch ((char) (header = parcel.readInt())) {
                    default: {
                        ParcelReader.skipUnknownField(parcel, header);
                        continue;
                    }
                    case 1: {
                        Parcelable.Creator<ComplianceOptions> creator = ComplianceOptions.CREATOR;
                        // Case 1 has no continue, but it is the last label, so control leaves the
                        // switch and the loop tests the position again.
                        complianceOptions = (ComplianceOptions) ParcelReader.createParcelable(parcel, header, creator);
                    }
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            // When field 1 is absent, the ApiMetadata holds null compliance options.
            return new ApiMetadata(complianceOptions);
        }
        // Without the marker, the shared ApiMetadata instance is returned instead of a new one.
        parcel.setDataPosition(dataPosition -= 4);
        return ApiMetadata.ﾜￂﾮﾮﾢￂￂﾀﾀﾥ;
            default: {
                // newArray mirrors the read switch: each index allocates an array of the type it
                // reads, of length size, with every element null. A negative size throws
                // NegativeArraySizeException.
                return new com.google.android.gms.signin.internal.zaa[size];
            }
            case 28: {
                // As on the read side, this is the converter-package zaa, not the signin one.
                return new zaa[size];
            }
            case 27: {
                return new ModuleInstallIntentResponse[size];
            }
            case 26: {
                return new TelemetryData[size];
            }
            case 25: {
                return new GoogleSignInOptionsExtensionParcelable[size];
            }
            case 24: {
                return new FavaDiagnosticsEntity[size];
            }
            case 23: {
                return new ModuleAvailabilityResponse[size];
            }
            case 22: {
                return new ClientIdentity[size];
            }
            case 21: {
                return new BitmapTeleporter[size];
            }
            case 19: {
                return new Timestamp[size];
            }
            case 18: {
                return new SingleDateSelector[size];
            }
            case 17: {
                return new ResultReceiver[size];
            }
            case 16: {
                return new RemoteMessage[size];
            }
            case 15: {
                return new RangeDateSelector[size];
            }
            case 14: {
                return new ParcelableSparseIntArray[size];
            }
            case 13: {
                return new ParcelableSparseBooleanArray[size];
            }
            case 12: {
                return new ParcelableSnapshotMutableLongState[size];
            }
            case 11: {
                return new ParcelableSnapshotMutableIntState[size];
            }
            case 10: {
                return new ParcelableSnapshotMutableFloatState[size];
            }
            case 9: {
                return new ParcelableSnapshotMutableDoubleState[size];
            }
            case 8: {
                return new ParcelImpl[size];
            }
            case 6: {
                return new IntentSenderRequest[size];
            }
            case 5: {
                return new DateValidatorPointForward[size];
            }
            case 4: {
                return new DateValidatorPointBackward[size];
            }
            case 2: {
                return new BadgeState.State[size];
            }
            case 1: {
                return new ActivityResult[size];
            }
            case 0: 
        /**
         * Index 0 reaches this line through its empty case label, so both index 0 and the DEFAULT
         * instance allocate ApiMetadata arrays.
         */
        return new ApiMetadata[size];
}
