package com.synora.android.v1.interfaces;

/**
 * Untyped task callbacks; each implementer casts the result to the type it expects.
 */
public interface GenericAsyncTaskListener {
    public void genericAsyncTaskOnSuccess(Object result);

    public void genericAsyncTaskOnError(Object error);

    /**
     * Progress from a task: the first value names the task or the phase, the second carries the
     * text.
     */
    public void genericAsyncTaskOnProgress(String task, String message);
}
