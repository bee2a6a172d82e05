/*
 * Exposes a screen's daily-limit container, its limit and expiry text views, the limit type and
 * the host activity, so shared code can fill them in.
 */
package com.synora.android.activity;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synora.android.enums.DailyLimitType;

public interface DailyLimitActivity {
	LinearLayout getDailyLimitViewGroup();
	TextView getLimitTextView();
	TextView getExpiryTimeTextView();
	DailyLimitType getDailyLimitType();
	Activity getActivity();
}
