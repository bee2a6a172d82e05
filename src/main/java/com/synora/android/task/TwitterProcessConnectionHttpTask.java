/*
 * Binds the inherited ThirdpartyVosBaseHttpTask flow to a given activity and access token, the
 * token going into the base class's accessToken field.
 */
package com.synora.android.task;

import android.app.Activity;

public class TwitterProcessConnectionHttpTask extends ThirdpartyVosBaseHttpTask {

    private Activity activity;

    public TwitterProcessConnectionHttpTask(Activity activity, String accessToken) {
        this.activity = activity;
        this.accessToken = accessToken;
    }

    @Override
    protected Activity getActivityContext() {
        return activity;
    }
}
