/*
 * Relays view callbacks to an EditText (kind 0) or a SwitchCompat (kind 1) held only weakly. A
 * collected view is simply skipped, except that EditTextHelper receives the bare referent. The
 * constructor used sets kind, and kind decides what each callback does.
 */
package app.core;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

public final class WeakViewListener extends ViewCallbackBase {
    public final int kind;
    /**
     * A weak reference keeps this listener from holding the view in memory.
     */
    public final WeakReference viewRef;

    public WeakViewListener(EditText editText) {
        this.kind = 0;
        this.viewRef = new WeakReference(editText);
    }

    public WeakViewListener(SwitchCompat switchCompat) {
        this.kind = 1;
        this.viewRef = new WeakReference(switchCompat);
    }

    @Override
    public void onTextUpdate() {
        // Only the switch reacts to text updates; kind 0 does nothing here.
        switch (this.kind) {
            case 1:
                SwitchCompat switchCompat = (SwitchCompat) this.viewRef.get();
                if (switchCompat != null) {
                    switchCompat.onEmojiCompatInitializedForSwitchText();
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onViewUpdate() {
        switch (this.kind) {
            case 0:
                // The referent is passed as is, so EditTextHelper.applyTo may receive null once
                // the view has been collected.
                EditTextHelper.applyTo((EditText) this.viewRef.get(), 1);
                return;
            default:
                SwitchCompat switchCompat = (SwitchCompat) this.viewRef.get();
                if (switchCompat != null) {
                    switchCompat.onEmojiCompatInitializedForSwitchText();
                }
                return;
        }
    }
}
