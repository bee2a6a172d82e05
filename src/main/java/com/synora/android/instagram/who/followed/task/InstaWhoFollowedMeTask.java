/*
 * Loads the new-followers screen on a background thread and drives the UI through string codes
 * sent with publishProgress. It may start a daily-limit fetch and, if refreshCache is set, run
 * connection processing first. It then fetches the first page and polls the social-graph status at
 * 3 s intervals while the state reads "RUNNING". doInBackground writes the volatile fields
 * resultVo, statusVo and socialGraphStatusVo before it publishes a code, and onProgressUpdate
 * reads them on the main thread. How the poll ends decides whether the list is shown as is,
 * fetched again, or a dialog is offered.
 */
package com.synora.android.instagram.who.followed.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.instagram.vo.InstaWhoResultVo;
import com.synora.android.instagram.vo.InstaWhoVo;
import com.synora.android.instagram.who.followed.adapter.InstaWhoFollowedMeAdapter;
import com.synora.android.instagram.who.followed.fragment.InstaWhoFollowedMeActivity;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.task.DailyLimitHttpTask;
import com.synora.android.task.JuTask;
import com.synora.android.task.ProcessConnectionsHttpTask;
import com.synora.android.twitter.fragment.WhoFirstTimeFragment;
import com.synora.android.util.InstaWhoUtil;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Every path through doInBackground returns null, so all output reaches the UI through progress
 * codes.
 */
public class InstaWhoFollowedMeTask extends JuTask<Void, String, InstaWhoResultVo> {

    private static final String TAG = "InstaWhoFollowedMeTask";

    /**
     * These fields are volatile because the background thread writes them and onProgressUpdate
     * reads them on the main thread.
     */
    private volatile InstaWhoResultVo resultVo;

    /**
     * Holds whichever status supplies the text for PUBLISH_ERROR or PUBLISH_PROGRESS.
     */
    private volatile StatusVo statusVo;

    private volatile SocialGraphStatusVo socialGraphStatusVo;

    private AsyncTaskActivity asyncTaskActivity;

    private UpdateActivity mUpdateActivity;

    Fragment fragment;

    ChangeFragmentListener changeFragmentListener;

    private String accessToken;

    private long authId;

    private String cursor;

    private boolean refreshCache;

    /**
     * The passed object must be a Fragment and an AsyncTaskActivity, and its getJuActivity must be
     * a ChangeFragmentListener. That means construction only works once the screen is attached.
     */
    public InstaWhoFollowedMeTask(UpdateActivity updateActivity, String accessToken, long authId, String cursor) {
        this.mUpdateActivity = updateActivity;
        this.fragment = (Fragment) updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        this.changeFragmentListener = (ChangeFragmentListener) updateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.authId = authId;
        this.cursor = cursor;
    }

    public boolean isRefreshCache() {
        return refreshCache;
    }

    /**
     * Read in doInBackground, so it has to be set before executeTask.
     */
    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    @Override
    protected InstaWhoResultVo doInBackground(Void... params) {
        try {
            boolean loadResult = false;
            AsyncTask<Void, String, InstaWhoResultVo> task;

            // The daily-limit task is started but never waited for.
            if (mUpdateActivity instanceof DailyLimitable) {
                new DailyLimitHttpTask(mUpdateActivity, authId, accessToken)
                        .executeTask();
            }

            // Call the ProcessConnectionsHttpTask only if a refresh is asked.
            if (refreshCache) {
                // This string resource is loaded on the background thread and then shown through
                // onProgressUpdate.
                String progressMsg = mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING);
                publishProgress(progressMsg);
                ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity(), accessToken, authId);
                processConnectionsHttpTask.executeTask();
                // get() blocks this background thread until connection processing ends. Any error
                // code stops the whole load with PUBLISH_ERROR.
                StatusVo copyStatus = processConnectionsHttpTask.get();
                if (copyStatus.getBuffrErrorCode() != null) {
                    statusVo = copyStatus;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }
            }

            // Load as much as we can first before checking status.
            task = new InstaWhoFollowedMeHttpTask(mUpdateActivity, accessToken, authId, cursor)
                    .executeTask();
            // This blocks until the page arrives. If the inner task was cancelled, get() throws
            // CancellationException, which is caught below.
            resultVo = task.get();
            if (!this.isCancelled()) {
                String status = null;
                boolean statusChanged = false;
                // There are three cases. No error code shows the list at once and marks
                // loadResult. Code 916 shows its message as progress and leaves the outcome to the
                // poll. Any other code publishes the error and stops.
                if (resultVo.getBuffrErrorCode() == null) {
                    loadResult = true;
                    publishProgress("LOAD_RESULT");
                } else {
                    statusVo = resultVo;
                    if (resultVo.getBuffrErrorCode() != 916) {
                        publishProgress("PUBLISH_ERROR");
                        return null;
                    }
                    publishProgress("PUBLISH_PROGRESS");
                }

                // This loop runs at least once and repeats only while the state is "RUNNING". A
                // poll that carries an error code ends the task with PUBLISH_ERROR.
                do {
                    socialGraphStatusVo = JUFUtil.fetchSocialGraphStatus(mUpdateActivity.getJuActivity(), authId, accessToken);
                    if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                        statusVo = socialGraphStatusVo;
                        publishProgress("PUBLISH_ERROR");
                        return null;
                    }

                    // This flag becomes true only from the second pass onward, which means the
                    // first poll read "RUNNING". For example, RUNNING then COMPLETED gives true,
                    // while COMPLETED on the first poll leaves it false.
                    if (status != null) {
                        statusChanged = true;
                    }

                    status = socialGraphStatusVo.getCurrentState();
                    publishProgress("PUBLISH_STATUS");

                    // Cancellation is checked after each status update. cancel(true) also
                    // interrupts the sleep below, and that exits with null too.
                    if (this.isCancelled()) {
                        return null;
                    }

                    // Any non-null state sleeps, including the last one. So a COMPLETED or ERROR
                    // state is acted on about 3 s after it is read.
                    if (status != null) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            return null;
                        }
                    }
                } while ("RUNNING".equals(status));

                // With COMPLETED, there are three outcomes. If the list was already shown and the
                // state changed during polling, the user is offered the new result. If nothing was
                // shown because the first reply was 916, the page is fetched again and handed to
                // load. If the list was shown and COMPLETED came on the first poll, nothing more
                // happens. With "ERROR", the status bar is refreshed once more.
                if (status != null && "COMPLETED".equals(status)) {
                    if (statusChanged && loadResult) {
                        publishProgress("SHOW_DIALOG");
                    } else if (!loadResult) {
                        task = new InstaWhoFollowedMeHttpTask(mUpdateActivity, accessToken, authId, cursor)
                                .executeTask();
                        resultVo = task.get();
                        publishProgress("LOAD_RESULT");
                    }
                } else if (status != null && "ERROR".equals(status)) {
                    publishProgress("PUBLISH_STATUS");
                }
            }
        } catch (CancellationException ce) {
            return null;
        } catch (Exception e) {
            String progressMsg = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(2303);
            statusVo.setMessage(progressMsg);
            publishProgress("PUBLISH_ERROR");
        }

        return null;
    }

    /**
     * Runs on the main thread from LOAD_RESULT. It hides the progress bar. A reply with an error
     * code shows its message. A first-time reply swaps in the intro screen. Otherwise it refreshes
     * the status bar and fills the list. A null reply only hides the progress bar.
     */
    protected void load(InstaWhoResultVo resultVo, SocialGraphStatusVo socialStatusVo) {
        mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        InstaWhoFollowedMeAdapter adapter;
        if (resultVo != null) {
            Integer errorCode = resultVo.getBuffrErrorCode();
            if (errorCode != null) {
                mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                if (resultVo.isFirstTime()){
                    if (mUpdateActivity.getJuActivity() instanceof FragmentActivity){
                        Fragment curFragment = changeFragmentListener.currentFragment();
                        // The exact class comparison replaces the content only while this screen
                        // is still the current fragment. A subclass does not match.
                        if (curFragment.getClass() == InstaWhoFollowedMeActivity.class) {
                            FragmentActivity fragActivity = (FragmentActivity) mUpdateActivity.getJuActivity();
                            FragmentTransaction fragTransaction = fragActivity.getSupportFragmentManager().beginTransaction();
                            Fragment fragObj = new  WhoFirstTimeFragment(R.layout.who_followed_first_time);
                            fragTransaction.replace(R.id.content, fragObj);
                            // commitAllowingStateLoss lets the replace run even after the host
                            // activity has saved its state, at the cost of losing the change if
                            // that state is later restored.
                            fragTransaction.commitAllowingStateLoss();
                        }
                    }
                } else {
                    if (mUpdateActivity instanceof SocialGraphActivity) {
                        SocialGraphActivity sga = (SocialGraphActivity) mUpdateActivity;
                        sga.setSocialGraphStatus(socialStatusVo);
                        sga.updateSocialGraphStatusView();
                    }
                    List<InstaWhoVo> instaWhoVos = resultVo.getWhos();
                    // An empty or missing list shows the "none" message and sets an empty adapter
                    // with a null cursor.
                    if (instaWhoVos == null || instaWhoVos.size() == 0) {
                        String text = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_NONE);
                        mUpdateActivity.getInfoTextView().setText(text);
                        mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                        adapter = fetchAdapter(null, new ArrayList<InstaWhoVo>());
                        mUpdateActivity.getListView().setAdapter(adapter);
                    } else {
                        instaWhoVos = InstaWhoUtil.createWhoList(resultVo.getWhos(), null);
                        adapter = fetchAdapter(resultVo.getCursor(), instaWhoVos);
                        // The last row comes from the list rebuilt by createWhoList, not from the
                        // raw reply.
                        InstaWhoVo lastWho = instaWhoVos.get(instaWhoVos.size() - 1);
                        adapter.setLastTimeStamp(lastWho.getTimestamp());
                        adapter.setLatestTimeStamp(resultVo.getLatestCheckTimestamp());

                        // Adding a footer before setAdapter makes the ListView wrap the adapter so
                        // that footers can be added later. It is removed right after, and the
                        // adapter keeps a reference to it for paging.
                        if (resultVo.getCursor() != null) {
                            LayoutInflater inflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View footerView = inflater.inflate(R.layout.loading, null);
                            mUpdateActivity.getListView().addFooterView(footerView);
                            adapter.setFooterView(footerView);
                            mUpdateActivity.getListView().setAdapter(adapter);
                            mUpdateActivity.getListView().removeFooterView(footerView);
                        } else {
                            mUpdateActivity.getListView().setAdapter(adapter);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every adapter gets the task's token and id, the list view, and the given cursor.
     */
    private InstaWhoFollowedMeAdapter fetchAdapter(String cursor, List<InstaWhoVo> instaWhoVos) {
        InstaWhoFollowedMeAdapter adapter = new InstaWhoFollowedMeAdapter(mUpdateActivity,
                R.layout.unfollow_row,
                R.id.handle, instaWhoVos);
        adapter.setAccessToken(accessToken);
        adapter.setAuthId(authId);
        adapter.setCursor(cursor);
        adapter.setListView(mUpdateActivity.getListView());
        return adapter;
    }

    /**
     * The dispatch keys on the codes published in doInBackground. Each branch reads the field that
     * was written just before its code was sent.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        String updateStatus = values[0];
        if ("LOAD_RESULT".equals(updateStatus)) {
            load(resultVo, socialGraphStatusVo);
        } else if ("PUBLISH_ERROR".equals(updateStatus)) {
            mUpdateActivity.getInfoTextView().setText(statusVo.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        } else if ("PUBLISH_PROGRESS".equals(updateStatus)) {
            // Shows the 916 reply's message as progress text while the status poll runs.
            mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
            mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        } else if ("PUBLISH_STATUS".equals(updateStatus)) {
            if (mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity sga = (SocialGraphActivity) mUpdateActivity;
                sga.setSocialGraphStatus(socialGraphStatusVo);
                sga.updateSocialGraphStatusView();
            }
        } else if ("SHOW_DIALOG".equals(updateStatus)) {
            Activity juActivity = mUpdateActivity.getJuActivity();
            String who = juActivity.getString(R.string.WHO_FOLLOWED_ME_LOWERCASE);
            String title = juActivity.getString(R.string.NEW_RESULT_TITLE, who);
            String message = juActivity.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, who);
            // The dialog helper gets a new instance of the screen together with the change
            // listener.
            InstaWhoFollowedMeActivity listActivity = new InstaWhoFollowedMeActivity();
            JUFUtil.socialGraphStatusDialog((FragmentActivity) juActivity, listActivity,
                    changeFragmentListener, title, message);
        }
        // This runs after every code and casts the host to HomeActivity, so the host must be one.
        // The focus view is made visible and then hidden within the same call.
        HomeActivity homeActivity = ((HomeActivity) mUpdateActivity.getJuActivity());
        homeActivity.getJuFocusView().setVisibility(View.VISIBLE);
        homeActivity.getJuFocusView().setVisibility(View.GONE);
    }
}
