package com.synora.android.twitter.tweet.listener;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synora.android.shared.app.Synora;
import com.synora.android.v1.rating.SmartRatingManager;
import com.synora.android.v1.twitter.tweet.fragment.TweetDialogFragment;
import com.synora.android.v1.vo.TwitterResultVo;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

/**
 * Opens the reply dialog, from the account with the given auth id, for the TwitterResultVo stored
 * as the clicked view's tag.
 */
public class TweetOnClickListener implements View.OnClickListener {
    private FragmentActivity fragmentActivity;
    private String accessToken;
    private long authId;
    private float happinessPoints = 0;
    private SmartRatingManager.HappinessPointCategory category = null;

    public TweetOnClickListener(FragmentActivity fragmentActivity, String accessToken, long authId) {
        this.fragmentActivity = fragmentActivity;
        this.accessToken = accessToken;
        this.authId = authId;
    }

    /**
     * With a category, a click also adds happiness points before the dialog opens.
     */
    public TweetOnClickListener(FragmentActivity fragmentActivity, String accessToken, long authId, float points, SmartRatingManager.HappinessPointCategory category) {
        this(fragmentActivity, accessToken, authId);
        this.happinessPoints = points;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        if (category != null) {
            SmartRatingManager.getSmartRatingManagerInstance().addHappinessPoints(happinessPoints, category, true, true);
        }
        TwitterResultVo recordVo = (TwitterResultVo) v.getTag();
        TweetDialogFragment tweetDialogFragment = TweetDialogFragment.newInstance(accessToken, authUid(),
                recordVo.getName(), recordVo.getScreenName());
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        tweetDialogFragment.show(fm, "tweet_popup");
    }

    /**
     * The reply dialog names the account by its uid: the uid of the loaded account with this id.
     */
    private String authUid() {
        Synora application = (Synora) fragmentActivity.getApplication();
        List<ThirdpartyVo> thirdpartyVos = application.getThirdpartyVos();
        if (thirdpartyVos != null) {
            for (ThirdpartyVo thirdpartyVo : thirdpartyVos) {
                if (thirdpartyVo.getId() == authId) {
                    return thirdpartyVo.getUId();
                }
            }
        }
        return null;
    }
}
