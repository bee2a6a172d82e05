package com.synora.android.v1.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list screen with a "tweet about this" box as list header: exposes the box, its text and the
 * view where the outcome is shown.
 */
public interface TweetBoxActivity {
    public View getTweetBoxView();

    public ListView getListView();

    public EditText getTweetEditText();

    public TextView getTweetSuccessTextView();

    public String getTweetText();

    public Activity getJuActivity();
}
