package app.core;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.preference.DropDownPreference;

import com.evtefen.mlight.pausa.MainActivity;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public SpinnerItemSelectedListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private final void ignoreNothingSelected(AdapterView adapterView) {
    }

    private final void ignoreSelection(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                DropDownPreference dropDownPreference = (DropDownPreference) this.target;
                if (i >= 0) {
                    String charSequence = dropDownPreference.ￂﾥￏﾥﾣﾢﾀﾗﾀﾂ[i].toString();
                    if (!charSequence.equals(dropDownPreference.ￂﾩﾢﾀﾗﾚￂﾩￃￂ)) {
                        dropDownPreference.ﾂﾷﾀﾶﾚￃￂﾓﾰ(charSequence);
                        dropDownPreference.ﾚￃﾷﾰﾢￂﾥￂﾢﾓ(charSequence);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (i != -1) {
                    SelectionListView listView = ((DialogHolder) this.target).listView;
                    if (listView != null) {
                        listView.setListSelectionHidden(false);
                        return;
                    }
                    return;
                }
                return;
            case 0:
                break;
            case 1:
                break;
        }
    }
}
