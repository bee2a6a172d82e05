/*
 * Opens the tweet dialog for the account carried by the clicked view. The view's tag must be a
 * TwitterResultVo, whose name and screen name address the dialog, while the stored token and auth
 * id are passed through unchanged. When the listener is built with a category, each click first
 * adds the given happiness points in that category through the rating manager.
 */
package com.synora.android.v1.twitter.tweet.listener;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.tweet.fragment.TweetDialogFragment;
import com.synora.android.v1.vo.TwitterResultVo;

public class TweetOnClickListener implements View.OnClickListener {
    public FragmentActivity fragmentActivity;
    public String accessToken;
    public String authUid;
    /**
     * With the three-argument constructor these stay 0 and null, and the null category turns off
     * the point award in onClick.
     */
    public float happinessPoints = 0;
    public SmartRatingManager.HappinessPointCategory category = null;


    public TweetOnClickListener(FragmentActivity fragmentActivity, String accessToken, String authUid) {
        this.fragmentActivity = fragmentActivity;
        this.accessToken = accessToken;
        this.authUid = authUid;
    }

    public TweetOnClickListener(FragmentActivity fragmentActivity, String accessToken, String authUid, float points, SmartRatingManager.HappinessPointCategory category){
        this.fragmentActivity = fragmentActivity;
        this.accessToken = accessToken;
        this.category = category;
        this.happinessPoints = points;
        this.authUid = authUid;
    }

    @Override
    public void onClick(View v) {
        if(category != null) {
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(happinessPoints, category, true, true);
        }
        // A tag of another type throws ClassCastException, and a null tag fails on getName.
        TwitterResultVo recordVo =( (TwitterResultVo) v.getTag());
        TweetDialogFragment tweetDialogFragment = TweetDialogFragment.newInstance(accessToken, authUid, recordVo.getName(), recordVo.getScreenName());

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        tweetDialogFragment.show(fm, "v1_tweet_popup");
    }
}
