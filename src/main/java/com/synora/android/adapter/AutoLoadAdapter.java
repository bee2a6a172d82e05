package com.synora.android.adapter;

/**
 * Contract for adapters that take in a loaded page through update and reset their pending-load
 * state through clearAutoLoad.
 */
public interface AutoLoadAdapter<T> {

    public void update(T type);

    public void clearAutoLoad();

}
