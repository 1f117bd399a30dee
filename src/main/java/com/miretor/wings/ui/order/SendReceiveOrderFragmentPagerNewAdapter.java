package com.miretor.wings.ui.order;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.yuborexpress.customer.R;

public class SendReceiveOrderFragmentPagerNewAdapter extends FragmentStatePagerAdapter  {

    private Context context;

    public SendReceiveOrderFragmentPagerNewAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return SendReceiveOrderListFragmentNew.newInstance(position );
            case 1:
                return SendReceiveOrderListFragmentNew_Receiving.newInstance(position );
            default:
                return SendReceiveOrderListFragmentNew.newInstance(position + 1);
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
