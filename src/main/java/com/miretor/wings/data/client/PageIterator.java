package com.miretor.wings.data.client;

import java.util.List;

/**
 * One page of a remote list and the total count of items over all pages.
 */
public class PageIterator<V> {

    private List<V> items;
    private int total;

    public List<V> getItems() {
        return items;
    }

    public void setItems(List<V> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
