/*
 * Extends AutoLoadAdapter with getResultType, which returns the adapter's result type as a string.
 */
package com.synora.android.v1.instagram.interfaces;

import com.synora.android.v1.adapter.AutoLoadAdapter;

public interface InstaMultiResultAdapter<T> extends AutoLoadAdapter<T> {

    public String getResultType();
}
