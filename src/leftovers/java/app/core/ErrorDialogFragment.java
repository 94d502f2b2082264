/*
 * Supplies the fragment's dialog: a preset dialog wins, otherwise one empty AlertDialog is built
 * lazily and then reused, and cancel events go to an optional listener.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class ErrorDialogFragment extends BaseDialogFragment {
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;
    public AlertDialog alertDialog;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog() {
        if (dialog == null) {
            // Only the fallback path clears cancelable; a preset dialog leaves the flag unchanged.
            cancelable = false;
            if (alertDialog == null) {
                Context requireContext = requireContext();
                DatabaseUtil.checkNotNull(requireContext);
                alertDialog = new AlertDialog.Builder(requireContext).create();
            }
            return alertDialog;
        }
        return dialog;
    }
}
