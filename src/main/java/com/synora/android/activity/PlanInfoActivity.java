/*
 * Gives access to a screen's layout view and its plan and upgrade-remaining text views.
 */
package com.synora.android.activity;

import android.view.View;
import android.widget.TextView;

public interface PlanInfoActivity {

    View getLayoutView();
    TextView getPlanTextView();
    TextView getUpgradeRemainingTextView();
}
