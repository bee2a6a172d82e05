/*
 * Generic callback that receives the parsed result of a successful call.
 */
package com.synora.android.v2.listeners;

public interface WebServiceSuccessListener<T> {
    void onSuccessfulResponse(T response);
}
