package com.miretor.wings.ui.international;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows countries with a flag icon and a name. Local filtering is by name only.
 */
public class CountryInterListAdapter extends SingleTypeAdapter<CountryInterItem> implements Filterable {
    private List<CountryInterItem> countryItems = null;
    private ItemFilter filter = new ItemFilter();

    public CountryInterListAdapter(LayoutInflater inflater, List<CountryInterItem> items) {
        super(inflater, R.layout.country_inter_item_view);
        setItems(items);
    }

    /**
     * With false, the filtered subset is shown while the full copy used for searching stays
     * unchanged.
     */
    public void updateItems(List<CountryInterItem> newItems, boolean isOriginal) {
        super.setItems(newItems);
        if (isOriginal) {
            countryItems = new ArrayList<>(newItems);
        }
    }

    @Override
    protected void populate(int i, CountryInterItem item) {

        // The icon is looked up by name, so "DE" maps to "ic_de". The sort name must be non-null
        // here.
        getImageView(0).setImageDrawable(ImageUtils.getDrawableByName(
                "ic_" + item.getSortName().toLowerCase(Locale.ROOT)));

        setText(1, item.getName());
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", getTextView(1));
    }

    @Override
    public void setItems(List<CountryInterItem> items) {
        super.setItems(items);
        // Copies the list so filter results replacing the shown items never shrink the searched
        // source.
        countryItems = new ArrayList<>(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{R.id.ivImage, R.id.tvName};
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            // Case-insensitive substring match on the country name. An empty query matches all
            // countries.
            String filterString = chars.toString().toLowerCase();

            FilterResults results = new FilterResults();

            List<CountryInterItem> list = countryItems;

            int count = list.size();
            final ArrayList<CountryInterItem> nlist = new ArrayList<>(count);

            for (CountryInterItem filterableObj : list) {

                if (filterableObj.getName().toLowerCase().contains(filterString)) {
                    nlist.add(filterableObj);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<CountryInterItem> nlist = (ArrayList<CountryInterItem>) results.values;
            updateItems(nlist, false);
        }
    }
}
