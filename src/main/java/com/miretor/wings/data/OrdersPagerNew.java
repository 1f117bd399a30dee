package com.miretor.wings.data;

/**
 * Pages through OrderListItem items, keyed by their id.
 */
public abstract class OrdersPagerNew extends ResourcePager<OrderListItem> {

    @Override
    protected Object keyOf(OrderListItem item) {
        return item.getId();
    }
}
