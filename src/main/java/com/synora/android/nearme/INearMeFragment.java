package com.synora.android.nearme;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;

/**
 * Host contract for the near-me list, combining the daily-limit and update roles with location,
 * the limit bar and the beta view.
 */
public interface INearMeFragment extends DailyLimitable, UpdateActivity {

    /**
     * Get the location that the adapter works on
     */
    public Location getLocation();

    /**
     * Sets DailyLimitBar visibility to either VISIBLE or GONE
     * @param visibility
     */
    public void setDailyLimitVisibility(int visibility);

    /**
     * Get the beta view, to set visibility, VISIBLE or GONE
     */
    public View getBetaView();

    /**
     * Get the reference context
     */
    public Context getContext();
}
