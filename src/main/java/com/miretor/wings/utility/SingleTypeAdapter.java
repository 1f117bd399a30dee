package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.ui.order.OrderListAdapterNew;

import java.util.Collections;
import java.util.List;

/**
 * 只有一种条目类型的adapter基类，用于列表和网格（grid）视图。
 *
 * @param <V> 类型的 adaptervalues
 */
public abstract class SingleTypeAdapter<V> extends TypeAdapter {

    private final LayoutInflater inflater;

    private List<V> items;

    private final int layoutResId;

    private final int[] childViewIds;

    /**
     * Create single type adapter with items currently assigned to the empty
     * list.
     *
     * @param activity
     * @param layoutResourceId
     *            layout for the rows
     */
    public SingleTypeAdapter(final Activity activity, final int layoutResourceId) {
        // Uses the activity's own inflater; the other constructors delegate to the LayoutInflater
        // form.
        this(activity.getLayoutInflater(), layoutResourceId);
    }

    /**
     * Set items to display in list/grid view. A null list is treated as empty;
     * the given list is also shared with {@link OrderListAdapterNew#allItems}.
     *
     * @param items
     */
    public void setItems(final List<V> items) {
        // A null list is stored as an immutable empty list, so getCount() returns 0 rather than
        // throwing.
        if (items != null)
            this.items = items;
        else
            this.items = Collections.emptyList();

        // The raw argument is shared, so allItems is null when items is null. The cast is
        // unchecked and is not verified here.
        OrderListAdapterNew.allItems= (List<OrderListItem>) items;

        notifyDataSetChanged();
    }

    /**
     * Create single type adapter with items currently assigned to the empty
     * list.
     *
     * @param context
     * @param layoutResId
     */
    public SingleTypeAdapter(final Context context, final int layoutResId) {
        this(LayoutInflater.from(context), layoutResId);
    }

    /**
     * Create single type adapter with items currently assigned to the empty
     * list.
     *
     * @param inflater
     * @param layoutResId
     */
    public SingleTypeAdapter(final LayoutInflater inflater,
                             final int layoutResId) {
        this.inflater = inflater;
        this.layoutResId = layoutResId;
        this.items = Collections.emptyList();
        // This runs from the base constructor, before the subclass's fields are set, so
        // getChildViewIds must not depend on them.
        final int[] viewIds = getChildViewIds();
        this.childViewIds = (viewIds != null) ? viewIds : new int[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Child views are looked up only when a row is first inflated. Recycled rows reuse that
        // lookup and are only rebound.
        if (view == null) {
            view = initViews(inflater.inflate(this.layoutResId, null));
        }
        bindView(position, view, getItem(position));
        return view;
    }

    protected View initViews(View view) {
        return super.bindViews(view, this.childViewIds);
    }

    protected void bindView(final int position, final View view, final V o) {
        setCurrentView(view);
        populate(position, o);
    }

    /**
     * Populate the view that this adapter created.
     *
     * @param position
     * @param item
     */
    protected abstract void populate(int position, V item);

    /**
     * Gets the View IDs of child views used for holding data. These must be
     * IDs of {@link View}s inflated from the layout resource specified in the
     * constructor.
     *
     * @return an array of {@link View} IDs that will be initialized in
     *         {@link #initViews(View)}; null is treated as an empty array.
     */
    protected abstract int[] getChildViewIds();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public V getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Equal items, or items whose hash codes collide, get the same id.
        return items.get(position).hashCode();
    }

}
