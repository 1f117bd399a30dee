/*
 * Wraps a BaseAdapter of type E in the platform HeaderViewListAdapter so a ListView can show fixed
 * views after its rows. The public constructor makes empty header and footer lists and passes
 * those same list objects both to the superclass and to its own fields. As a result, addFixedView
 * can append footers to the list the superclass was given. Each successful change notifies the
 * wrapped adapter, which also answers isEmpty and getWrappedAdapter.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {

    private final E adapter;

    private final ArrayList<ListView.FixedViewInfo> headerViews;

    private final ArrayList<ListView.FixedViewInfo> footerViews;

    private final ListView listView;

    public HeaderFooterListAdapter(ListView list, E adapter) {
        this(new ArrayList<ListView.FixedViewInfo>(),
                new ArrayList<ListView.FixedViewInfo>(), list, adapter);
    }

    public HeaderFooterListAdapter<E> addFixedView(View view, Object data, boolean selectable) {
        // FixedViewInfo is an inner class of ListView, so it must be created from a ListView
        // instance; the list given to the constructor supplies it.
        ListView.FixedViewInfo info = listView.new FixedViewInfo();
        info.view = view;
        info.data = data;
        info.isSelectable = selectable;
        // The view goes into the footer list only; no method here adds headers.
        footerViews.add(info);
        adapter.notifyDataSetChanged();
        return this;
    }

    @Override
    public boolean removeFooter(View v) {
        boolean result = super.removeFooter(v);
        // Notifies only when the superclass reports that it found and removed the view, so a miss
        // causes no refresh.
        if (result) {
            adapter.notifyDataSetChanged();
        }
        return result;
    }

    @Override
    public boolean removeHeader(View v) {
        boolean result = super.removeHeader(v);
        if (result) {
            adapter.notifyDataSetChanged();
        }
        return result;
    }

    private HeaderFooterListAdapter(ArrayList<ListView.FixedViewInfo> headers,
                                    ArrayList<ListView.FixedViewInfo> footers, ListView list, E adapter) {
        super(headers, footers, adapter);

        this.headerViews = headers;
        this.footerViews = footers;
        this.listView = list;
        this.adapter = adapter;
    }

    @Override
    public E getWrappedAdapter() {
        return adapter;
    }

    public HeaderFooterListAdapter<E> addFooter(View view) {
        return addFixedView(view, null, false);
    }

    /**
     * Counts only the wrapped adapter's items, so footers alone never make the list report itself
     * as non-empty.
     */
    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
