/*
 * Adapter that shows each DrawerMenuBean as a row with its title in R.id.tv_title, using the font
 * file fonts/Roboto-Regular.ttf applied through TypefaceUtils.
 */
package com.miretor.wings.ui;

import android.view.LayoutInflater;

import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

import java.util.List;

public class LegalListAdapter extends SingleTypeAdapter<DrawerMenuBean> {

    public LegalListAdapter(LayoutInflater inflater, List<DrawerMenuBean> items) {
        super(inflater, R.layout.legal_list_item);
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        // Index 0 in setText and getTextView refers to this only id.
        return new int[]{R.id.tv_title};
    }

    @Override
    protected void populate(int position, DrawerMenuBean item) {
        setText(0, item.getTitle());
        // The font is applied on every populate call, for each row that is filled, not once.
        TypefaceUtils.applyTypeface("fonts/Roboto-Regular.ttf", getTextView(0));
    }

}
