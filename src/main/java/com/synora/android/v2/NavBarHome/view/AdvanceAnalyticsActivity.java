/*
 * Shows one analytics fragment that fills the screen, built from string extras on the launching
 * intent. Callers build that intent with one of the getCallingIntent helpers, and onCreate reads
 * the same extra keys back, so the key strings must match on both sides. Whether the section-type
 * extra is present decides which fragment constructor runs.
 */
package com.synora.android.v2.NavBarHome.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.v2.NavBarHome.myContent.model.StatisticsData;
import com.synora.android.v2.models.action.OpenAdvanceAnalyticsAction;

public class AdvanceAnalyticsActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent i = getIntent();
        String authUid = i.getStringExtra("authUid");
        String type = i.getStringExtra("analyticsType");
        String advancedAnalyticsSectionType = i.getStringExtra("advancedAnalyticsSectionType");
        String startTimestamp = i.getStringExtra("startTimestamp");
        String endTimestamp = i.getStringExtra("endTimestamp");
        String fromNotification = i.getStringExtra("fromNotification");

        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the existing one and a second add would stack another copy over
        // android.R.id.content.
        if (savedInstanceState == null) {
            // Neither getCallingIntent sets advancedAnalyticsSectionType, so their intents take
            // this two-argument branch; in the other branch, missing timestamps or marker reach
            // the fragment as null.
            if (advancedAnalyticsSectionType == null) {
                AdvanceAnalyticsFragment fragment = new AdvanceAnalyticsFragment(authUid, type);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            } else {
                AdvanceAnalyticsFragment fragment =
                        new AdvanceAnalyticsFragment(authUid, type, advancedAnalyticsSectionType, startTimestamp, endTimestamp
                                , fromNotification);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            }
        }

    }

    public static Intent getCallingIntent(Context context,
                                          String type, StatisticsData.UserDetails selectedUserDetails) {
        Intent intent = new Intent(context, AdvanceAnalyticsActivity.class);
        // selectedUserDetails must be non-null, since getAuthUid is called on it directly.
        intent.putExtra("authUid", selectedUserDetails.getAuthUid());
        intent.putExtra("analyticsType",type);
        return intent;
    }

    /**
     * For an opening from a notification or action; type is the fromNotification marker. The
     * action's data carries no fields, so no account or duration is set and the screen takes its
     * defaults.
     */
    public static Intent getCallingIntent(Context context,
                                          OpenAdvanceAnalyticsAction.AdvancedAnalytics data, String type) {
        Intent intent = new Intent(context, AdvanceAnalyticsActivity.class);
        // Only the marker is stored, so onCreate reads null authUid and analyticsType and passes
        // them on unchanged.
        intent.putExtra("fromNotification", type);
        return intent;
    }
}
