/*
 * Handles a row action in the whitelist. The clicked view's tag holds an IdVo, which is removed
 * from the adapter at once and then sent to the server by a WhitelistQuickActionHttpTask, together
 * with the screen name and action. Happiness points are added first, but only when the listener
 * was built with the six-argument constructor.
 */
package com.synora.android.v1.twitter.whitelist.listener;

import android.view.View;
import android.widget.ArrayAdapter;

import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.enums.Action;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.whitelist.task.WhitelistQuickActionHttpTask;
import com.synora.android.v1.vo.IdVo;

public class WhitelistOnClickListener implements View.OnClickListener {
    public UpdateActivity updateActivity;
    public ArrayAdapter<IdVo> arrayAdapter;
    /**
     * Stays null unless the six-argument constructor sets it; null means no points are given.
     */
    public SmartRatingManager.HappinessPointCategory category = null;
    public float happinessPoints;
    public String mScreenName;
    public Action mAction;

    /**
     * This constructor should be used when no happiness points should be given for this action
     */
    public WhitelistOnClickListener(UpdateActivity updateActivity, ArrayAdapter<IdVo> arrayAdapter, String screenName, Action action) {
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.mScreenName = screenName;
        this.mAction = action;
    }

    public WhitelistOnClickListener(UpdateActivity updateActivity, ArrayAdapter<IdVo> arrayAdapter, String screenName, Action action,
                                    float happinessPoints, SmartRatingManager.HappinessPointCategory category) {
        this.updateActivity = updateActivity;
        this.arrayAdapter = arrayAdapter;
        this.category = category;
        this.happinessPoints = happinessPoints;
        this.mScreenName = screenName;
        this.mAction = action;
    }

    @Override
    public void onClick(View v) {
        if (category != null) {
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(happinessPoints, category, true, true);
        }

        // The row view's tag must be an IdVo; any other tag throws ClassCastException before
        // anything changes.
        IdVo vo = (IdVo) v.getTag();
        // The entry is removed before the request starts, so the row disappears immediately; the
        // adapter and the item are also passed to the task.
        arrayAdapter.remove(vo);
        new WhitelistQuickActionHttpTask(updateActivity, arrayAdapter, vo, mScreenName, mAction).execute();
    }
}
