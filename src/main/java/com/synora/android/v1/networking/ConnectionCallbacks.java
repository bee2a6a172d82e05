/*
 * Receives the outcome of a request: a success, an error response or a connection failure.
 */
package com.synora.android.v1.networking;

public interface ConnectionCallbacks {

    void onResponseReceived(Object response);

    void onErrorReceived(Object error);

    void onConnectionFailedWithError(Object error);

}
