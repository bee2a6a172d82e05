/*
 * Serializable wrapper that holds the queue meter data under the field name response.
 */
package com.synora.android.v2.queuemeter.models;

import java.io.Serializable;

public class QueueMeterResponse implements Serializable {

    public QueueMeterData response;

    public QueueMeterData getResponse() {
        return response;
    }
}
