/*
 * Handles a tap on a list screen's tweet button. It reads the box text and, if the text is not
 * empty, may award happiness points and hide the mention suggestions. It then turns the status
 * line into a progress line and starts a TweetTask for the account selected at that moment. Both
 * anonymous listeners reach their views only through tweetBoxActivity, so that activity must still
 * hold its list and tweet box when the task answers.
 */
package com.synora.android.v1.listener;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.model.ErrorVo;
import com.synora.android.shared.task.TweetTask;
import com.synora.android.v1.activity.TweetBoxActivity;
import com.synora.android.v1.mentions.MentionHelper;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v2.listeners.WebServiceErrorListener;
import com.synora.android.v2.listeners.WebServiceSuccessListener;

/**
 * Tweet button of a list screen's tweet box: posts the box text for the selected account. On
 * success the box is taken out of the list header; on error the server message is shown in the
 * box.
 */
public class TweetOnClickListener implements View.OnClickListener {

    /**
     * Source of every view this listener reads or changes: the edit text, the status line, the
     * list view and the tweet box header.
     */
    public TweetBoxActivity tweetBoxActivity;
    /**
     * Null with the one-argument constructor, and then no happiness points are given.
     */
    public SmartRatingManager.HappinessPointCategory category = null;
    /**
     * Points given to SmartRatingManager on each non-empty tap; used only when category is set.
     */
    public float happinessPoints = 0f;
    /**
     * Optional; when null, the mention suggestion view is left as it is.
     */
    public MentionHelper mentionHelper;

    public TweetOnClickListener(TweetBoxActivity tweetBoxActivity) {
        this.tweetBoxActivity = tweetBoxActivity;
    }

    public TweetOnClickListener(TweetBoxActivity tweetBoxActivity, float happinessPoints, SmartRatingManager.HappinessPointCategory category, MentionHelper mentionHelper) {
        this.tweetBoxActivity = tweetBoxActivity;
        this.happinessPoints = happinessPoints;
        this.category = category;
        this.mentionHelper = mentionHelper;
    }

    @Override
    public void onClick(View view) {
        CharSequence text = tweetBoxActivity.getTweetEditText().getText();
        // Empty text posts nothing.
        if (text == null || text.length() == 0) {
            return;
        }
        // Points are added before the request is sent, so they count even when the tweet later
        // fails.
        if (category != null) {
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(happinessPoints, category, true, true);
        }
        if (mentionHelper != null) {
            mentionHelper.makeMentionsViewInvisible();
        }

        // The same text view serves as progress line, error line and, when hidden, neither.
        tweetBoxActivity.getTweetSuccessTextView().setText("Tweeting...");
        tweetBoxActivity.getTweetSuccessTextView().setVisibility(View.VISIBLE);

        WebServiceSuccessListener<String> successListener = new WebServiceSuccessListener<String>() {
            @Override
            public void onSuccessfulResponse(String response) {
                tweetBoxActivity.getTweetSuccessTextView().setVisibility(View.GONE);
                tweetBoxActivity.getListView().removeHeaderView(tweetBoxActivity.getTweetBoxView());
            }
        };
        WebServiceErrorListener errorListener = new WebServiceErrorListener() {
            @Override
            public void onErrorResponse(int responseCode, ErrorVo errorVo) {
                // Without an ErrorVo there is no message to show, so the line is only hidden; the
                // box text is never cleared, so the user can tap again.
                if (errorVo != null) {
                    tweetBoxActivity.getTweetSuccessTextView().setText(errorVo.getMessage());
                    tweetBoxActivity.getTweetSuccessTextView().setVisibility(View.VISIBLE);
                } else {
                    tweetBoxActivity.getTweetSuccessTextView().setVisibility(View.GONE);
                }
            }
        };

        // TweetTask takes a FragmentActivity; when getJuActivity returns any other kind of
        // activity, null is passed in its place.
        FragmentActivity activity = tweetBoxActivity.getJuActivity() instanceof FragmentActivity
                ? (FragmentActivity) tweetBoxActivity.getJuActivity() : null;
        // The text is turned into a String at this point, so later edits to the box do not change
        // what is posted; the account is looked up at tap time, not when the listener was built.
        new TweetTask(successListener, errorListener, activity, text.toString(),
                UserProfileManager.getInstance().getCurrentSelectedAuthUId()).execute();
    }
}
