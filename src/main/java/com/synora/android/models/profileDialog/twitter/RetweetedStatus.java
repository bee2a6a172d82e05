/*
 * Pairs a creation time, held as a String, with a User; both are read-only.
 */
package com.synora.android.models.profileDialog.twitter;

import java.io.Serializable;

public class RetweetedStatus implements Serializable {


    public String getCreatedAt() {
        return createdAt;
    }

    private String createdAt;
    private User user;

    public User getUser() {
        return user;
    }


}
