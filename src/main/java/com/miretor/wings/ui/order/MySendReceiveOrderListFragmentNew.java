/*
 * Shows two order lists in swipeable tabs. onCreateView inflates the layout, and onViewCreated
 * builds a pager adapter over the activity's fragment manager and links it to a scrollable
 * TabLayout. Because the tab fragments live in the activity's manager rather than a child manager,
 * onDestroyView looks up the adapter's fragments at positions 0 and 1 by tag and removes them in
 * one transaction, so they do not stay behind when this view is torn down.
 */
package com.miretor.wings.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.utility.TabLayoutHelper;
import com.google.android.material.tabs.TabLayout;
import com.yuborexpress.customer.R;

public class MySendReceiveOrderListFragmentNew extends DialogFragment {
    private SendReceiveOrderFragmentPagerNewAdapter pagerAdapter;

    @Override
    public void onDestroyView() {

        // Once the activity is destroyed its fragment manager rejects transactions, so cleanup is
        // skipped and only the parent teardown runs.
        if (getActivity().isDestroyed()) {
            super.onDestroyView();
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // getFragment can give null for a tab that was never built. That tab is skipped, and so is
        // a fragment whose tag no longer matches anything in the manager.
        Fragment fragment = pagerAdapter.getFragment(0);
        if (fragment != null) {
            Fragment fromHost = fragmentManager.findFragmentByTag(fragment.getTag());
            if (fromHost != null) {
                // The found fragment's view teardown is called directly before the fragment is
                // queued for removal.
                fromHost.onDestroyView();

                fragmentTransaction.remove(fromHost);
            }
        }

        fragment = pagerAdapter.getFragment(1);
        if (fragment != null) {
            Fragment fromHost = fragmentManager.findFragmentByTag(fragment.getTag());
            if (fromHost != null) {
                fromHost.onDestroyView();

                fragmentTransaction.remove(fromHost);
            }
        }
        try {
            // commitAllowingStateLoss lets the removal go through even after state was saved. Any
            // exception is only printed, so super.onDestroyView still runs.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Find the sliding tab layout
        TabLayout tabs = (TabLayout) view.findViewById(R.id.fragment_home_pager_sliding_tab);
        // Get the viewpager
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_home_view_pager);
        // Built over the activity's support fragment manager. This is why onDestroyView must
        // remove the tab fragments itself.
        pagerAdapter = new SendReceiveOrderFragmentPagerNewAdapter(getActivity(),getActivity().getSupportFragmentManager());
// Set the tabs viewpager adapter
        viewPager.setAdapter(pagerAdapter);
// Attach the viewpager to the tabs
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The helper gets both views and enables automatic tab-mode adjustment after the
        // scrollable mode is set.
        TabLayoutHelper tabLayoutHelper = new TabLayoutHelper(tabs, viewPager);
        tabLayoutHelper.setAutoAdjustTabModeEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_order_view, container, false);
    }
}
