package com.melvalia.viral.video;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.SubMenu;

/**
 * Builds every submenu as a ChildSubMenu and attaches it to its item before returning it.
 */
public class SubmenuAwareMenuBuilder extends MenuBuilder {
  @Override
  public SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
    MenuItemImpl item = (MenuItemImpl) addInternal(group, id, categoryOrder, title);
    ChildSubMenu subMenu = new ChildSubMenu(getContext(), this, item);
    item.setSubMenu(subMenu);
    return subMenu;
  }

  /**
   * The superclass receives the given context. Being protected, it can be built only from this
   * package or a subclass.
   */
  protected SubmenuAwareMenuBuilder(Context context) {
    super(context);
  }
}
