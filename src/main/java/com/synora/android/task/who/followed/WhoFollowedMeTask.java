/*
 * Fetches a list of follower results on a background thread and reports each outcome to the UI
 * thread by publishing a string tag that onProgressUpdate dispatches on. Before fetching, it can
 * run a daily-limit request and a connection refresh. After a fetch, it polls a social graph
 * status until it stops reporting "RUNNING". The volatile fields carry data between the threads,
 * so each one is set before its matching tag is published. load draws a successful result into the
 * activity's list, info text and tweet box, or swaps in a lock or first-time fragment, using
 * fetchAdapter and prepareTweetBox.
 */
package com.synora.android.task.who.followed;

import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.WhoFollowedMeAdapter;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.task.DailyLimitHttpTask;
import com.synora.android.task.JuTask;
import com.synora.android.task.ProcessConnectionsHttpTask;
import com.synora.android.twitter.fragment.WhoFirstTimeFragment;
import com.synora.android.twitter.fragment.WhoFollowedFeatureLockFragment;
import com.synora.android.twitter.fragment.WhoFollowedMeActivity;
import com.synora.android.util.JUFUtil;
import com.synora.android.util.TwitterWhoUtil;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.WhoResultVo;
import com.synora.android.v1.vo.WhoVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Every path through doInBackground returns null, so all UI work is driven by progress tags rather
 * than by a task result.
 */
public class WhoFollowedMeTask extends JuTask<Void, String, Void> {

    private static final String TAG = "WhoFollowedMeTask";

    /**
     * Written on the background thread and read in onProgressUpdate on the UI thread. It holds the
     * status whose message the next PUBLISH_ERROR or PUBLISH_PROGRESS tag displays.
     */
    private volatile StatusVo statusVo;
    /**
     * Read by the LOAD_RESULT tag. It is replaced when the second fetch runs after the calculation
     * completes.
     */
    private volatile WhoResultVo resultVo;
    /**
     * Latest polled status. It is still null when LOAD_RESULT is published for a first fetch that
     * succeeds, because polling starts only after that publish.
     */
    private volatile SocialGraphStatusVo socialGraphStatusVo;

    private String accessToken;
    private long authId;
    private String cursor;
    /**
     * Defaults to false. It is read only in doInBackground, so it must be set before the task
     * starts.
     */
    private boolean refreshCache;

    private UpdateActivity mUpdateActivity;

    /**
     * Assigned by casting getJuActivity(), so construction fails with ClassCastException if that
     * activity does not implement ChangeFragmentListener.
     */
    ChangeFragmentListener changeFragmentListener;

    public WhoFollowedMeTask(final UpdateActivity updateActivity, final String accessToken, final long authId, final String cursor) {
        this.mUpdateActivity = updateActivity;
        this.changeFragmentListener = (ChangeFragmentListener) updateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The daily-limit request runs only for DailyLimitable activities, and its result is
            // not read here.
            if (this.mUpdateActivity instanceof DailyLimitable) {
                DailyLimitHttpTask dailyLimitTask = new DailyLimitHttpTask(this.mUpdateActivity, this.authId, this.accessToken);
                dailyLimitTask.executeTask();
            }

            if (this.refreshCache) {
                //refresh who follow cache
                publishProgress(this.mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
                ProcessConnectionsHttpTask progressConnTask = new ProcessConnectionsHttpTask(this.mUpdateActivity.getJuActivity(), this.accessToken, this.authId);
                progressConnTask.executeTask();
                // get() blocks this background thread until the refresh finishes, so the fetch
                // below runs after it.
                StatusVo statusVo = progressConnTask.get();
                // A non-null error code means failure. statusVo is assigned before publishing so
                // that the UI thread reads this status.
                if (statusVo.getBuffrErrorCode() != null) {
                    //Show error message
                    this.statusVo = statusVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }
            }

            WhoFollowedMeHttpTask task = new WhoFollowedMeHttpTask(this.mUpdateActivity, this.accessToken, this.authId, this.cursor);
            AsyncTask<Void, String, WhoResultVo> whoResultVoTask = task.executeTask();
            // Blocks until the first fetch returns.
            this.resultVo = whoResultVoTask.get();

            // Once cancelled, nothing more is published and the task ends quietly.
            if (!isCancelled()) {
                // Records whether the list was already shown. After polling, this decides between
                // offering a dialog and fetching again.
                boolean loadSucess = false;
                // Null code: show now and then poll. Code 916: show the progress message and poll,
                // without loading yet. Code 823: publish LOAD_RESULT so load shows the lock page,
                // and stop. Any other code: show an error and stop.
                if (this.resultVo.getBuffrErrorCode() == null) {
                    publishProgress("LOAD_RESULT");
                    loadSucess = true;
                } else if (this.resultVo.getBuffrErrorCode() == 916) {
                    //Calculation is going on, show progress message
                    this.statusVo = this.resultVo;
                    publishProgress("PUBLISH_PROGRESS");
                } else if (this.resultVo.getBuffrErrorCode() == 823) {
                    //Paid Feature, user not paid, show paid locked page
                    publishProgress("LOAD_RESULT");
                    return null;
                } else {
                    //Show error message
                    this.statusVo = this.resultVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }
                String status = null;
                boolean showPopUp = false;
                // Each pass fetches the status, publishes it and sleeps 3 seconds if the status is
                // non-null, repeating while it is "RUNNING". A null first status exits at once
                // without sleeping.
                do {
                    this.socialGraphStatusVo = JUFUtil.fetchSocialGraphStatus(this.mUpdateActivity.getJuActivity(), this.authId, this.accessToken);
                    if (this.socialGraphStatusVo.getBuffrErrorCode() != null) {
                        //Show error message
                        this.statusVo = this.socialGraphStatusVo;
                        publishProgress("PUBLISH_ERROR");
                        return null;
                    }
                    // status is non-null here only on a repeat pass, which happens only after a
                    // "RUNNING" poll. Example: RUNNING then COMPLETED gives showPopUp true, while
                    // an immediate COMPLETED leaves it false.
                    if (status != null) { //previous status is not null, so just show popup.
                        showPopUp = true;
                    }
                    status = this.socialGraphStatusVo.getCurrentState();
                    publishProgress("PUBLISH_STATUS");

                    if (isCancelled()) {
                        return null;
                    }
                    // Wait for 3 seconds then check it again
                    if (status != null) {
                        try {
                            // The sleep also runs after a final non-running status, so a COMPLETED
                            // status adds 3 seconds before the branch below.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            // An interrupt ends the task without publishing any message.
                            return null;
                        }
                    }
                } while ("RUNNING".equals(status));

                // Example of the 916 path: loadSucess is false, polls return RUNNING then
                // COMPLETED, and the second fetch below loads the result. If the list was shown
                // and the run was seen in progress, a dialog is offered instead. If the list was
                // shown and no run was seen, nothing more happens. An "ERROR" state is published
                // again as PUBLISH_STATUS.
                if (status != null && "COMPLETED".equals(status)) {
                    if (showPopUp) {
                        if (loadSucess) {
                            //Calculation complete, show popup
                            publishProgress("SHOW_DIALOG");
                            return null;
                        }
                    }
                    if (!loadSucess) {
                        // The second fetch's error code is not checked here. load handles any
                        // non-null code itself.
                        WhoFollowedMeHttpTask task2 = new WhoFollowedMeHttpTask(this.mUpdateActivity, this.accessToken, this.authId, this.cursor);
                        AsyncTask<Void, String, WhoResultVo> whoResultVoTask2 = task2.executeTask();
                        this.resultVo = whoResultVoTask2.get();
                        publishProgress("LOAD_RESULT");
                    }
                } else if (status != null && "ERROR".equals(status)) {
                    //Who Followed Me Calculation is in ERROR
                    //Show the status
                    publishProgress("PUBLISH_STATUS");
                }
            }
        } catch (CancellationException e) {
            //task.cancel() causing it
        } catch (Exception e) {
            // Any other exception, including the checked ones from get(), becomes a StatusVoImpl
            // with code 2303 and the UNKNOWN_ERROR message. A CancellationException from a
            // cancelled get() is swallowed above without showing anything.
            String msg = this.mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            this.statusVo = new StatusVoImpl();
            this.statusVo.setBuffrErrorCode(2303);
            this.statusVo.setMessage(msg);
            publishProgress("PUBLISH_ERROR");
        }
        return null;
    }

    /**
     * Runs on the UI thread through LOAD_RESULT. A null resultVo only hides the progress bar.
     */
    protected void load(final WhoResultVo resultVo, final SocialGraphStatusVo socialGraphVo) {

        // Hide the progress bar.
        mUpdateActivity.getProgressBar().setVisibility(View.GONE);

        if (resultVo != null) {
            Integer buffrErrorCode = resultVo.getBuffrErrorCode();
            if (buffrErrorCode != null) {
                if (buffrErrorCode == 823) {
                    //Paid Feature, user not paid. Show paid locked page
                    if (mUpdateActivity.getJuActivity() instanceof FragmentActivity) {
                        Fragment current = changeFragmentListener.currentFragment();
                        // Compares exact classes, so the lock page replaces the content only while
                        // the current fragment is exactly WhoFollowedMeActivity, not a subclass.
                        if (current.getClass() == WhoFollowedMeActivity.class) {
                            FragmentActivity fragmentActivity = (FragmentActivity) this.mUpdateActivity.getJuActivity();
                            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                            Fragment featureLockFragment = new WhoFollowedFeatureLockFragment(this.mUpdateActivity.getJuActivity(), this.accessToken, this.authId);
                            transaction.replace(R.id.content, featureLockFragment);
                            // commitAllowingStateLoss lets the replace go ahead even after the
                            // activity has saved its state.
                            transaction.commitAllowingStateLoss();
                        }
                    }
                    return;
                } else {
                    //Show Generic Error on the InfoTextView
                    mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
                    mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                }
            } else {
                final boolean firstTime = resultVo.isFirstTime();
                if (firstTime) {
                    Fragment current = changeFragmentListener.currentFragment();
                    if (current.getClass() == WhoFollowedMeActivity.class) {
                        FragmentActivity fragmentActivity = (FragmentActivity) this.mUpdateActivity.getJuActivity();
                        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                        Fragment firstTimeFragment = new WhoFirstTimeFragment(R.layout.who_followed_first_time);
                        transaction.replace(R.id.content, firstTimeFragment);
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    // socialGraphVo may be null here on the first successful load, since it is
                    // passed straight from the field.
                    if (mUpdateActivity instanceof SocialGraphActivity) {
                        SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
                        socialGraphActivity.setSocialGraphStatus(socialGraphVo);
                        socialGraphActivity.updateSocialGraphStatusView();
                    }
                    List<WhoVo> whoVos = resultVo.getWhos();
                    // A null list is treated as empty.
                    if (whoVos == null) {
                        whoVos = new ArrayList<WhoVo>();
                    }
                    String tweetBoxStr;
                    // With no entries, the info text shows the "none" message and the adapter gets
                    // a null cursor, so no paging is set up.
                    if (whoVos.size() == 0) {
                        String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_NONE);
                        mUpdateActivity.getInfoTextView().setText(msg);
                        mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                        tweetBoxStr = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_STATS_NONE_ANDROID);
                        prepareTweetBox(tweetBoxStr);
                        WhoFollowedMeAdapter whoFollowedMeAdapter = fetchAdapter(null, whoVos);
                        mUpdateActivity.getListView().setAdapter(whoFollowedMeAdapter);
                    } else {
                        // deltaCount picks the tweet text. 0 gives the none text, 1 gives the
                        // single text, and for example 5 formats the many text with 5.
                        if (resultVo.getDeltaCount() == 0) {
                            tweetBoxStr = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_STATS_NONE_ANDROID);
                        } else if (resultVo.getDeltaCount() == 1) {
                            tweetBoxStr = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_ONE_TWEET_ANDROID);
                        } else {
                            tweetBoxStr = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_MANY_TWEET_ANDROID);
                            tweetBoxStr = String.format(tweetBoxStr, resultVo.getDeltaCount());
                        }
                        prepareTweetBox(tweetBoxStr);
                        // Rebuilds the list from resultVo.getWhos() through createWhoList,
                        // replacing the null-checked copy.
                        whoVos = TwitterWhoUtil.createWhoList(resultVo.getWhos(), null);
                        WhoFollowedMeAdapter whoFollowedMeAdapter = fetchAdapter(resultVo.getCursor(), whoVos);
                        // A non-null cursor means more pages exist. The adapter gets the last
                        // entry's timestamp and the footer view. The footer is added before
                        // setAdapter, which older ListView versions require, and removed right
                        // after.
                        if (resultVo.getCursor() != null) {
                            WhoVo lastWhoVo = whoVos.get(whoVos.size() - 1);
                            whoFollowedMeAdapter.setLastTimeStamp(lastWhoVo.getTimestamp());
                            LayoutInflater inflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View footerView = inflater.inflate(R.layout.loading, null);
                            mUpdateActivity.getListView().addFooterView(footerView);
                            whoFollowedMeAdapter.setFooterView(footerView);
                            mUpdateActivity.getListView().setAdapter(whoFollowedMeAdapter);
                            mUpdateActivity.getListView().removeFooterView(footerView);
                        } else {
                            mUpdateActivity.getListView().setAdapter(whoFollowedMeAdapter);
                        }
                    }
                }
            }
        }

    }

    /**
     * The cursor is stored for paging, and null means no further page. The adapter uses the
     * follow_row layout and the handle view, plus this task's credentials and list view.
     */
    private WhoFollowedMeAdapter fetchAdapter(final String cursor, final List whoList) {
        WhoFollowedMeAdapter whoFollowedMeAdapter = new WhoFollowedMeAdapter(mUpdateActivity, R.layout.follow_row, R.id.handle, whoList);
        whoFollowedMeAdapter.setAccessToken(accessToken);
        whoFollowedMeAdapter.setAuthId(authId);
        whoFollowedMeAdapter.setCursor(cursor);
        whoFollowedMeAdapter.setListView(mUpdateActivity.getListView());
        return whoFollowedMeAdapter;
    }

    /**
     * Only TweetBoxActivity hosts get the text and header. load calls this before setAdapter
     * because ListView headers must be added before the adapter is set on older versions.
     */
    private void prepareTweetBox(final String tweetBoxStr) {
        if (mUpdateActivity instanceof TweetBoxActivity) {
            TweetBoxActivity tweetBoxActivity = (TweetBoxActivity) mUpdateActivity;
            tweetBoxActivity.getTweetEditText().setText(tweetBoxStr);
            mUpdateActivity.getListView().addHeaderView(tweetBoxActivity.getTweetBoxView());
        }
    }

    /**
     * Dispatches only on values[0]. After any tag, the method shows and then hides the
     * HomeActivity focus view, so the hosting activity must be a HomeActivity.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        String type = values[0];
        if ("LOAD_RESULT".equals(type)) {
            load(this.resultVo, this.socialGraphStatusVo);
        } else if ("PUBLISH_ERROR".equals(type)) {
            // Get rid of the progress bar to publish error.
            mUpdateActivity.getInfoTextView().setText(this.statusVo.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            mUpdateActivity.getProgressBar().setVisibility(View.GONE);

        } else if ("PUBLISH_PROGRESS".equals(type)) {
            // Shows the message of the code-916 status and hides the info text while the
            // calculation runs.
            mUpdateActivity.getProgressTextView().setText(this.statusVo.getMessage());
            mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        } else if ("PUBLISH_STATUS".equals(type)) {
            // The status view is updated only when the host is a SocialGraphActivity, and other
            // hosts ignore this tag.
            if (mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
                socialGraphActivity.setSocialGraphStatus(this.socialGraphStatusVo);
                socialGraphActivity.updateSocialGraphStatusView();
            }
        } else if ("SHOW_DIALOG".equals(type)){

            // Both the dialog title and the message take the lowercase result name as an argument.
            String who = this.mUpdateActivity.getJuActivity().getString(R.string.WHO_FOLLOWED_ME_LOWERCASE);
            String title = this.mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE, who);
            String message = this.mUpdateActivity.getJuActivity().getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, who);
            // The dialog receives a new WhoFollowedMeActivity fragment and the listener, and needs
            // the activity to be a FragmentActivity.
            JUFUtil.socialGraphStatusDialog((FragmentActivity) this.mUpdateActivity.getJuActivity(), new WhoFollowedMeActivity(), this.changeFragmentListener, title, message);
        }

        ((HomeActivity)this.mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity)this.mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);

    }
}
