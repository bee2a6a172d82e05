package com.synora.android.v1.activity;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A screen that tasks and adapters update: besides the progress views, it exposes its hosting
 * activity, the info text and the list.
 */
public interface UpdateActivity extends ProgressActivity {
    public Activity getJuActivity();

    public TextView getInfoTextView();

    public ListView getListView();
}
