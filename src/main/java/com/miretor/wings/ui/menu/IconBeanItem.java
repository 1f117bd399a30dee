package com.miretor.wings.ui.menu;

import com.miretor.wings.data.DrawerMenuBean;

/**
 * Drawer entry with an icon; its id is the action the drawer's callback carries out.
 */
public class IconBeanItem extends DrawerMenuBean {
    private final int icon;

    public IconBeanItem(String title, int icon, int id) {
        super(title, id);
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
