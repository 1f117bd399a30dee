/*
 * Feeds a list of promotion codes to a view pager, creating one PromotionsChildFragment for each
 * position in the stored list.
 */
package com.miretor.wings.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miretor.wings.data.PromoCod;

import java.util.ArrayList;
import java.util.List;

public class PromotionsPagerAdapter extends FragmentPagerAdapter {
    private List<PromoCod> items = new ArrayList<>();

    public PromotionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet.
        return new PromotionsChildFragment().withPromo(items.get(position));
    }

    @Override
    public int getCount() {
        return  items.size();
    }

    /**
     * Keeps the given list itself, with no notifyDataSetChanged call, so callers set it before
     * attaching the adapter.
     */
    public void setItems(List<PromoCod> items) {
        this.items = items;
    }


}
