/*
 * Backs a list view whose rows can use different layouts, one per view type. The constructor asks
 * the subclass once for each type's layout and view ids and caches them in two arrays indexed by
 * type, so getViewTypeCount must already return the right count while the object is being built.
 * addItem pairs data with a type; getView inflates a layout only when no recycled view is given,
 * then makes the row current and calls populateView with position, data and type.
 */
package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter extends TypeAdapter {
    private final LayoutInflater inflater;
    /**
     * Indexed by view type from 0 to getViewTypeCount() - 1, the same range getItemViewType has to
     * return.
     */
    private final int[] layoutIdsByType;
    private final int[][] viewIdsByType;
    private final List<Item> items = new ArrayList<>();

    public MultiTypeAdapter(Activity activity) {
        this(activity.getLayoutInflater());
    }

    public MultiTypeAdapter(Context context) {
        this(LayoutInflater.from(context));
    }

    protected abstract int getLayoutResId(int viewType);

    protected abstract int[] getViewIds(int viewType);

    public MultiTypeAdapter(LayoutInflater inflater) {
        // A null id array from getViewIds is stored as this shared empty array, so prepareView
        // always hands bindViews a non-null array.
        int[] empty = new int[0];
        this.inflater = inflater;
        int typeCount = getViewTypeCount();
        viewIdsByType = new int[typeCount][];
        layoutIdsByType = new int[typeCount];
        for (int i = 0; i < typeCount; i++) {
            int[] viewIds = getViewIds(i);
            viewIdsByType[i] = viewIds != null ? viewIds : empty;
            layoutIdsByType[i] = getLayoutResId(i);
        }
    }

    protected View prepareView(int viewType, View result) {
        return super.bindViews(result, this.viewIdsByType[viewType]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (convertView == null) {
            // A recycled convertView is reused as is, since the list supplies only views of the
            // type getItemViewType returned for this position.
            convertView = prepareView(viewType, this.inflater.inflate(this.layoutIdsByType[viewType], null));
        }
        bindView(position, convertView, getItem(position), viewType);
        return convertView;
    }

    protected void bindView(int position, View convertView, Object data, int viewType) {
        // The row is made current before populateView runs, so what populateView reads through the
        // current view belongs to this row.
        setCurrentView(convertView);
        populateView(position, data, viewType);
    }

    protected abstract void populateView(int position, Object data, int viewType);

    /**
     * Appends data, shown with the layout and views of viewType, and refreshes the list.
     */
    public void addItem(int viewType, Object data) {
        Item item = new Item();
        item.viewType = viewType;
        item.data = data;
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position).data;
    }

    @Override
    public long getItemId(int position) {
        // The id is the data's hashCode, so two equal data objects added twice share one id.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    private static class Item {
        public Object data;
        public int viewType;

        private Item() {
        }

        @Override
        public int hashCode() {
            return this.data.hashCode();
        }
    }
}
