package com.synora.android.v1.adapter;

/**
 * Extended by adapter that supports automatic fetch of data from services
 */
public interface AutoLoadAdapter<T> {

    /**
     * Each implementation defines what clearing automatic loading does.
     */
    public void clearAutoLoad();

    /**
     * Updates adapter with new data
     * 
     * @param data
     *            the new data
     */
    public void update(T data);
}
