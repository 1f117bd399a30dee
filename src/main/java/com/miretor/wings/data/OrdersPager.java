package com.miretor.wings.data;

/**
 * Pages through Order items, keyed by their id.
 */
public abstract class OrdersPager extends ResourcePager<Order> {

    @Override
    protected Object keyOf(Order item) {
        return item.getId();
    }
}
