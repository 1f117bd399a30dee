/*
 * Hosts four transaction pages in a ViewPager under a TabLayout. Counts passed in the arguments,
 * keyed by TransactionListPages names, become SelectItem entries handed to
 * TransactionsFragmentPagerAdapter, which builds each tab's custom view and each page's child
 * fragment. Swiping the pager selects the matching tab, selecting a tab moves the pager, and the
 * tab listener recolors titles on each change. On view destruction the fragment unregisters from
 * EventBus and removes matching page fragments before calling the superclass.
 */
package com.miretor.wings.ui.order;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.ui.DialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransactionsFragment extends DialogFragment {

    @BindView(R.id.transactions_tab_strip)
    TabLayout tabLayout;
    @BindView(R.id.transactions_view_pager)
    ViewPager viewPager;

    /**
     * Replaced by null when no arguments are given, which the adapter shows as a count of 0 on
     * every tab.
     */
    private List<SelectItem> selectItems = new ArrayList<>();
    private TransactionsFragmentPagerAdapter pagerAdapter;

    public TransactionsFragment() {
    }

    /**
     * Resolves a color resource; from API 23 on, the activity theme is passed to the two-argument
     * getColor, below it the one-argument form is used.
     */
    private int getThemeColor(int resourceID) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getResources().getColor(resourceID);
        }
        return getResources().getColor(resourceID, getActivity().getTheme());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transactions_layout, container, false);
    }


    @Override
    public void onDestroyView() {
        // Any exception from unregistering is printed and swallowed so the rest of the teardown
        // still runs.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

            // With the activity already destroyed no transaction is built; only the superclass
            // teardown runs.
            if (getActivity().isDestroyed()) {
                super.onDestroyView();
                return;
            }


            // The same lookup repeats for positions 0 to 3: the adapter's getItem returns a new
            // fragment, its tag is searched for in this manager, and any fragment found gets
            // onDestroyView and is queued for removal in one shared transaction.
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Fragment sFragment;
            Fragment rFragment;
            sFragment = pagerAdapter.getItem(0);
            if (sFragment != null) {
                rFragment = fragmentManager.findFragmentByTag(sFragment.getTag());
                if (rFragment != null) {
                    rFragment.onDestroyView();
                    fragmentTransaction.remove(rFragment);
                }
            }

            sFragment = pagerAdapter.getItem(1);
            if (sFragment != null) {
                rFragment = fragmentManager.findFragmentByTag(sFragment.getTag());
                if (rFragment != null) {
                    rFragment.onDestroyView();
                    fragmentTransaction.remove(rFragment);
                }

            }
            sFragment = pagerAdapter.getItem(2);
            if (sFragment != null) {
                rFragment = fragmentManager.findFragmentByTag(sFragment.getTag());
                if (rFragment != null) {
                    rFragment.onDestroyView();
                    fragmentTransaction.remove(rFragment);
                }
            }
            sFragment = pagerAdapter.getItem(3);
            if (sFragment != null) {
                rFragment = fragmentManager.findFragmentByTag(sFragment.getTag());
                if (rFragment != null) {
                    rFragment.onDestroyView();
                    fragmentTransaction.remove(rFragment);
                }
            }
            try {
                // commitAllowingStateLoss commits even after state has been saved; any other
                // exception is printed and ignored so super.onDestroyView still runs.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.onDestroyView();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);


        // Bundle.getLong returns 0 for a missing key, so arguments holding only COD_COLLECTED = 5
        // give ids 0, 5, 0, 0 in page order.
        if (getArguments() != null && !getArguments().isEmpty()) {
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.COD_TO_BE_COLLECTED.name()), TransactionListPages.COD_TO_BE_COLLECTED.name()
            ));
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.COD_COLLECTED.name()), TransactionListPages.COD_COLLECTED.name()
            ));
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.WITHDRAWABLE.name()), TransactionListPages.WITHDRAWABLE.name()
            ));
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.WITHDRAWN.name()), TransactionListPages.WITHDRAWN.name()
            ));
        } else {
            selectItems = null;
        }
        // The child fragment manager makes the page fragments belong to this fragment.
        pagerAdapter = new TransactionsFragmentPagerAdapter(getContext(), getChildFragmentManager(), selectItems);
        viewPager.setAdapter(pagerAdapter);
        // One tab per adapter page, four in all, each using the view createTabView builds for that
        // position.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(pagerAdapter.createTabView(i)));
        }
        // Forwards page swipes to the tab strip so the selected tab follows the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The custom view is the one built by createTabView; its title color is reset and
                // its amount loses the selected state.
                View tabView = tab.getCustomView();
                ((TextView) tabView.findViewById(R.id.tab_title)).setTextColor(getThemeColor(R.color.transactions_tab_inactive_color));
                tabView.findViewById(R.id.cash_amount).setSelected(false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // This is the tab-to-pager half of the two-way link; the page-change listener
                // covers the other direction.
                viewPager.setCurrentItem(tab.getPosition());
                View tabView = tab.getCustomView();
                ((TextView) tabView.findViewById(R.id.tab_title)).setTextColor(getThemeColor(R.color.transactions_tab_active_color));
                tabView.findViewById(R.id.cash_amount).setSelected(true);
            }
        });
        // Starts on the first page.
        viewPager.setCurrentItem(0);
    }
}
