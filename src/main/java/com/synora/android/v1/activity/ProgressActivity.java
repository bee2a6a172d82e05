/*
 * Gives callers a progress layout and a TextView for its progress text.
 */
package com.synora.android.v1.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

public interface ProgressActivity {
    public abstract LinearLayout getProgressBar();

    public abstract TextView getProgressTextView();
}
