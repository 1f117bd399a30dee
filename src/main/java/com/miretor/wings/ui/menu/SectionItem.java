package com.miretor.wings.ui.menu;

import com.miretor.wings.data.DrawerMenuBean;

/**
 * Drawer section header; a null title draws a bare separator.
 */
public class SectionItem extends DrawerMenuBean {
    public SectionItem(String title) {
        super(title);
    }
}
