package app.core;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.evtefen.mlight.R;

/** Says why the file browser needs to read storage, then asks for it (request code 1). */
public final class PermissionDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.mlight_permission_rationale_title)
                .setMessage(R.string.mlight_permission_rationale_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(requireActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
