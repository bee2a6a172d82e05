/*
 * Callback that receives a successful response of type T.
 */
package com.synora.android.listeners;

public interface VolleyOnSuccessListener<T> {
    void onSuccessfulResponse(T response);
}
