package com.miretor.wings.ui.order;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.yuborexpress.customer.R;

public class SendReceiveOrderFragmentPagerAdapter extends FragmentStatePagerAdapter  {

    private Context context;

    public SendReceiveOrderFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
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
        return 2;
    }
}
