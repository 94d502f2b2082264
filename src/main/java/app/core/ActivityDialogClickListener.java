/*
 * Dialog click handler whose action is chosen by an integer code given at construction, together
 * with an activity and a payload whose types depend on that code. Code 0 deletes the payload File
 * from a ConfigImportFileActivity, shows a success or error toast, and refreshes the listing.
 * Every other code passes the payload as an int array, along with the dialog and the clicked
 * button, to MainActivity.applyLanguageChoice.
 */
package app.core;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.evtefen.mlight.R;
import com.evtefen.mlight.activities.ConfigImportFileActivity;
import com.evtefen.mlight.activities.show;
import com.evtefen.mlight.pausa.MainActivity;

import java.io.File;
import java.io.Serializable;

public final class ActivityDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final show activity;
    public final Serializable payload;

    public ActivityDialogClickListener(show activity, Serializable payload, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        switch (this.actionType) {
            case 0:
                // These casts assume code 0 is only paired with a ConfigImportFileActivity and a
                // File; any other pairing throws ClassCastException.
                ConfigImportFileActivity cfgActivity = (ConfigImportFileActivity)this.activity;
                File fileToDelete = (File) this.payload;
                if (fileToDelete.delete()) {
                    ToastHelper.success(Toast.LENGTH_SHORT, cfgActivity,
                        cfgActivity.getString(R.string.file_deleted_toast, fileToDelete.getName())).show();
                    // Below Android 11 (API 30) with a non-empty current path, the same directory
                    // is listed again. Otherwise, including on newer releases, the view returns to
                    // the storage root.
                    if (cfgActivity.currentPath != null && !cfgActivity.currentPath.isEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        cfgActivity.browseDirectory(cfgActivity.currentPath);
                    } else {
                        cfgActivity.showStorageRoot();
                    }
                } else {
                    String message = cfgActivity.getString(R.string.delete_failed) + ": " + fileToDelete.getName();
                    ToastHelper.error(Toast.LENGTH_SHORT, cfgActivity, message).show();
                }
                break;

            default:
                MainActivity.applyLanguageChoice((MainActivity)activity, (int[]) payload, dialog, whichButton);
                break;
        }
    }
}
