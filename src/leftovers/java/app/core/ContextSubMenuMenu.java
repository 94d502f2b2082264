/*
 * Menu whose sub-menus are built as ExpandableViewImpl objects, each bound to the item it belongs
 * to and given that item's title as its header.
 */
package app.core;

import android.content.Context;
import android.view.SubMenu;

public final class ContextSubMenuMenu extends MenuBuilder {

    public ContextSubMenuMenu(Context context) {
        super(context);
    }

    @Override
    public final SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        MenuItemImpl item = addMenuItem(groupId, itemId, order, title);
        SubMenuBuilder subMenu = new ExpandableViewImpl(context, this, item);
        // The item keeps a link to its sub-menu before the sub-menu is returned.
        item.subMenu = subMenu;
        subMenu.setHeaderTitle(item.title);
        return subMenu;
    }
}
