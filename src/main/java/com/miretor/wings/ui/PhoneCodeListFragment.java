/*
 * Shows a searchable list of countries with their phone codes and returns the tapped country to
 * the calling activity as its result. The loader builds the list with recently used countries
 * first, followed by all countries sorted. The adapter made in createAdapter is kept in a field so
 * that text changes in the search view, which the options menu supplies, can filter it.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.loader.content.Loader;

import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.client.CountryManager;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneCodeListFragment extends ItemListFragment<CountryItem> implements SearchView.OnQueryTextListener {
    private PhoneCodeListAdapter adapter;
    private String searchQuery;

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        ApiUtils.hideKeyboard(listView);
        // position indexes the adapter's current, possibly filtered, list, so the item returned is
        // the one that was tapped on screen.
        CountryItem item = (CountryItem) getListAdapter().getItem(position);
        Intent intent = getActivity().getIntent();
        intent.putExtra("countryItem", item);
        // The activity's own intent is returned, carrying the chosen item under "countryItem".
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // The slide-down transition is applied right after finish.
        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    // filters the list by the entered query
    @Override
    public boolean onQueryTextChange(String query) {
        this.searchQuery = query;
        // Returning false leaves the search view's default handling in place.
        this.adapter.getFilter().filter(this.searchQuery);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, since filtering already happens on every text change.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Needed so that onCreateOptionsMenu is called and the search view gets its listener.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_places, menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (!isUsable()) {
            return false;
        }
        if (menuItem.getItemId() != R.id.action_search) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The search item is consumed here because its action view handles the input.
        return true;
    }

    @Override
    protected SingleTypeAdapter<CountryItem> createAdapter(List<CountryItem> list) {
        // Kept in a field because onQueryTextChange filters through it.
        this.adapter = new PhoneCodeListAdapter(getActivity().getLayoutInflater(), list);
        this.adapter.notifyDataSetChanged();
        return this.adapter;
    }

    @Override
    protected int getErrorMessageRes(Exception exception) {
        return R.string.error;
    }

    @Override
    public Loader<List<CountryItem>> onCreateLoader(int i, Bundle bundle) {
        return new ThrowableLoaderNoAuthenticated<List<CountryItem>>(getActivity(), this.items) {
            @Override
            public List<CountryItem> loadData() {
                CountryManager countryManager = CountryManager.getInstance(PhoneCodeListFragment.this.getActivity());
                List countries = countryManager.getCountries();
                // Collections.sort uses the items' natural ordering and applies only to the full
                // list; the recent countries keep the order CountryManager returns.
                Collections.sort(countries);
                List recentCountries = countryManager.getRecentCountries();
                ArrayList recentFirst = new ArrayList(recentCountries);
                // A recent country appears twice, once at the top and once in its sorted place:
                // with recent [C] and countries [A, B, C] the list is [C, A, B, C].
                recentFirst.addAll(countries);
                return recentFirst;
            }
        };
    }
}
