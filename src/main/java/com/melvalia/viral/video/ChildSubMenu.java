/*
 * Adds nothing to SubMenuBuilder: the constructor passes the context, parent menu and owning item
 * straight through, so the item a submenu belongs to is fixed when it is created.
 */
package com.melvalia.viral.video;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.SubMenuBuilder;

/**
 * A submenu of SubmenuAwareMenuBuilder, opened by its item.
 */
public class ChildSubMenu extends SubMenuBuilder {

    public ChildSubMenu(Context context, MenuBuilder parentMenu, MenuItemImpl item) {
        super(context, parentMenu, item);
    }
}
