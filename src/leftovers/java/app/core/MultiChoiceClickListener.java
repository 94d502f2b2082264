package app.core;

import android.content.DialogInterface;

import java.util.HashSet;

public final class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
    public final MultiSelectPreference owner;

    public MultiChoiceClickListener(MultiSelectPreference multiSelectPreference) {
        this.owner = multiSelectPreference;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        MultiSelectPreference multiSelectPreference = this.owner;
        HashSet hashSet = multiSelectPreference.selectedValues;
        if (z) {
            multiSelectPreference.changed = hashSet.add(multiSelectPreference.entries[i].toString()) | multiSelectPreference.changed;
        } else {
            multiSelectPreference.changed = hashSet.remove(multiSelectPreference.entries[i].toString()) | multiSelectPreference.changed;
        }
    }
}
