/*
 * Abstract fragment base whose no-argument updateLayout forwards null to updateLayout(View).
 */
package com.evtefen.mlight.model;

import androidx.fragment.app.Fragment;

public abstract class ViewFragment extends Fragment implements OnUpdateLayout {


    public void updateLayout(){
        updateLayout(null);
    }


}
