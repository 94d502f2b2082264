/*
 * Dialog dismiss listener whose kind picks the reaction: kind 0 hands the dismissal to the main
 * activity's handler, and any other kind clears the servers activity's dialog reference.
 */
package app.core;

import android.content.DialogInterface;

import com.evtefen.mlight.activities.show;
import com.evtefen.mlight.pausa.MainActivity;
import com.evtefen.mlight.servers.ServersActivity;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final show activity;

    public DismissHandler(show activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                // The stored activity must be the subclass matching the kind, or the cast throws
                // ClassCastException.
                MainActivity.handleDismiss((MainActivity) this.activity, dialogInterface);
                break;
            default:
                ((ServersActivity) this.activity).dialog = null;
                break;
        }
    }
}
