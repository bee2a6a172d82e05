/*
 * Click handler that starts a ContactUsHttpTask with the activity, access token and message fixed
 * at construction.
 */
package com.synora.android.listener;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.synora.android.task.ContactUsHttpTask;

public class ContactUsOnClickListener implements OnClickListener {

    private Activity activity;

    private String accessToken;

    private String message;

    public ContactUsOnClickListener(Activity activity, String accessToken, String message) {
        super();
        this.activity = activity;
        this.accessToken = accessToken;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Each click builds and runs a new task. The message is the one captured in the
        // constructor, not text read from a view at click time.
        new ContactUsHttpTask(activity, accessToken, message).executeTask();
    }
}
