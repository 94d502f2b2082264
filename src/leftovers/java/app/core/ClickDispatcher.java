/*
 * Routes a view click to one action picked by an integer kind fixed at construction, with the
 * action's receiver held as an untyped target. onClick switches on kind and casts target to the
 * type that branch needs, and for kind 5 casts the clicked view as well, then calls into it. No
 * state is kept between clicks. The general constructor accepts any pair, while the others pin the
 * kind for one target type, so matching kind to target type is the rule every caller must keep.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import com.google.android.gms.ads.internal.overlay.zzm;
import com.google.android.material.internal.NavigationMenuItemView;
import com.evtefen.mlight.activities.LicenseActivity;

import java.util.Objects;

import me.dawson.proxyserver.ui.ProxySettings;

/**
 * Click listener that runs one of several actions, chosen by {@code kind}, on {@code target}.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects which branch of onClick runs. Each kind expects target to be of the type that branch
     * casts to, otherwise the cast throws ClassCastException.
     */
    public final int kind;
    /**
     * Every branch dereferences target, so a null target throws NullPointerException on the first
     * click rather than at construction, except through the constructor that checks it.
     */
    public final Object target;

    /**
     * Stores both values without checks, so a kind whose branch casts to a different type only
     * fails, with ClassCastException, when the view is clicked.
     */
    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always uses kind 3. The view holder and string arguments are not stored.
     */
    public ClickDispatcher(LogAdapter logAdapter, LogViewHolder logViewHolder, String text) {
        this.kind = 3;
        this.target = logAdapter;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Kind 0 ignores the clicked view entirely and only forwards the click to navigate().
            case 0:
                ((NavigationController) target).navigate();
                return;
            case 1:
                ClickTargets clickTargets = (ClickTargets) target;
                // Uses the first matching view that has a message, checked in the order positive,
                // negative, neutral. Message.obtain copies the stored template, so it can be sent
                // again on later clicks.
                Message message = (view != clickTargets.positiveView || clickTargets.positiveMessage == null) ? (view != clickTargets.negativeView || clickTargets.negativeMessage == null) ? (view != clickTargets.neutralView || clickTargets.neutralMessage == null) ? null : Message.obtain(clickTargets.neutralMessage) : Message.obtain(clickTargets.negativeMessage) : Message.obtain(clickTargets.positiveMessage);
                // Example: a click on the negative view while negativeMessage is null fails the
                // negative test, then fails the neutral test because the view differs, so message
                // stays null and nothing is sent here.
                if (message != null) {
                    message.sendToTarget();
                }
                // Sent on every click, even when no button message matched.
                clickTargets.handler.obtainMessage(1, clickTargets.arg).sendToTarget();
                return;
            case 4:
                com.google.android.material.datepicker.uff80uffc3uff80uff80uffb6uff80uffc2uff97uffb6uffc2 picker = (com.google.android.material.datepicker.uff80uffc3uff80uff80uffb6uff80uffc2uff97uffb6uffc2) target;
                int mode = picker.ￂￂￂﾂﾓﾢￂﾜￃﾀ;
                // Toggles between modes 1 and 2. Any other mode leaves the picker unchanged.
                if (mode == 2) {
                    picker.ﾢￃﾀￃﾀￂﾥﾗﾢﾬ(1);
                    return;
                } else if (mode == 1) {
                    picker.ﾢￃﾀￃﾀￂﾥﾗﾢﾬ(2);
                    return;
                } else {
                    return;
                }
            case 5:
                // Kind 5 requires the clicked view itself to be a NavigationMenuItemView.
                NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) view;
                MenuPresenter menuPresenter = (MenuPresenter) target;
                MenuCallbacks menuCallbacks = menuPresenter.callbacks;
                // Selection stays locked while the item action runs, so callbacks fired by it
                // cannot change the checked item. It is unlocked afterwards whatever the result.
                if (menuCallbacks != null) {
                    menuCallbacks.selectionLocked = true;
                }
                MenuItemImpl itemData = navigationMenuItemView.getItemData();
                // The presenter passes itself and a flags value of 0. The returned flag says
                // whether the menu handled the item, and it is combined with the checks below.
                boolean handled = menuPresenter.menu.performItemAction(itemData, menuPresenter, 0);
                boolean checked = true;
                // The item is marked checked only when it exists, is checkable and the menu
                // handled its action.
                if (itemData == null || !itemData.isCheckable() || !handled) {
                    checked = false;
                } else {
                    // This reads callbacks again instead of using menuCallbacks, so callbacks must
                    // be non-null whenever a checkable item is handled, or this call throws
                    // NullPointerException.
                    menuPresenter.callbacks.setCheckedItem(itemData);
                }
                // Callbacks is read again after the action, so if the action replaced it, the
                // unlock goes to the current object rather than to the one locked above.
                MenuCallbacks callbacksAfter = menuPresenter.callbacks;
                if (callbacksAfter != null) {
                    callbacksAfter.selectionLocked = false;
                }
                if (checked) {
                    // The menu view is refreshed only when this click checked an item. Every other
                    // outcome returns without updating it.
                    menuPresenter.updateMenuView();
                    return;
                }
                return;
            // Kind 6 passes the clicked view straight to a method of the Preference target.
            case 6:
                ((Preference) target).ﾓﾰﾬﾰﾜﾀﾂﾬ(view);
                return;
            case 8:
                MenuItemImpl menuItemImpl = null;
                ActionMenuHolder actionMenuHolder = ((Toolbar) target).ￂﾓￂￂﾈﾰￃﾮﾚￃ;
                if (actionMenuHolder != null) {
                    menuItemImpl = actionMenuHolder.menuItem;
                }
                // Collapses the action view only when both the holder and its item are present.
                // Otherwise the click does nothing.
                if (menuItemImpl != null) {
                    menuItemImpl.collapseActionView();
                    return;
                }
                return;
            // Kind 9 only turns the refresh indicator on. No branch here ever turns it off.
            case 9:
                ((SwipeRefreshHolder) target).setRefreshing(true);
                return;
            case 10:
                ((ServiceHolder) target).delegate.zza();
                return;
            // Every kind not listed above, including values above 10, treats target as the overlay
            // and finishes its activity.
            default:
                zzm overlay = (zzm) target;
                // The overlay field is set to 2 before finish() is called, so code reached from
                // finish() already sees the new value.
                overlay.ﾬﾬￏￂￂﾮﾢￂￏﾬ = 2;
                overlay.ﾜￂﾢﾄￃￂￂￃﾓ.finish();
                return;
        }
    }

    /**
     * Pins kind 9, the branch that casts to SwipeRefreshHolder, so this constructor always pairs
     * its target with the branch that expects it.
     */
    public ClickDispatcher(SwipeRefreshHolder swipeRefreshHolder) {
        this.kind = 9;
        // Rejects null at construction, so onClick never casts a null target.
        Objects.requireNonNull(swipeRefreshHolder);
        this.target = swipeRefreshHolder;
    }
}
