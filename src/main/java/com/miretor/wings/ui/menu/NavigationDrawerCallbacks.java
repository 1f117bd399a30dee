package com.miretor.wings.ui.menu;

import com.miretor.wings.data.DrawerMenuBean;

/**
 * Callbacks interface that all activities using this fragment must implement.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position, DrawerMenuBean item);
}
