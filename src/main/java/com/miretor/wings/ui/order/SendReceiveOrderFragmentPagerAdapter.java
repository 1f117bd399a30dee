/*
 * Supplies the two tabs of the older order list pager, Sending and Receiving, each backed by a
 * SendReceiveOrderListFragment. Position 0 is given page argument 1 and position 1 is given page
 * argument 2, and the fragment uses that argument to choose customer orders or recipient orders.
 * instantiateItem and destroyItem keep a map of the fragments currently alive. getFragment reads
 * that map, so it returns the live page at a position or null once the pager has dropped it.
 */
package com.miretor.wings.ui.order;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.yuborexpress.customer.R;

public class SendReceiveOrderFragmentPagerAdapter extends FragmentStatePagerAdapter  {

    private Context context;
    /**
     * Keyed by pager position. An entry exists only between instantiateItem and destroyItem for
     * that position.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public SendReceiveOrderFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The argument is position + 1, so position 0 becomes page 1 (customer orders) and
                // position 1 becomes page 2 (recipient orders).
                return SendReceiveOrderListFragment.newInstance(position + 1);
            case 1:
                return SendReceiveOrderListFragment.newInstance(position + 1);
            default:
                return SendReceiveOrderListFragment.newInstance(position + 1);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return context.getString(R.string.tab_sending);
            case 1:
                return context.getString(R.string.tab_receiving);
            default:
                return context.getString(R.string.tab_sending);
        }
    }

    @Override
    public int getCount() {
        // Fixed at two, so getItem and getPageTitle only receive positions 0 and 1.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call can return a fragment restored from saved state instead of a new one from
        // getItem, so the map stores whatever it returns.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page fragment that is instantiated at position, or null. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
