/*
 * Holds a rejection message and the RejectionUrls that go with it.
 */
package com.synora.android.models;

import java.io.Serializable;

public class Rejection implements Serializable {
    private String message;
    private RejectionUrls actionUrls;

    public String getMessage() {
        return message;
    }

    public RejectionUrls getActionUrls() {
        return actionUrls;
    }
}
