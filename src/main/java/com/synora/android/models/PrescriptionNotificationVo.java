/*
 * Read-only holder for a notification's activity, title and user id strings, which have no
 * setters.
 */
package com.synora.android.models;

public class PrescriptionNotificationVo {
    private String activity;
    private String title;
    private String userId;

    public String getActivity() {
        return activity;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }
}
