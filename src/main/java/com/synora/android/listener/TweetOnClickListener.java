/*
 * Click listener that sends a tweet from a TweetBoxActivity. Each click first awards happiness
 * points when a category was given, then starts a TweetHttpTask using the access token and auth id
 * held by the Synora application.
 */
package com.synora.android.listener;

import android.view.View;

import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.task.TweetHttpTask;

public class TweetOnClickListener implements View.OnClickListener{
    
    private TweetBoxActivity tweetBoxActivity;
    /**
     * Null when built with the one-argument constructor, which turns off the point award in
     * onClick.
     */
    private SmartRatingManager.HappinessPointCategory category = null;
    float happinessPoints = 0f;

    public TweetOnClickListener(TweetBoxActivity tweetBoxActivity) {
        this.tweetBoxActivity = tweetBoxActivity;
    }
    //awards the given happiness points in the given category on each click
    public TweetOnClickListener(TweetBoxActivity tweetBoxActivity, float happinessPoints, SmartRatingManager.HappinessPointCategory category) {
        this.tweetBoxActivity = tweetBoxActivity;
        this.category = category;
        this.happinessPoints = happinessPoints;
    }

    @Override
    public void onClick(View view) {
        if (category != null) {
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(happinessPoints, category, true, true);
        }
        // The activity's Application must be Synora, or this cast throws.
        Synora juActivity = (Synora) tweetBoxActivity.getJuActivity().getApplication();
        // A new task is created per click, so repeated clicks start separate requests.
        new TweetHttpTask(this.tweetBoxActivity, juActivity.getAccessToken(), juActivity.getAuthId()).executeTask();
    }
}
