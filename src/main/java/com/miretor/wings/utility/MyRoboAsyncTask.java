/*
 * Async task base that keeps the Context it was built with for subclasses; call returns null
 * unless overridden, and an optional Executor is passed on to SafeAsyncTask.
 */
package com.miretor.wings.utility;

import android.content.Context;

import java.util.concurrent.Executor;

public abstract class MyRoboAsyncTask<ResultT> extends SafeAsyncTask<ResultT> {
    protected Context context;

    protected MyRoboAsyncTask(Context context) {
        this.context = context;
    }

    protected MyRoboAsyncTask(Context context,Executor executor) {
        super(executor);
        this.context = context;
    }

    @Override
    public ResultT call() throws Exception {
        return null;
    }
    public Context getContext() {
        return this.context;
    }
}
