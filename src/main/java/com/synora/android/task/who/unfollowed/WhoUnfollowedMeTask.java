/*
 * Loads the who-unfollowed-me list for an account and keeps the screen in step while the server
 * finishes a social-graph calculation. doInBackground runs on a worker thread: it may check the
 * daily limit and refresh cached connections, then runs WhoUnfollowedMeHttpTask and blocks on its
 * result, then polls the social-graph status every three seconds while it reads RUNNING. It never
 * touches views; it stores results in the volatile fields and publishes a command string.
 * onProgressUpdate on the UI thread reads those fields to show an error, a progress message, the
 * status view, a completion dialog or, through load, the list.
 */
package com.synora.android.task.who.unfollowed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.WhoUnfollowedMeAdapter;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.task.DailyLimitHttpTask;
import com.synora.android.task.JuTask;
import com.synora.android.task.ProcessConnectionsHttpTask;
import com.synora.android.twitter.fragment.WhoFirstTimeFragment;
import com.synora.android.twitter.fragment.WhoUnfollowedFeatureLockFragment;
import com.synora.android.twitter.fragment.WhoUnfollowedMeActivity;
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

public class WhoUnfollowedMeTask extends JuTask<Void, String, Void> {
    private static final String TAG = "WhoUnfollowedMeTask";
    /**
     * Volatile so the UI thread sees what the worker wrote before each publishProgress;
     * onProgressUpdate reads these three fields.
     */
    private volatile WhoResultVo resultVo;
    private volatile SocialGraphStatusVo socialGraphStatusVo;
    /**
     * Message source for PUBLISH_ERROR and PUBLISH_PROGRESS: a failed refresh, an error result, a
     * failed status fetch or the synthetic 2303 error.
     */
    private volatile StatusVo statusVo;
    private String accessToken;
    private long authId;
    private String cursor;
    private UpdateActivity mUpdateActivity;
    private AsyncTaskActivity asyncTaskActivity;
    /**
     * When set before execution, doInBackground first rebuilds connections and stops on any error
     * code the rebuild reports.
     */
    private boolean refreshCache;
    private boolean isLaunch;

    ChangeFragmentListener changeFragmentListener;

    /**
     * Both casts run here, so the activity must implement AsyncTaskActivity and its
     * getJuActivity() must implement ChangeFragmentListener, or construction throws
     * ClassCastException.
     */
    public WhoUnfollowedMeTask(UpdateActivity updateActivity, String accessToken, long authId, String cursor) {
        this.mUpdateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        changeFragmentListener = (ChangeFragmentListener) updateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
    }

    public boolean isRefreshCache() {
        return refreshCache;
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public void setLaunch(boolean launch) {
        isLaunch = launch;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A CancellationException from an awaited inner task ends the task without showing
        // anything.
        try {
            // Runs only for screens that show a daily limit; its result is not read here.
            if (mUpdateActivity instanceof DailyLimitable) {
                new DailyLimitHttpTask(mUpdateActivity, authId, accessToken).executeTask();
            }
            if (refreshCache) {
                publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
                ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity(), accessToken, authId);
                // get() blocks this worker thread until the rebuild finishes; any error code ends
                // the task after showing that message.
                processConnectionsHttpTask.executeTask();
                StatusVo statusVo = processConnectionsHttpTask.get();
                if (statusVo.getBuffrErrorCode() != null) {
                    this.statusVo = statusVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }
            }

            // The page request runs as its own AsyncTask and is awaited here; if this task was
            // cancelled meanwhile, nothing is shown.
            AsyncTask<Void, String, WhoResultVo> whoResultVoAsyncTask = new WhoUnfollowedMeHttpTask(mUpdateActivity, accessToken, authId, cursor).executeTask();
            resultVo = whoResultVoAsyncTask.get();
            if (isCancelled()) {
                return null;
            }

            // Records whether the list was shown before polling, which later decides between a
            // dialog and a second fetch.
            boolean isLoaded = false;
            // No code shows the list now. Code 823 goes to load, which swaps in the feature-lock
            // fragment. Code 916 shows the server's message as progress and starts polling. Any
            // other code is shown as an error and ends the task.
            if (resultVo.getBuffrErrorCode() == null) {
                publishProgress("LOAD_RESULT");
                isLoaded = true;
            } else {
                if (resultVo.getBuffrErrorCode() != 916) {
                    if (resultVo.getBuffrErrorCode() == 823) {
                        publishProgress("LOAD_RESULT");
                        return null;
                    }
                    this.statusVo = resultVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                } else {
                    this.statusVo = resultVo;
                    publishProgress("PUBLISH_PROGRESS");
                }
            }

            //start checking for social graph status
            String status = null;
            boolean showPopup = false;
            // Example: first fetch RUNNING, so showPopup stays false, status becomes RUNNING, then
            // a 3 s pause; second fetch COMPLETED, status was already non-null so showPopup
            // becomes true, then the loop ends. A null state on the first fetch ends the loop with
            // no pause.
            do {
                socialGraphStatusVo = JUFUtil.fetchSocialGraphStatus(mUpdateActivity.getJuActivity(), authId, accessToken);

                if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                    this.statusVo = socialGraphStatusVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }
                // True only from the second fetch on, so it means the calculation was still
                // running when polling began.
                if (status != null) {
                    showPopup = true;
                }
                status = socialGraphStatusVo.getCurrentState();
                publishProgress("PUBLISH_STATUS");
                if (isCancelled()) {
                    return null;
                }
                // The pause follows every non-null state, including the last one, so a finished
                // state still adds three seconds.
                if (status != null) {
                    try {
                        Thread.sleep(1000 * 3);
                    } catch (InterruptedException ie) {
                        return null;
                    }
                }
            } while ("RUNNING".equals(status));

            // After completion: a list shown before polling plus more than one fetch gives a
            // dialog; no list shown yet, as in the 916 case, gives a second request and load; a
            // list shown and completion on the first fetch ends here.
            if (status != null && "COMPLETED".equals(status)) {
                if (showPopup && isLoaded) {
                    publishProgress("SHOW_DIALOG");
                    return null;
                }
                if (!isLoaded) {
                    //that social graph is successfully completed but our original result has been not received
                    resultVo = new WhoUnfollowedMeHttpTask(mUpdateActivity, accessToken, authId, cursor).executeTask().get();
                    publishProgress("LOAD_RESULT");
                }

                return null;
            } else if (status != null && "ERROR".equals(status)) {
                publishProgress("PUBLISH_STATUS");
            }
        } catch (CancellationException ce) {

        } catch (Exception e) {
            // Other failures become a synthetic StatusVoImpl with code 2303 and the localized
            // unknown-error text.
            String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            this.statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(2303);
            statusVo.setMessage(msg);
            publishProgress("PUBLISH_ERROR");

        }
        return null;
    }

    /**
     * Runs on the UI thread for LOAD_RESULT and picks one view: 823 swaps in the feature-lock
     * fragment, another code shows its message, a first-time result swaps in the intro fragment,
     * otherwise the list is built. Swaps happen only when the host is a FragmentActivity whose
     * current fragment is exactly WhoUnfollowedMeActivity, so a user on another screen stays
     * there. commitAllowingStateLoss lets the commit run even after state is saved. A null result
     * only hides the progress bar.
     */
    protected void load(WhoResultVo resultVo, SocialGraphStatusVo statusVo) {

        mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        if (resultVo != null) {
            Integer buffrErrorCode = resultVo.getBuffrErrorCode();
            if (buffrErrorCode != null) {
                if (buffrErrorCode == 823) {
                    if (mUpdateActivity.getJuActivity() instanceof FragmentActivity) {
                        Fragment currentFragment = changeFragmentListener.currentFragment();
                        if (currentFragment.getClass() == WhoUnfollowedMeActivity.class) {
                            FragmentActivity fragmentActivity = (FragmentActivity) mUpdateActivity.getJuActivity();
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            FragmentTransaction t = fragmentManager.beginTransaction();
                            // Replace whatever is in the content view with this fragment
                            Fragment fragment;
                            fragment = new WhoUnfollowedFeatureLockFragment(mUpdateActivity.getJuActivity(), accessToken, authId);
                            t.replace(R.id.content, fragment);
                            // Commit the transaction
                            t.commitAllowingStateLoss();
                        }
                    }
                } else {
                    mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
                    mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                }
            } else if (resultVo.isFirstTime()) {
                if (mUpdateActivity.getJuActivity() instanceof FragmentActivity) {
                    Fragment currentFragment = changeFragmentListener.currentFragment();
                    if (currentFragment.getClass() == WhoUnfollowedMeActivity.class) {
                        FragmentActivity fragmentActivity = (FragmentActivity) mUpdateActivity.getJuActivity();
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction t = fragmentManager.beginTransaction();
                        // Replace whatever is in the content view with this fragment
                        Fragment fragment;
                        fragment = new WhoFirstTimeFragment(R.layout.who_unfollowed_first_time);
                        t.replace(R.id.content, fragment);
                        // Commit the transaction
                        t.commitAllowingStateLoss();
                    }
                }
            } else {

                // The status view gets the latest social-graph status before the list is built.
                if (mUpdateActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity graphActivity = (SocialGraphActivity) mUpdateActivity;
                    graphActivity.setSocialGraphStatus(statusVo);
                    graphActivity.updateSocialGraphStatusView();
                }
                List<WhoVo> whoVos = resultVo.getWhos();
                // A missing list is treated as empty.
                if (whoVos == null) {
                    whoVos = new ArrayList<WhoVo>();
                }
                Activity activity = mUpdateActivity.getJuActivity();

                String tweetText = null;
                // Empty result: the none message and none tweet text, and an adapter with a null
                // cursor over the empty list.
                if (whoVos.size() == 0) {
                    String msg = activity.getResources().getString(R.string.WHO_UNFOLLOWED_ME_NONE);
                    mUpdateActivity.getInfoTextView().setText(msg);
                    mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);

                    tweetText = activity.getResources().getString(R.string.WHO_UNFOLLOWED_ME_STATS_NONE_ANDROID);

                    prepareTweetBox(tweetText);
                    WhoUnfollowedMeAdapter unfollowedMeAdapter;
                    unfollowedMeAdapter = fetchAdapter(null, whoVos);
                    mUpdateActivity.getListView().setAdapter(unfollowedMeAdapter);
                } else {

                    // The delta count picks the tweet text: 0 uses the none text, 1 the single
                    // text, any other count the many text with the count passed to String.format,
                    // e.g. 5.
                    if (resultVo.getDeltaCount() == 0) {
                        tweetText = activity.getResources().getString(R.string.WHO_UNFOLLOWED_ME_STATS_NONE_ANDROID);


                    } else if (resultVo.getDeltaCount() == 1) {
                        tweetText = activity.getResources().getString(R.string.WHO_UNFOLLOWED_ME_ONE_TWEET_ANDROID);
                    } else {
                        tweetText = activity.getResources().getString(R.string.WHO_UNFOLLOWED_ME_MANY_TWEET_ANDROID);
                        tweetText = String.format(tweetText, resultVo.getDeltaCount());
                    }
                    prepareTweetBox(tweetText);

                    whoVos = TwitterWhoUtil.createWhoList(resultVo.getWhos(), null);

                    WhoUnfollowedMeAdapter unfollowedMeAdapter;
                    unfollowedMeAdapter = fetchAdapter(resultVo.getCursor(), whoVos);
                    WhoVo whoVo = whoVos.get(whoVos.size() - 1);
                    unfollowedMeAdapter.setLastTimeStamp(whoVo.getTimestamp());
                    unfollowedMeAdapter.setLatestTimeStamp(resultVo.getLatestCheckTimestamp());
                    // Adding the footer before setAdapter makes ListView wrap the adapter for
                    // headers and footers; it is then removed at once so it is not shown, and the
                    // adapter keeps it through setFooterView.
                    if (resultVo.getCursor() != null) {
                        LayoutInflater inflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View footerView = inflater.inflate(R.layout.loading, null);
                        mUpdateActivity.getListView().addFooterView(footerView);
                        unfollowedMeAdapter.setFooterView(footerView);
                        mUpdateActivity.getListView().setAdapter(unfollowedMeAdapter);
                        mUpdateActivity.getListView().removeFooterView(footerView);

                    } else {
                        mUpdateActivity.getListView().setAdapter(unfollowedMeAdapter);
                    }
                }
            }
        }
    }


    /**
     * Each call builds a new adapter with this task's credentials, the given cursor and the
     * screen's list view.
     */
    private WhoUnfollowedMeAdapter fetchAdapter(String cursor, List list) {
        WhoUnfollowedMeAdapter unfollowedMeAdapter = new WhoUnfollowedMeAdapter(mUpdateActivity, R.layout.unfollow_row, R.id.handle, list);
        unfollowedMeAdapter.setAccessToken(accessToken);
        unfollowedMeAdapter.setAuthId(authId);
        unfollowedMeAdapter.setCursor(cursor);
        unfollowedMeAdapter.setListView(mUpdateActivity.getListView());
        return unfollowedMeAdapter;
    }

    /**
     * Only for TweetBoxActivity screens: fills the tweet text and adds the tweet box as a list
     * header; load calls it before setAdapter in both list branches.
     */
    private void prepareTweetBox(String tweetText) {
        if (mUpdateActivity instanceof TweetBoxActivity) {
            TweetBoxActivity tweetBoxActivity = (TweetBoxActivity) mUpdateActivity;
            tweetBoxActivity.getTweetEditText().setText(tweetText);
            mUpdateActivity.getListView().addHeaderView(tweetBoxActivity.getTweetBoxView());
        }
    }

    /**
     * Dispatches on the command string from doInBackground; a string matching no command, such as
     * the refreshing text, runs only the final lines. Every update ends by setting the host's
     * focus view visible and then gone, and that cast needs the host to be a HomeActivity.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        String value = values[0];
        if ("LOAD_RESULT".equals(value)) {
            load(resultVo, socialGraphStatusVo);
        } else if ("PUBLISH_ERROR".equals(value)) {
            mUpdateActivity.getInfoTextView().setText(statusVo.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        } else if ("PUBLISH_PROGRESS".equals(value)) {
            mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
            mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        } else if ("PUBLISH_STATUS".equals(value)) {
            if (mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity activity = (SocialGraphActivity) mUpdateActivity;
                activity.setSocialGraphStatus(socialGraphStatusVo);
                activity.updateSocialGraphStatusView();
            }
        } else if ("SHOW_DIALOG".equals(value)) {
            // Title and message are both formatted with the lowercase feature name; the dialog
            // gets a new WhoUnfollowedMeActivity fragment and the listener.
            String fans = mUpdateActivity.getJuActivity().getString(R.string.WHO_UNFOLLOWED_ME_LOWERCASE);
            String title = mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE, fans);
            String message = mUpdateActivity.getJuActivity().getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, fans);
            JUFUtil.socialGraphStatusDialog((FragmentActivity) mUpdateActivity.getJuActivity(), new WhoUnfollowedMeActivity(), changeFragmentListener, title, message);

        }
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
    }
}
