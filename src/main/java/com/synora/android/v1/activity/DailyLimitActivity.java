/*
 * Exposes the TextView that a caller uses to show a daily limit.
 */
package com.synora.android.v1.activity;

import android.widget.TextView;

public interface DailyLimitActivity {
    public abstract TextView getLimitTextView();
}
