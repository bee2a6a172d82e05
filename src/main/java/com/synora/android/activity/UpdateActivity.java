/*
 * Adds an info text view, a list view and the Activity itself to the progress views of
 * ProgressActivity.
 */
package com.synora.android.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

public interface UpdateActivity extends ProgressActivity {
    public Activity getJuActivity();

    public TextView getInfoTextView();

    public ListView getListView();
}
