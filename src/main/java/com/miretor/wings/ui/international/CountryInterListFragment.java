package com.miretor.wings.ui.international;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.loader.content.Loader;

import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.ItemListFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Countries load in one request. Search only filters the loaded list, with no new request.
 */
public class CountryInterListFragment extends ItemListFragment<CountryInterItem> implements SearchView.OnQueryTextListener {
    private String query;
    private CountryInterListAdapter adapter;

    @Override
    public void onListItemClick(ListView lv, View v, int pos, long id) {
        super.onListItemClick(lv, v, pos, id);

        // Hides the keyboard opened by the search field before the activity closes.
        ApiUtils.hideKeyboard(lv);
        // Reads from the adapter, which holds the filtered items, so pos indexes what the user
        // sees.
        CountryInterItem clickedItem = (CountryInterItem)getListAdapter().getItem(pos);

        // The chosen country is returned under "countryItem" on the starting intent.
        Intent data = getActivity().getIntent();
        data.putExtra("countryItem", clickedItem);

        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
        // Must follow finish so the slide-down exit matches the slide-up entry.
        getActivity().overridePendingTransition(R.anim.stay,
                R.anim.slide_down);
    }

    @Override
    public boolean onQueryTextChange(String s) {
        query = s;
        // Filters locally by name. The query is not sent to the server.
        adapter.getFilter().filter(query);
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_places, menu);

        menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu clicks are ignored while the fragment is not usable.
        if (!isUsable()) {
            return false;
        }

        // Consumed here, and the search field itself handles typing.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    protected SingleTypeAdapter<CountryInterItem> createAdapter(List<CountryInterItem> items) {
        adapter = new CountryInterListAdapter(getActivity().getLayoutInflater(),
                items);
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    protected int getErrorMessageRes(Exception error) {
        return R.string.error;
    }

    @Override
    public Loader<List<CountryInterItem>> onCreateLoader(int id, Bundle args) {

        // The whole country list comes from a single call, with no paging.
        return new ThrowableLoaderNoAuthenticated<List<CountryInterItem>>(getActivity(), items) {
            @Override
            public List<CountryInterItem> loadData() throws IOException, JSONException {
                return userService.getCountryList();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
