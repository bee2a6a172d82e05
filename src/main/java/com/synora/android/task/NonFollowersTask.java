/*
 * Runs the non-followers screen's loading sequence on a background thread and turns each stage
 * into a string action that onProgressUpdate renders on the UI thread. doInBackground may first
 * check the daily limit and recalculate connections. It then fetches the cached non-followers list
 * and polls the social graph status every three seconds while it reports RUNNING. Finally it
 * decides whether to load results, offer a completion dialog or show an error. The volatile fields
 * statusVo, resultVo and socialGraphStatusVo carry data from the worker thread to
 * onProgressUpdate. load then fills the list view with headers, an adapter and, when more pages
 * exist, a loading footer.
 */
package com.synora.android.task;

import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.activity.HomeActivity;
import com.synora.android.activity.SocialGraphActivity;
import com.synora.android.activity.TweetBoxActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.adapter.NonFollowersAdapter;
import com.synora.android.fragment.DailyLimitable;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.twitter.fragment.NonFollowersFragment;
import com.synora.android.util.JUFUtil;
import com.synora.android.vo.ResultVo;
import com.synora.android.vo.SocialGraphStatusVo;
import com.synora.android.vo.StatusVo;
import com.synora.android.vo.StatusVoImpl;
import com.synora.android.vo.TwitterResultVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class NonFollowersTask extends JuTask<Void, String, Void> {

    private static final String TAG = "NonFollowersTask";
    private UpdateActivity mUpdateActivity;
    private AsyncTaskActivity asyncTaskActivity;
    private String accessToken;
    private long authId;
    private String cursor;
    /**
     * Holds the message or error currently shown. Each error source stores its own status here
     * before publishing PUBLISH_ERROR, so onProgressUpdate reads that source's message.
     */
    private volatile StatusVo statusVo;
    /**
     * When set before execution, a server-side connection recalculation runs before results are
     * fetched.
     */
    private boolean refreshCache;
    private boolean isLaunch;
    private volatile ResultVo resultVo;
    private volatile SocialGraphStatusVo socialGraphStatusVo;
    FragmentActivity fragmentActivity;
    ChangeFragmentListener changeFragmentListener;

    /**
     * The activity must also be an AsyncTaskActivity, and its getJuActivity() must be both a
     * FragmentActivity and a ChangeFragmentListener; otherwise these casts throw
     * ClassCastException at construction.
     */
    public NonFollowersTask(UpdateActivity activity, String accessToken, long authId, String cursor) {
        this.mUpdateActivity = activity;
        this.asyncTaskActivity = (AsyncTaskActivity)activity;
        this.fragmentActivity = (FragmentActivity)activity.getJuActivity();
        this.changeFragmentListener = (ChangeFragmentListener)activity.getJuActivity();
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public void setLaunch(boolean launch) {
        isLaunch = launch;
    }

    @Override
    protected void onPreExecute() {
        // Seeds statusVo with the progress text and reuses the PUBLISH_PROGRESS branch to show the
        // spinner before any background work begins.
        String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.NON_FOLLOWERS_PROGRESS);
        statusVo = new StatusVoImpl();
        statusVo.setMessage(msg);
        publishProgress("PUBLISH_PROGRESS");
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A do-while(false) block never repeats; it exists so each break jumps past the
            // remaining stages to the single return at the end.
            do {
                if (isCancelled()) break;
                if (mUpdateActivity instanceof DailyLimitable) {
                    //first make a call to check daily limit
                    new DailyLimitHttpTask(mUpdateActivity, authId, accessToken).executeTask();
                }
                if (refreshCache) {
                    //refresh is enabled, process connections for this profile
                    String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.RECALCULATING);
                    publishProgress(msg);
                    // The recalculation runs as its own task, and get() blocks this worker thread
                    // until it finishes; a non-null error code stops the whole sequence with that
                    // status shown.
                    ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity(), accessToken, authId);
                    processConnectionsHttpTask.executeTask();
                    StatusVo procssConnectionStatus = processConnectionsHttpTask.get();
                    if (procssConnectionStatus.getBuffrErrorCode() != null) {
                        //cannot process connections, display the message
                        this.statusVo = procssConnectionStatus;
                        publishProgress("PUBLISH_ERROR");
                        break;
                    }
                }

                //if not cancelled then make a call to cache API for results
                if (!isCancelled()) {
                    // Blocks on the cached-list request. If that inner task is cancelled, get()
                    // throws CancellationException, which the outer catch swallows.
                    AsyncTask<Void, String, ResultVo>  nonFollowersHttpTask = new NonFollowersHttpTask(mUpdateActivity, accessToken, authId, cursor).executeTask();
                    resultVo = nonFollowersHttpTask.get();
                    if (isCancelled()) break;
                    boolean isLoaded = false;
                    //loading resultVo contents
                    if (resultVo.getBuffrErrorCode() == null) {
                        publishProgress("LOAD_RESULT");
                        // isLoaded records whether the list was already shown; after polling it
                        // decides between reloading the list and offering a dialog.
                        isLoaded = true;
                    } else {
                        this.statusVo = resultVo;
                        //error 916 is expected here: show progress and go on polling the social graph status
                        if (resultVo.getBuffrErrorCode() != 916) {
                            // Any error code other than 916 ends the sequence here with its
                            // message. With 916, the message is shown as progress text and polling
                            // continues.
                            publishProgress("PUBLISH_ERROR");
                            break;
                        } else {
                            publishProgress("PUBLISH_PROGRESS");
                        }
                    }

                    //if not cancelled and no error in cache Api, start continuous polling for social graph status
                    //now process social graph status
                    boolean showPopup = false;
                    String currentState = null;
                    // Polls until the state is anything other than RUNNING, including null.
                    // showPopup turns true only from the second fetch on, so it means at least one
                    // RUNNING state was seen. The sleep also runs after a final non-null state.
                    // Example: RUNNING, RUNNING, COMPLETED gives three fetches, three sleeps and
                    // showPopup true.
                    do {
                        socialGraphStatusVo = JUFUtil.fetchSocialGraphStatus(mUpdateActivity.getJuActivity(), authId, accessToken);
                        // A status error returns at once, skipping every later branch.
                        if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                            this.statusVo = socialGraphStatusVo;
                            publishProgress("PUBLISH_ERROR");
                            return null;
                        }
                        if (currentState != null) {
                            showPopup = true;
                        }
                        currentState = socialGraphStatusVo.getCurrentState();
                        publishProgress("PUBLISH_STATUS");
                        if (isCancelled()) return null;
                        if (currentState != null) {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                // An interrupt, such as the one cancel(true) delivers, ends the
                                // task quietly without publishing anything.
                                return null;
                            }
                        }
                    } while ("RUNNING".equals(currentState));

                    //now check if social graph is completed and we already have loaded result, just publish dialog
                    if (currentState != null && "COMPLETED".equals(currentState)) {
                        // COMPLETED after a running phase with results already shown offers the
                        // dialog. COMPLETED without loaded results (the 916 path) fetches the list
                        // again and shows it. COMPLETED with results shown and no running phase
                        // does nothing more. ERROR republishes the status, and null or other
                        // states end with no further action.
                        if (showPopup && isLoaded) {
                            publishProgress("SHOW_DIALOG");
                            break;
                        } else if (!isLoaded) {
                            //load result here
                            resultVo = new NonFollowersHttpTask(mUpdateActivity, accessToken, authId, cursor).executeTask().get();
                            publishProgress("LOAD_RESULT");
                            break;
                        }
                    } else if (currentState != null && "ERROR".equals(currentState)) {
                        publishProgress("PUBLISH_STATUS");
                        break;
                    }
                }
            } while (false);
        } catch (CancellationException e) {
            //ignore this
        } catch (Exception e) {
            // Any other failure is reported with error code 2303 and the generic unknown-error
            // text.
            String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            this.statusVo = new StatusVoImpl();
            this.statusVo.setBuffrErrorCode(2303);
            this.statusVo.setMessage(msg);
            publishProgress("PUBLISH_ERROR");
        }

        return null;
    }

    /**
     * Runs on the UI thread for the LOAD_RESULT action. A null resultVo only hides the progress
     * bar, and an error shows its message. Otherwise it updates the social graph view where
     * available, adds headers and installs a new NonFollowersAdapter on the activity's list.
     */
    protected void load(ResultVo resultVo, SocialGraphStatusVo socialGraphStatusVo) {

        //hiding progress bar
        mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        if (resultVo != null) {

            if (resultVo.getBuffrErrorCode() != null) {
                mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                //prepare list from twitter results
                if (mUpdateActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity socialGraphActivity = (SocialGraphActivity)mUpdateActivity;
                    socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                    socialGraphActivity.updateSocialGraphStatusView();
                }
                List<TwitterResultVo> twitterResultVos = resultVo.getTwitterResultVos();
                // A missing list is treated as empty, so the zero-result header appears instead of
                // size() failing on null.
                if (twitterResultVos == null) {
                    twitterResultVos = new ArrayList<TwitterResultVo>();
                }
                /* add header: add action header if result size > 0 */
                if (twitterResultVos.size() == 0) {
                    TextView txtZeroResult = (TextView) mUpdateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.info_message, null);
                    txtZeroResult.setText(R.string.NON_FOLLOWERS_NONE);
                    mUpdateActivity.getListView().addHeaderView(txtZeroResult);
                }
                if (mUpdateActivity instanceof TweetBoxActivity && twitterResultVos.size() > 0) {
                    String unfollowTweet;
                    // The activity's tweet text is a format pattern, and its placeholder receives
                    // getTotalSize(), the total count rather than the size of this page.
                    unfollowTweet = String.format(((TweetBoxActivity) mUpdateActivity).getTweetText(), resultVo.getTotalSize());
                    ((TweetBoxActivity) mUpdateActivity).getTweetEditText().setText(unfollowTweet);
                    mUpdateActivity.getListView().addHeaderView(((TweetBoxActivity) mUpdateActivity).getTweetBoxView());
                }
                if (twitterResultVos.size() > 0) {
                    TextView actionHelp = (TextView) mUpdateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.action_help_header, null);
                    actionHelp.setText(R.string.NON_FOLLOWERS_TEXT);
                    mUpdateActivity.getListView().addHeaderView(actionHelp);
                }
                //creating adapter for list view and populating them
                NonFollowersAdapter unFollowAdapter = new NonFollowersAdapter(mUpdateActivity, R.layout.unfollow_row, R.id.handle, twitterResultVos);
                unFollowAdapter.setAccessToken(accessToken);
                unFollowAdapter.setAuthId(authId);
                unFollowAdapter.setCursor(resultVo.getCursor());
                unFollowAdapter.setListView(mUpdateActivity.getListView());
                //if all the results are not downloaded then add a footer
                if (resultVo.getCursor() != null) {
                    LayoutInflater inflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View footerView = inflater.inflate(R.layout.loading, null);
                    mUpdateActivity.getListView().addFooterView(footerView);
                    unFollowAdapter.setFooterView(footerView);
                    mUpdateActivity.getListView().setAdapter(unFollowAdapter);
                    mUpdateActivity.getListView().removeFooterView(footerView);
                } else {
                    mUpdateActivity.getListView().setAdapter(unFollowAdapter);
                }
            }
        }
    }

    /**
     * Dispatches on the first progress string. For the recalculation step, doInBackground
     * publishes a localized message that matches no branch, so only the focus-view lines run for
     * it.
     */
    protected void onProgressUpdate(String ... progress) {
        String action = progress[0];
        if ("LOAD_RESULT".equals(action)) {
            load(resultVo, socialGraphStatusVo);
        } else if ("PUBLISH_ERROR".equals(action)) {
            // The message is shown and the spinner hidden for every error code, after the
            // re-authentication dialog in the 703 case.
            if (statusVo.getBuffrErrorCode() != null && statusVo.getBuffrErrorCode() == 703) {
                //invalid token error, re authenticate
                JUFUtil.showReAuthenticateDialog(fragmentActivity);
            }
            mUpdateActivity.getInfoTextView().setText(statusVo.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        } else if ("PUBLISH_PROGRESS".equals(action)) {
            mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
            mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        } else if ("PUBLISH_STATUS".equals(action)) {
            // social graph status
            if (mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity socialGraphActivity = (SocialGraphActivity)mUpdateActivity;
                socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                socialGraphActivity.updateSocialGraphStatusView();
            }
        } else if ("SHOW_DIALOG".equals(action)) {
            String nonFollowers = mUpdateActivity.getJuActivity().getString(R.string.NON_FOLLOWERS_LOWERCASE);
            // The lowercase feature name is inserted into both the dialog title and its question
            // text.
            String title = mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE, nonFollowers);
            String message = mUpdateActivity.getJuActivity().getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, nonFollowers);
            JUFUtil.socialGraphStatusDialog((FragmentActivity) mUpdateActivity.getJuActivity(), new NonFollowersFragment(), changeFragmentListener, title, message);
        }
        //always focus on juFocusView
        ((HomeActivity)mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity)mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
    }
}
