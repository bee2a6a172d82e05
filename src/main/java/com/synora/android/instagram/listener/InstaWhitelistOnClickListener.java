/*
 * Click handler for a row's whitelist button, the counterpart of the blacklist one. It removes the
 * tagged user from the adapter straight away and starts an HTTP task that whitelists the user with
 * the application's auth id and access token. When it was built with a rating category, it first
 * credits happiness points.
 */
package com.synora.android.instagram.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.instagram.whitelist.task.InstaWhitelistQuickActionHttpTask;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.vo.IdVo;

public class InstaWhitelistOnClickListener implements View.OnClickListener {

    private ArrayAdapter arrayAdapter;
    private UpdateActivity updateActivity;
    /**
     * Null means no points are added; only the four-argument constructor sets it.
     */
    private SmartRatingManager.HappinessPointCategory category = null;
    /**
     * Left at 0 by the two-argument constructor, where it is never read.
     */
    float happinessPoints;

    public InstaWhitelistOnClickListener(UpdateActivity updateActivity, ArrayAdapter arrayAdapter) {
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
    }

    public InstaWhitelistOnClickListener(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, float happinessPoints, SmartRatingManager.HappinessPointCategory category) {

        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.category = category;
        this.happinessPoints = happinessPoints;
    }

    public void onClick(View v) {
        if (category != null) {
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(happinessPoints, category, true, true);
        }
        // The credentials come from the hosting activity's application, which must be the Synora
        // application or the cast fails.
        Synora synora = (Synora) updateActivity.getJuActivity().getApplication();
        IdVo user = (IdVo) v.getTag();
        arrayAdapter.remove(user);
        new InstaWhitelistQuickActionHttpTask(updateActivity, synora.getAuthId(), synora.getAccessToken(), arrayAdapter, user).executeTask();
    }
}
