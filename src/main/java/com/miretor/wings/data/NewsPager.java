package com.miretor.wings.data;

/**
 * Pages through News items, keyed by their id.
 */
public abstract class NewsPager extends ResourcePager<News> {

    @Override
    protected Object keyOf(News item) {
        return item.getId();
    }
}
