package com.miretor.wings.ui.address_book;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the full list so the name filter always searches every loaded entry, not
 * only the ones currently shown.
 */
public class AddressBookAdapter extends SingleTypeAdapter<AddressBook> implements Filterable{
    private List<AddressBook> addressBooks = null;
    private ItemFilter filter = new ItemFilter();

    public AddressBookAdapter(LayoutInflater inflater, List<AddressBook> items) {
        super(inflater, R.layout.address_book_list_item_new);
        setItems(items);
    }

    /**
     * Passing false shows a filtered subset but keeps the copy the filter searches. Passing true
     * replaces both the shown items and that copy.
     */
    public void updateItems(List<AddressBook> newItems, boolean isOriginal) {
        super.setItems(newItems);
        if(isOriginal){
            addressBooks = new ArrayList<>(newItems);
        }
    }

    @Override
    protected void populate(int i, AddressBook item) {
        setText(1, item.getName());
        setText(2, item.getPhone());
        setText(3, item.getAddressData());
    }

    @Override
    public void setItems(List<AddressBook> items) {
        super.setItems(items);
        // Copies the list, so later filter results that replace the shown items never shrink the
        // source the filter reads.
        addressBooks = new ArrayList<>(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[] { R.id.address_image, R.id.address_name, R.id.phone_number, R.id.address_text };
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            // Case-insensitive substring match on the name only. An empty query matches every
            // entry.
            String filterString = chars.toString().toLowerCase();

            FilterResults results = new FilterResults();

            List<AddressBook> list = addressBooks;

            int count = list.size();
            final ArrayList<AddressBook> nlist = new ArrayList<AddressBook>(count);

            for (AddressBook filterableObj : list) {

                if((filterableObj.getName() == null ? "" : filterableObj.getName()).toLowerCase().contains(filterString)){
                    nlist.add(filterableObj);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<AddressBook> nlist = (ArrayList<AddressBook>)results.values;
            updateItems(nlist, false);
        }
    }
}
