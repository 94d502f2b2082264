/*
 * Builds one of four kinds of object from the same three suppliers, picking the branch by mode.
 * Each branch casts the suppliers to different concrete types, so a factory must be built with the
 * types its mode expects. Mode 0 draws a fresh numeric id from the session counter for a Request2;
 * the other branches validate the shared config key and assemble a Result.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

import java.math.BigInteger;

public final class AdRequestFactory implements Supplier2 {
    /**
     * 0, 1 and 2 have their own branches; any other value falls to buildContextInfo.
     */
    public final int mode;
    public final LazySupplier primarySupplier;
    public final ResultProvider sessionProvider;
    public final LazySupplier secondarySupplier;

    /**
     * Accepts any mode; nothing checks that the suppliers fit it, so a mismatch surfaces as a
     * ClassCastException in create().
     */
    public AdRequestFactory(LazySupplier primarySupplier, ResultProvider sessionProvider, LazySupplier secondarySupplier, int mode) {
        this.mode = mode;
        this.primarySupplier = primarySupplier;
        this.sessionProvider = sessionProvider;
        this.secondarySupplier = secondarySupplier;
    }

    /**
     * Fixes mode 0, which needs a RecordSupplier as secondarySupplier.
     */
    public AdRequestFactory(ObjectSupplier objectSupplier, RecordSupplier recordSupplier, ResultProvider resultProvider) {
        this.mode = 0;
        this.primarySupplier = objectSupplier;
        this.secondarySupplier = recordSupplier;
        this.sessionProvider = resultProvider;
    }

    @Override
    public final Object create() {
        switch (this.mode) {
            case 0:
                Clock clock = (Clock) this.primarySupplier.create();
                Session2 session2 = ((RecordSupplier) this.secondarySupplier).create();
                String adUnitId = this.sessionProvider.resolveResult().adUnitId;
                Counter counter = session2.counter;
                String intId;
                // Takes the current counter value as id, advances the counter and remembers the id handed out.
                synchronized (counter) {
                    // Example: a counter at 41 yields id "41", moves to 42 and records "41"; the
                    // lock keeps concurrent calls on one session from sharing an id.
                    intId = ((BigInteger) counter.value).toString();
                    counter.value = ((BigInteger) counter.value).add(BigInteger.ONE);
                    counter.lastValue = intId;
                }
                return new Request2(clock, session2, intId, adUnitId);
            case 1:
                return buildResponse();
            case 2:
                ConfigKey configKey = BaseDAO2.configKey;
                AdTypeChecker.validate(configKey);
                AdSession session = this.sessionProvider.resolveResult();
                PackageInfo packageInfo = (PackageInfo) this.primarySupplier.create();
                return new Result((Object) configKey, session, (Object) packageInfo, (Object) ((UtilSupplier) this.secondarySupplier).create(), 5);
            default:
                return buildContextInfo();
        }
    }

    /**
     * Mode 1: reads a Response and a String, each cast from its matching supplier.
     */
    public Result buildResponse() {
        ConfigKey configKey = BaseDAO2.configKey;
        AdTypeChecker.validate(configKey);
        Response response = (Response) this.primarySupplier.create();
        AdSession session = this.sessionProvider.resolveResult();
        String str = (String) this.secondarySupplier.create();
        return new Result(configKey, response, session, str, 3);
    }

    /**
     * Calls the suppliers' own accessors instead of create(), so both must be those exact
     * subtypes.
     */
    public Result buildContextInfo() {
        Context context = ((ContextProvider) this.primarySupplier).getContext();
        ConfigKey configKey = BaseDAO2.configKey;
        AdTypeChecker.validate(configKey);
        AdSession session = this.sessionProvider.resolveResult();
        VersionInfoParcel versionInfoParcel = ((VersionInfoSupplier) this.secondarySupplier).getVersionInfoParcel();
        return new Result(context, configKey, session, versionInfoParcel);
    }

    /**
     * Fixes mode 2, which needs a UtilSupplier as secondarySupplier.
     */
    public AdRequestFactory(ResultProvider resultProvider, ObjectSupplier objectSupplier, UtilSupplier utilSupplier) {
        this.mode = 2;
        this.sessionProvider = resultProvider;
        this.primarySupplier = objectSupplier;
        this.secondarySupplier = utilSupplier;
    }
}
