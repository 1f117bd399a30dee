/*
 * Adds page-by-page loading to a list fragment. A pager built in onCreate accumulates items. When
 * scrolling reaches the end of the loaded items, the loader runs again, fetches one more page and
 * returns everything loaded so far. A loading indicator created in setupAdapter is shown while the
 * pager reports more pages, and refresh resets the pager so loading starts again from the first
 * page.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.utility.ThrowableLoader;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public abstract class PagedItemFragment<E> extends ItemListFragment<E> implements AbsListView.OnScrollListener {
    protected ResourcePager<E> resourcePager;
    private ResourceLoadingIndicator loadingIndicator;

    @Override
    protected void refresh() {
        // The pager is reset before the reload, so the loader's next call fetches the first page
        // instead of appending to the old list.
        resourcePager.reset();
        super.refresh();
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        // loadingIndicator is created in setupAdapter, which therefore has to run before any load
        // finishes.
        loadingIndicator.setVisible(resourcePager.hasMorePages());
        super.onLoadFinished(loader, items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resourcePager = createResourcePager();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUsable())
            return;

        if (!resourcePager.hasMorePages())
            return;

        if (getLoaderManager().hasRunningLoaders())
            return;

        // Starts a load when the last visible position reaches the loaded count: with 20 items
        // loaded, position 20 triggers it and 19 does not. The checks above keep a second load
        // from starting while one runs, and stop loading after the last page.
        if (listView != null && listView.getLastVisiblePosition() >= resourcePager.loadedCount())
            loadNextPage();
    }

    @Override
    protected void setupAdapter(Activity activity, ListView listView) {
        super.setupAdapter(activity, listView);

        loadingIndicator = new ResourceLoadingIndicator(activity, getLoadingMessage());
        loadingIndicator.setList(getListAdapter());
    }

    private void loadNextPage() {
        load();
    }

    protected abstract ResourcePager<E> createResourcePager();

    protected abstract int getLoadingMessage();

    @Override
    public Loader<List<E>> onCreateLoader(int i, Bundle bundle) {
        return new ThrowableLoader<List<E>>(getActivity(), items) {
            @Override
            public List<E> loadData() throws IOException, JSONException {
                // Each load appends one page inside the pager and returns the pager's whole
                // accumulated list, not only the new page.
                resourcePager.loadNextPage();
                return resourcePager.getResources();
            }
        };
    }
}
