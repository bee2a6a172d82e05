/*
 * Exposes a screen's progress bar container and progress text view to other code.
 */
package com.synora.android.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

public interface ProgressActivity {

    public LinearLayout getProgressBar();
    public TextView getProgressTextView();

}
