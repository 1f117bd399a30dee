/*
 * Lists countries, each with a flag image, name and phone code, and filters them by name. The
 * adapter keeps a copy of the full list next to the items it shows. setItems replaces both, while
 * filter results replace only the shown items, so each new query is matched against the full list
 * rather than against the previous result.
 */
package com.miretor.wings.ui;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.miretor.wings.data.CountryItem;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneCodeListAdapter extends SingleTypeAdapter<CountryItem> implements Filterable {
    private ItemFilter itemFilter;
    private List<CountryItem> originalItems;

    public PhoneCodeListAdapter(LayoutInflater layoutInflater, List<CountryItem> list) {
        super(layoutInflater, R.layout.country_item_view);
        // originalItems is filled straight away by the setItems call below.
        this.originalItems = null;
        this.itemFilter = new ItemFilter();
        setItems(list);
    }

    public void updateItems(List<CountryItem> list, boolean store) {
        super.setItems(list);
        if (store) {
            this.originalItems = new ArrayList<>(list);
        }
    }

    @Override
    protected void populate(int i, CountryItem countryItem) {
        // The flag drawable is looked up by a name built from the country's short name in lower
        // case, for example "US" gives "ic_us". Child indexes 0 to 2 follow the order of the ids
        // in getChildViewIds.
        getImageView(0).setImageDrawable(ImageUtils.getDrawableByName("ic_" + countryItem.getCountryShortName().toLowerCase(Locale.ROOT)));
        setText(1, countryItem.getName());
        setText(2, countryItem.getPhoneCode());
        TypefaceUtils.applyTypeface("fonts/Roboto-Regular.ttf", getTextView(1));
        TypefaceUtils.applyTypeface("fonts/Roboto-Light.ttf", getTextView(2));
    }

    @Override
    public void setItems(List<CountryItem> list) {
        super.setItems(list);
        // The full list is copied into a new ArrayList, so it is kept apart from the list the
        // caller passed in.
        this.originalItems = new ArrayList<>(list);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{R.id.ivImage, R.id.tvName, R.id.tvCode};
    }

    @Override
    public Filter getFilter() {
        return this.itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            // Matching is a case-insensitive substring test on the name. An empty query matches
            // every country, since every string contains "". Filter runs this off the UI thread
            // and passes the result to publishResults.
            String lowerCase = charSequence.toString().toLowerCase();
            Filter.FilterResults filterResults = new Filter.FilterResults();
            List<CountryItem> items = PhoneCodeListAdapter.this.originalItems;
            ArrayList<CountryItem> arrayList = new ArrayList<>(items.size());
            for (CountryItem countryItem : items) {
                if (countryItem.getName().toLowerCase().contains(lowerCase)) {
                    arrayList.add(countryItem);
                }
            }
            filterResults.values = arrayList;
            filterResults.count = arrayList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // store is false, so the full list survives for the next query.
            PhoneCodeListAdapter.this.updateItems((ArrayList) filterResults.values, false);
        }
    }
}
