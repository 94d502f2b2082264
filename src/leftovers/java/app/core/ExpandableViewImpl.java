/*
 * A menu-entry view whose setExpanded records the new state in the base class and then passes the
 * same value on to its expander.
 */
package app.core;

import android.content.Context;

public final class ExpandableViewImpl extends ExpandableViewBase {
    @Override
    public final void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        this.expander.setExpanded(expanded);
    }

    public ExpandableViewImpl(Context context, MenuModel menuModel, MenuEntry menuEntry) {
        super(context, menuModel, menuEntry);
    }
}
