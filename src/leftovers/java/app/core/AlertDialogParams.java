/*
 * Mutable bag of settings for one dialog: title, icon, message, custom views, up to three buttons
 * with their listeners, and a list given as plain items or an adapter with single- or multi-choice
 * checked state. Fields are public and filled in by the code building the dialog. The constructor
 * fixes the themed context and its inflater and starts with cancelable true.
 */
package app.core;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

// Holds the parameters of a dialog being built
public final class AlertDialogParams {
    public final LayoutInflater inflater;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence positiveButtonText;
    public View customTitleView;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public boolean cancelable;
    public ListAdapter adapter;
    public boolean isMultiChoice;
    public final ContextThemeWrapper context;
    public CharSequence message;
    /**
     * -1 means no item is checked in a single-choice list.
     */
    public int checkedItem = -1;
    public boolean[] checkedItems;
    public boolean isCheckable;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence negativeButtonText;
    public CharSequence title;
    public Drawable icon;
    public View view;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    public lx0 selectionHandler;
    public MultiChoiceClickListener cursor;

    public AlertDialogParams(final ContextThemeWrapper context) {
        this.context = context;
        this.cancelable = true;
        // The inflater is obtained from the themed context, not from a plain application context.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }
}
