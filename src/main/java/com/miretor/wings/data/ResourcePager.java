/*
 * Loads a paged collection one page at a time: subclasses fetch a page in requestPage and give
 * each item's identity in keyOf, and loadNextPage merges every page into an insertion-ordered map.
 * Comparing the reported total with the count of distinct items decides whether more pages remain,
 * and morePages stays false until reset is called.
 */
package com.miretor.wings.data;

import com.miretor.wings.data.client.NoSuchPageException;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class ResourcePager<E> {
    /**
     * Putting an existing key again replaces the item but keeps its first position, so a repeated
     * item is counted once.
     */
    protected final Map<Object, E> loadedItems = new LinkedHashMap<>();
    protected boolean morePages;
    protected int offset = 0;
    protected int retryCount = 0;

    protected int pageIndex = 0;
    protected int total;

    public ResourcePager<E> reset() {
        pageIndex = 0;
        offset = 0;
        retryCount = 0;

        loadedItems.clear();
        morePages = true;
        return this;
    }

    public boolean loadNextPage() throws IOException, JSONException {
        final PageIterator<E> pageIterator = requestPage(pageIndex);
        if (pageIterator == null) {
            throw new IOException("Network not available");
        }
        // Advanced before the items are read, so a failure while iterating still moves the next
        // call on to the following page.
        ++pageIndex;
        total = pageIterator.getTotal();
        try {
            for (final E item : pageIterator.getItems()) {
                loadedItems.put(keyOf(item), item);
            }
        } catch (final NoSuchPageException e) {
            morePages = false;
            throw e.getCause();
        }
        // With total 45 and 20 distinct items per page, this returns true after pages one and two
        // and false after page three.
        return (morePages = (total > loadedCount()));
    }

    public abstract PageIterator<E> requestPage(final int pageIndex) throws IOException, JSONException;

    protected abstract Object keyOf(final E item);

    public boolean hasMorePages() {
        return morePages;
    }

    public int loadedCount() {
        return loadedItems.size();
    }

    public List<E> getResources() {
        return new ArrayList<>(loadedItems.values());
    }

    public int getTotal() {
        return total;
    }
}
