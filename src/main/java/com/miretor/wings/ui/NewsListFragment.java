/*
 * Supplies a paged list screen of News items on top of PagedItemFragment. It gives the base class
 * the empty, error and loading texts, a NewsListAdapter over the loaded items, and the pager that
 * fetches pages.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miretor.wings.data.News;
import com.miretor.wings.data.NewsPager;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.yuborexpress.customer.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends PagedItemFragment<News> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shown when the loaded list has no items.
        setEmptyText(R.string.empty);
    }

    @Override
    protected int getErrorMessageRes(Exception exception) {
        // Every exception maps to the same generic error text.
        return R.string.error;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        News place = (News) l.getItemAtPosition(position);
    }

    @Override
    protected ResourcePager<News> createResourcePager() {
        // Each requested page, whatever its number, is an empty list with a total of 0. The total
        // is taken from the list itself, so the two stay equal.
        return new NewsPager() {
            @Override
            public PageIterator<News> requestPage(int page) {
                List<News> d = new ArrayList<>();
                PageIterator<News> iterator = new PageIterator<>();
                iterator.setItems(d);
                iterator.setTotal(d.size());
                return iterator;
            }

        };
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected SingleTypeAdapter<News> createAdapter(List<News> items) {
        // Rows are inflated with the host activity's inflater, so the fragment must be attached
        // when this runs.
        return new NewsListAdapter(getActivity().getLayoutInflater(), items);
    }
}
