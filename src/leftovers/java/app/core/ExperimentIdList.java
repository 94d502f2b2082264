/*
 * Gathers experiment id strings from flag storage into new lists. collectNames reads the flag keys
 * in debugNames, keeps non-empty values in list order, and then appends a fixed set of experiment
 * flags. collectAllNames starts from that result and adds the values of extraNames plus one more
 * flag. Each call builds and returns a fresh list, so callers may change it freely.
 */
package app.core;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzbd;

import java.util.ArrayList;

public final class ExperimentIdList {
    public final ArrayList experimentNames = new ArrayList();
    public final ArrayList debugNames = new ArrayList();
    public final ArrayList extraNames = new ArrayList();


    /**
     * Result order is all non-empty debugNames values first, then whatever FlagLists.addFlag put
     * into the second list.
     */
    public final ArrayList collectNames() {
        ArrayList collection = new ArrayList();
        for (Object item : this.debugNames) {
            // Every element must be a FlagKey, and the value read must be a String, or a
            // ClassCastException stops the whole call.
            FlagKey key = (FlagKey) item;
            String value = (String) zzbd.zzc().readFlag(key);
            // TextUtils.isEmpty skips both null and "" values, so a key with no value leaves no
            // gap in the list.
            if (!TextUtils.isEmpty(value)) {
                collection.add(value);
            }
        }

        ArrayList collection2 = new ArrayList();
        // A new handle for this key is built on every call rather than kept in a static field.
        DatabaseCallback param = new DatabaseCallback("gad:dynamite_module:experiment_id", "", 4, 12);
        FlagLists.addFlag(collection2, param);

        // These twenty-one flags are added in this exact sequence, which sets their order in the
        // returned list.
        FlagLists.addFlag(collection2, AdExperimentFlags.firstExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.secondExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.thirdExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.fourthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.fifthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.sixthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.seventhExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.eighthExperimentId);

        FlagLists.addFlag(collection2, AdExperimentFlags.ninthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.tenthExperimentId);

        FlagLists.addFlag(collection2, AdExperimentFlags.eleventhExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.twelfthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.thirteenthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.fourteenthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.fifteenthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.sixteenthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.seventeenthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.eighteenthExperimentId);

        FlagLists.addFlag(collection2, AdExperimentFlags.nineteenthExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.twentiethExperimentId);
        FlagLists.addFlag(collection2, AdExperimentFlags.twentyFirstExperimentId);

        collection.addAll(collection2);
        return collection;
    }

    /**
     * Runs collectNames first, so its values lead the list, followed by the extraNames values and
     * then the extra experiment id.
     */
    public final ArrayList collectAllNames() {
        ArrayList collection = collectNames();
        for (Object item : this.extraNames) {
            FlagKey key = (FlagKey) item;
            String value = (String) zzbd.zzc().readFlag(key);
            if (!TextUtils.isEmpty(value)) {
                collection.add(value);
            }
        }
        // The last flag goes through a separate list and addAll, the same way collectNames adds
        // its fixed flags.
        ArrayList collection3 = new ArrayList();
        FlagLists.addFlag(collection3, AdSupport.extraExperimentId);
        collection.addAll(collection3);
        return collection;
    }
}
