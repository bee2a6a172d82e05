/*
 * Shows a locked-feature screen whose editable text is prefilled from the unfollowed-unlock
 * resource string, and whose button starts a FeatureUnlockTweetHttpTask with that text, the access
 * token and the auth id. The credentials come from the three-argument constructor and are kept in
 * the instance-state bundle, so a rebuild through the no-argument constructor gets them back in
 * onCreate. Tasks are kept in a list and each one is cancelled in onDestroy.
 */
package com.synora.android.twitter.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.listener.ErrorInfoTextClickListener;
import com.synora.android.task.who.FeatureUnlockTweetHttpTask;

import java.util.ArrayList;
import java.util.List;

public class WhoUnfollowedFeatureLockFragment extends Fragment implements AsyncTaskActivity {
    private String accessToken;
    private long authId;
    /**
     * Includes both button-started tasks and ones registered through addAsyncTask.
     */
    private List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
    /**
     * Null after a system rebuild; onCreateView replaces it with getActivity() before the
     * resources are read.
     */
    private Activity juActivity;

    /**
     * Used on recreation; accessToken and authId are then restored from the saved bundle in
     * onCreate.
     */
    public WhoUnfollowedFeatureLockFragment() {
    }

    public WhoUnfollowedFeatureLockFragment(Activity juActivity, String accessToken, long authId) {
        this.accessToken = accessToken;
        this.authId = authId;
        this.juActivity = juActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no bundle, so the values passed to the constructor stay in
        // place.
        if (savedInstanceState != null) {
            accessToken = savedInstanceState.getString("accessToken");
            authId = savedInstanceState.getLong("authId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accessToken", accessToken);
        outState.putLong("authId", authId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (juActivity == null) {
            juActivity = getActivity();
        }
        final View root = inflater.inflate(R.layout.who_unfollowed_me_feature_locked, container, false);
        // Only prefills the box; the click handler sends whatever the user has left in it.
        final String tweetText = juActivity.getResources().getString(R.string.WHO_UNFOLLOWED_ME_UNLOCK_TWEET_ANDROID);
        final EditText etTweet = (EditText) root.findViewById(R.id.txt_tweet);
        etTweet.setText(tweetText);

        final Button btnTweet = (Button) root.findViewById(R.id.btn_tweet);
        final TextView txtTweetSuccess = (TextView) root.findViewById(R.id.txt_tweet_success);
        txtTweetSuccess.setOnClickListener(new ErrorInfoTextClickListener());
        btnTweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tweetText = etTweet.getText().toString();
                FeatureUnlockTweetHttpTask asyncTask = new FeatureUnlockTweetHttpTask(WhoUnfollowedFeatureLockFragment.this.juActivity, txtTweetSuccess, tweetText, WhoUnfollowedFeatureLockFragment.this.accessToken, WhoUnfollowedFeatureLockFragment.this.authId);
                // Kept in the list so onDestroy can cancel it if it is still running.
                asyncTasks.add(asyncTask);
                asyncTask.executeTask();
            }
        });
        return root;
    }

    @Override
    public boolean addAsyncTask(AsyncTask asyncTask) {
        return asyncTasks.add(asyncTask);
    }

    @Override
    public void onDestroy() {
        for (AsyncTask task : asyncTasks) {
            // cancel(true) allows a running task to be interrupted; a finished task is unaffected.
            task.cancel(true);
        }
        super.onDestroy();
    }
}
