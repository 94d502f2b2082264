/*
 * Reacts to spinner selections for one of two targets, picked by kind. For kind 0 the chosen
 * position indexes an array held by a DropDownPreference, and the string found there is passed to
 * two of the preference's methods when it differs from the value the preference currently holds.
 * For kind 1 a list view reached through the target is told to stop hiding its selection. A
 * cleared selection is ignored for both kinds.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.preference.DropDownPreference;

import com.evtefen.mlight.pausa.MainActivity;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * Only 0 and 1 have branches; any other kind makes both callbacks return without effect.
     */
    public final int kind;
    public final Object target;

    public SpinnerItemSelectedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreNothingSelected(AdapterView adapterView) {
    }

    private final void ignoreSelection(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                DropDownPreference dropDownPreference = (DropDownPreference) this.target;
                if (position >= 0) {
                    String value = dropDownPreference.ￂﾥￏﾥﾣﾢﾀﾗﾀﾂ[position].toString();
                    if (!value.equals(dropDownPreference.ￂﾩﾢﾀﾗﾚￂﾩￃￂ)) {
                        dropDownPreference.ﾂﾷﾀﾶﾚￃￂﾓﾰ(value);
                        dropDownPreference.ﾚￃﾷﾰﾢￂﾥￂﾢﾓ(value);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (position != -1) {
                    SelectionListView listView = ((DialogHolder) this.target).listView;
                    if (listView != null) {
                        listView.setListSelectionHidden(false);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
        }
    }
}
