/*
 * Keeps a multi-select preference's set of selected values in step with checkbox clicks in its
 * dialog, and records whether any click actually changed the set.
 */
package app.core;

import android.content.DialogInterface;

import java.util.HashSet;

public final class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {
    public final MultiSelectPreference owner;

    public MultiChoiceClickListener(MultiSelectPreference multiSelectPreference) {
        this.owner = multiSelectPreference;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        MultiSelectPreference multiSelectPreference = this.owner;
        HashSet selectedValues = multiSelectPreference.selectedValues;
        if (isChecked) {
            // The non-short-circuit | keeps changed true once it is set. For example, add returns
            // false when re-checking an entry that is already selected, which leaves changed as it
            // was.
            multiSelectPreference.changed = selectedValues.add(multiSelectPreference.entries[which].toString()) | multiSelectPreference.changed;
        } else {
            multiSelectPreference.changed = selectedValues.remove(multiSelectPreference.entries[which].toString()) | multiSelectPreference.changed;
        }
    }
}
