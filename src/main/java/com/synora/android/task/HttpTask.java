package com.synora.android.task;

/**
 * Base of the older version's tasks that call the backend.
 */
public abstract class HttpTask<Params, Progress, Result> extends JuTask<Params, Progress, Result> {
}
