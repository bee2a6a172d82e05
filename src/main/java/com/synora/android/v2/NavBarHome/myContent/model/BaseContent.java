/*
 * Serves as the base for cached feed content and holds the paging URLs. The constructor stamps
 * lastFetched so that isValid can report whether the data is under one hour old. Subclasses supply
 * getRecordsCount and may override getActionUrls, which returns null here.
 */
package com.synora.android.v2.NavBarHome.myContent.model;

import com.synora.android.v2.prescriptionsActivity.model.ActionUrls;

import java.io.Serializable;
import java.util.Date;

public abstract class BaseContent implements Serializable {
    public String authUid;
    public String feature;
    public String nextPageUrl;
    public String refreshUrl;

    public Date lastFetched;

    public BaseContent() {
        updateLastFetched();
    }

    public void updateLastFetched() {
        lastFetched = new Date();
    }

    public boolean isValid() {
        // 1 hour 60 * 60 * 1000
        long allowedTimeDiffForCacheInMillis = 60 * 60 * 1000L;
        // The test is a strict less-than. Data fetched 3,599,999 ms ago is valid, while data
        // fetched exactly 3,600,000 ms ago is not. Calling updateLastFetched restarts the window.
        return ((new Date().getTime()) - lastFetched.getTime()) < allowedTimeDiffForCacheInMillis;
    }

    public String getAuthUid() {
        return authUid;
    }

    public String getFeature() {
        return feature;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public abstract int getRecordsCount();

    public ActionUrls getActionUrls() {
        return null;
    }
}
