package com.miretor.wings.ui.address_book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.PagedItemFragment;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class AddressBookListFragment extends PagedItemFragment<AddressBook> implements SearchView.OnQueryTextListener {
    private AddressBookAdapter adapter;

    private Boolean isPickup;

    /**
     * Starts as an empty string, so the first page request sends an empty query rather than null.
     */
    private String query = "";

    @Override
    public void onListItemClick(ListView lv, View v, int pos, long id) {
        super.onListItemClick(lv, v, pos, id);

        AddressBook addressBook = adapter.getItem(pos);
        // Overwrites the item's address text before returning it. For example, building "5",
        // region "North" and city "Springfield" give "5, North, Springfield".
        addressBook.setAddressData(addressBook.getBuiding() + ", "
                + addressBook.getRegionName() + ", "
                + addressBook.getCityName());

        // Reuses the intent that started the activity and returns the chosen entry under
        // "GOOGLE_PLACE".
        Intent intent = getActivity().getIntent();
        intent.putExtra("GOOGLE_PLACE", addressBook);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // The text is saved for later page requests, but here the adapter only narrows the already
        // loaded entries by name.
        query = s;
        adapter.getFilter().filter(s);
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this runs, because there is no null check. The activity
        // always sets them.
        isPickup = getArguments().getBoolean("isPickup");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_addressbook, menu);
        menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Lets the search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    protected SingleTypeAdapter<AddressBook> createAdapter(List<AddressBook> items) {
        adapter = new AddressBookAdapter(getActivity().getLayoutInflater(),
                items);
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    protected int getErrorMessageRes(Exception error) {
        return R.string.error;
    }

    @Override
    protected ResourcePager<AddressBook> createResourcePager() {
        return new ResourcePager<AddressBook>(){

            @Override
            public PageIterator<AddressBook> requestPage(int pageNo) throws IOException, JSONException {
                // Each page request uses the pickup flag and the last typed query.
                return userService.getAddressBooks(pageNo, isPickup, query);
            }

            @Override
            protected Object keyOf(AddressBook item) {
                // The pager identifies entries by their id.
                return item.getId();
            }
        };
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }
}
