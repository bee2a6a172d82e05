package com.synora.android.task;

import android.os.AsyncTask;

/**
 * Base of the older version's background tasks. executeTask runs the task on the thread pool, so a
 * task may start others and wait for them with get() without blocking the queue they run on.
 */
public abstract class JuTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
