/*
 * Subclasses supply loadInBackground; the loader framework calls onStartLoading, onStopLoading and
 * onReset, and those three decide from the cached field whether to deliver, load or clear.
 */
package com.miretor.wings.utility;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that keeps its last result and hands it out again instead of loading anew.
 */
public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {

    private D data;

    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // The result is cached even while the loader is stopped, so it is handed out on the next
        // start.
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        // A null cache counts as nothing loaded, so a null result leads to a fresh load on every
        // start.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
