/*
 * Loads the fans screen in stages on a background thread. It starts a daily limit refresh,
 * optionally reprocesses connections, fetches the fans through a FansHttpTask by blocking on
 * get(), then polls the social graph state every 3 seconds while it is RUNNING. The background
 * work reaches the UI only through keyword strings passed to publishProgress. onProgressUpdate
 * dispatches those on the UI thread, using the volatile fields set just before. load() turns a
 * result into the list adapter, and a calculation seen running that completes after the list was
 * shown offers a dialog to open a new FansActivity.
 */
package com.synora.android.instagram.fans.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.instagram.fans.adapter.FansAdapter;
import com.synora.android.instagram.fans.fragment.FansActivity;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.listener.ChangeFragmentListener;
import com.synora.android.task.DailyLimitHttpTask;
import com.synora.android.task.JuTask;
import com.synora.android.task.ProcessConnectionsHttpTask;
import com.synora.android.util.JUFUtil;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;
import java.util.concurrent.CancellationException;

public class FansTask extends JuTask<Void, String, InstagramResultVo> {
    private static final String TAG = "InstagramFansTask";

    /**
     * Written on the background thread and read in onProgressUpdate on the UI thread; each is set
     * before the keyword that reads it is published.
     */
    private volatile InstagramResultVo resultVo;
    private volatile StatusVo statusVo;
    private volatile SocialGraphStatusVo socialGraphStatusVo;

    private UpdateActivity mUpdateActivity;
    private AsyncTaskActivity asyncTaskActivity;
    /**
     * Passed to each FansHttpTask; null requests the first page.
     */
    private String cursor;
    private String accessToken;
    private long authId;
    private boolean refreshCache;
    ChangeFragmentListener changeFragmentListener;


    /**
     * The screen must also implement AsyncTaskActivity, and its activity must implement
     * ChangeFragmentListener, or these casts throw here.
     */
    public FansTask(UpdateActivity updateActivity, String accessToken, long authId, String cursor) {
        this.mUpdateActivity = updateActivity;
        this.asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        this.changeFragmentListener = (ChangeFragmentListener) updateActivity.getJuActivity();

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

    /**
     * statusVo is filled before publishing because the PUBLISH_PROGRESS branch shows its message.
     */
    @Override
    protected void onPreExecute() {
        String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.FANS_PROGRESS);
        this.statusVo = new StatusVoImpl();
        statusVo.setMessage(msg);
        publishProgress("PUBLISH_PROGRESS");
    }

    @Override
    protected InstagramResultVo doInBackground(Void... params) {
        AsyncTask<Void, String, InstagramResultVo> asyncTask;
        try {
            if (mUpdateActivity instanceof DailyLimitable) {
                // Started without waiting for its result, so it runs alongside the fans fetch.
                new DailyLimitHttpTask(mUpdateActivity, authId, accessToken).executeTask();
            }
            // When a refresh was requested, this blocks until connection processing ends; an error
            // code stops the task and shows that status's message.
            if (refreshCache) {
                String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING);
                publishProgress(msg);
                ProcessConnectionsHttpTask processConnectionsHttpTask
                        = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity(), accessToken, authId);
                processConnectionsHttpTask.executeTask();
                StatusVo statusVo = processConnectionsHttpTask.get();
                if (statusVo.getBuffrErrorCode() != null) {
                    this.statusVo = statusVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }
            }

            // Blocks until the fans request ends. The inner task registers itself with the screen,
            // so destroying the screen cancels it and get() throws the CancellationException
            // caught below.
            asyncTask = new FansHttpTask(mUpdateActivity, accessToken, authId, cursor).executeTask();
            resultVo = asyncTask.get();

            // Checked after the blocking wait so that a cancelled task does not go on to update
            // the screen.
            if (isCancelled()) {
                return null;
            }

            // Records whether the list was already shown, which later chooses between the dialog
            // and a second fetch.
            boolean isLoaded = false;
            if (resultVo.getBuffrErrorCode() == null) {
                publishProgress("LOAD_RESULT");
                isLoaded = true;
            } else {
                statusVo = resultVo;
                // Code 916 does not end the task: its message stays in the progress view and
                // polling continues, so the list is fetched again once the state is COMPLETED. Any
                // other code ends the task with its message.
                if (resultVo.getBuffrErrorCode() == 916) {
                    publishProgress("PUBLISH_PROGRESS");
                } else {
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }
            }

            // Poll the social graph calculation until it is no longer running
            String status = null;
            // Set only on the second or later pass, when a previous poll returned a state and the
            // loop ran again. Example: a first poll of RUNNING leaves it false and a second poll
            // of COMPLETED sets it true, while a first poll of COMPLETED ends the loop with it
            // false.
            boolean showPopup = false;
            do {
                socialGraphStatusVo = JUFUtil.fetchSocialGraphStatus(mUpdateActivity.getJuActivity(), authId, accessToken);
                // A failing status request ends the task with that status's message.
                if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                    statusVo = socialGraphStatusVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }

                if (status != null) {
                    showPopup = true;
                }

                status = socialGraphStatusVo.getCurrentState();
                publishProgress("PUBLISH_STATUS");
                if (isCancelled()) {
                    return null;
                }

                // A null state skips the pause and, not being RUNNING, ends the loop.
                if (status != null) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            } while ("RUNNING".equals(status));

            // COMPLETED after a running phase with the list shown offers the dialog. COMPLETED
            // without a shown list fetches again and loads, and load() shows the message if the
            // new result carries an error code. COMPLETED at the first poll with the list shown
            // needs nothing more.
            if (status != null && "COMPLETED".equals(status)) {
                if (showPopup && isLoaded) {
                    publishProgress("SHOW_DIALOG");
                } else if (!isLoaded) {
                    asyncTask = new FansHttpTask(mUpdateActivity, accessToken, authId, cursor).executeTask();
                    resultVo = asyncTask.get();
                    publishProgress("LOAD_RESULT");
                }
            } else if (status != null && "ERROR".equals(status)) {
                // For ERROR, the status is published again so the section shows the final state.
                publishProgress("PUBLISH_STATUS");
            }

        } catch (CancellationException e) {
            // Cancellation ends quietly. Any other failure stores code 2303 with a generic message
            // and publishes it as an error.
            return null;
        } catch (Exception e) {
            String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            this.statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(2303);
            statusVo.setMessage(msg);
            publishProgress("PUBLISH_ERROR");
            // Returns the last stored fans result, which is null if the failure came before any
            // fetch.
            return resultVo;
        }

        return null;
    }

    /**
     * Runs on the UI thread and hides the progress bar in every case; a null result changes
     * nothing else.
     */
    protected void load(InstagramResultVo resultVo, SocialGraphStatusVo socialGraphStatusVo) {
        mUpdateActivity.getProgressBar().setVisibility(View.GONE);

        if (resultVo != null) {
            if (resultVo.getBuffrErrorCode() != null) {
                mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                if (mUpdateActivity instanceof SocialGraphActivity) {
                    ((SocialGraphActivity) mUpdateActivity).setSocialGraphStatus(socialGraphStatusVo);
                    ((SocialGraphActivity) mUpdateActivity).updateSocialGraphStatusView();
                }

                List<InstagramUserVo> records = resultVo.getRecords();
                if (records != null && records.size() != 0) {
                    // A help header is put above the rows before the adapter is set.
                    TextView actionHelp = (TextView) mUpdateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.action_help_header, null);
                    actionHelp.setText(R.string.FANS_TEXT);
                    mUpdateActivity.getListView().addHeaderView(actionHelp);
                    FansAdapter fansAdapter = new FansAdapter(mUpdateActivity, R.id.handle, records);
                    fansAdapter.setAccessToken(accessToken);
                    fansAdapter.setAuthId(authId);
                    fansAdapter.setCursor(resultVo.getCursor());
                    fansAdapter.setListView(mUpdateActivity.getListView());
                    // When there is a further page, the loading footer is added before setAdapter
                    // so the ListView wraps the adapter to support footers, which older Android
                    // versions need for adding one later. The footer is removed at once and kept
                    // by the adapter through setFooterView.
                    if (resultVo.getCursor() != null) {
                        LayoutInflater inflater = (LayoutInflater)mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View footerView = inflater.inflate(R.layout.loading,  null);
                        mUpdateActivity.getListView().addFooterView(footerView);
                        fansAdapter.setFooterView(footerView);
                        mUpdateActivity.getListView().setAdapter(fansAdapter);
                        mUpdateActivity.getListView().removeFooterView(footerView);
                    } else {
                        mUpdateActivity.getListView().setAdapter(fansAdapter);
                    }
                } else {
                    // A null or empty record list shows the no-fans message instead of the list.
                    String msg = mUpdateActivity.getJuActivity().getResources().getString(R.string.FANS_NONE);
                    mUpdateActivity.getInfoTextView().setText(msg);
                    mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only the first value is read. After any keyword, including one that matches no branch, the
     * host's focus view is shown and then hidden, so the host activity must be a HomeActivity.
     */
    @Override
    protected void onProgressUpdate(String... texts) {
        String value = texts[0];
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
                ((SocialGraphActivity) mUpdateActivity).setSocialGraphStatus(socialGraphStatusVo);
                ((SocialGraphActivity) mUpdateActivity).updateSocialGraphStatusView();
            }
        } else if ("SHOW_DIALOG".equals(value)) {
            // The dialog offers to switch to a new FansActivity through the listener; the host
            // activity must be a FragmentActivity for this cast.
            Activity juActivity = mUpdateActivity.getJuActivity();
            String tab = juActivity.getString(R.string.FANS_LOWERCASE);
            String title = juActivity.getString(R.string.NEW_RESULT_TITLE, tab);
            String message = juActivity.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, tab);
            Fragment fragment = new FansActivity();
            JUFUtil.socialGraphStatusDialog((FragmentActivity) juActivity, fragment, changeFragmentListener, title, message);
        }
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
    }



}
