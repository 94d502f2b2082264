package com.evtefen.mlight.model;

import androidx.fragment.app.f;

public abstract class ViewFragment extends f implements OnUpdateLayout {


    /**
     * Overload for callers without a view. Implementations must therefore accept null.
     */
    public void updateLayout(){
        updateLayout(null);
    }


}
