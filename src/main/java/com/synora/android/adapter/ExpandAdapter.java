package com.synora.android.adapter;

import android.widget.ArrayAdapter;

/**
 * A list of Twitter users whose rows act for the current account: the list itself, and the current
 * account's Twitter user id.
 */
public interface ExpandAdapter {

    public ArrayAdapter getAdapter();

    public Long getTwitterUserId();

    public void setTwitterUserId(Long twitterUserId);
}
