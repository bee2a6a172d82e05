/*
 * Exposes a tweet box screen's views (list, edit text, tweet button, success text), its current
 * tweet text and its Activity to shared code.
 */
package com.synora.android.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public interface TweetBoxActivity {

    public View getTweetBoxView();
    public ListView getListView();
    public EditText getTweetEditText();
    public ImageButton getTweetButton();
    public TextView getTweetSuccessTextView();
    public String getTweetText();
    public Activity getJuActivity();

}
