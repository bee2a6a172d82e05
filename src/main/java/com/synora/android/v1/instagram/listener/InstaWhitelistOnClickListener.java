/*
 * Handles a tap on a whitelist quick-action control. When a rating category was supplied, it first
 * credits happiness points, then removes the tapped IdVo from the adapter and starts an
 * InstaWhitelistQuickActionHttpTask with the screen name and action.
 */
package com.synora.android.v1.instagram.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.instagram.whitelist.task.InstaWhitelistQuickActionHttpTask;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.vo.IdVo;

public class InstaWhitelistOnClickListener implements View.OnClickListener {

    public UpdateActivity updateActivity;
    public ArrayAdapter arrayAdapter;
    public String mScreenName;
    public float happinessPoints;
    public SmartRatingManager.HappinessPointCategory category = null;
    public Action mAction;

    /**
     * Leaves category null, so taps handled by this listener add no happiness points.
     */
    public InstaWhitelistOnClickListener(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, String screenName, Action action) {
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.mScreenName = screenName;
        this.mAction = action;
    }

    /**
     * Stores the points and category so each tap credits them to the smart rating manager before
     * the request starts.
     */
    public InstaWhitelistOnClickListener(UpdateActivity updateActivity, ArrayAdapter arrayAdapter, String screenName, Action action, float happinessPoints, SmartRatingManager.HappinessPointCategory category) {
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.category = category;
        this.happinessPoints = happinessPoints;
        this.mScreenName = screenName;
        this.mAction = action;
    }

    @Override
    public void onClick(View v) {
        // Points are added on every tap, before the removal and the request, so they count
        // whatever the request's outcome.
        if (category != null) {
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(happinessPoints, category, true, true);
        }
        IdVo idVo = (IdVo) v.getTag();
        // Same order as the blacklist listener: the row leaves the adapter before the task is
        // created.
        arrayAdapter.remove(idVo);
        new InstaWhitelistQuickActionHttpTask(updateActivity, arrayAdapter, idVo, mScreenName, mAction).execute();
    }
}
