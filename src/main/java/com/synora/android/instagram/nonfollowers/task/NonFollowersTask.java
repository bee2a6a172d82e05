/*
 * Runs the whole load of the non-followers screen on a background thread, starting other HTTP
 * tasks and blocking on each one with get(). It can reprocess connections first, then loads the
 * list, then polls the social graph status every 3 seconds while the state is RUNNING. All UI work
 * happens in onProgressUpdate, which switches on string codes. Those branches read the volatile
 * fields that doInBackground sets just before it publishes. load fills the fragment's list with a
 * NonFollowersAdapter.
 */
package com.synora.android.instagram.nonfollowers.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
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
import com.synora.android.instagram.nonfollowers.adapter.NonFollowersAdapter;
import com.synora.android.instagram.nonfollowers.fragment.NonFollowersActivity;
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

public class NonFollowersTask extends JuTask<Void, String, InstagramResultVo> {
    private static final String TAG = "NonFollowersTask";
    private UpdateActivity mUpdateActivity;
    private AsyncTaskActivity asyncTaskActivity;
    private String accessToken;
    private long authId;
    private String cursor;
    private boolean refreshCache;
    /**
     * Volatile because doInBackground writes these fields on a worker thread and onProgressUpdate
     * reads them on the UI thread.
     */
    private volatile InstagramResultVo resultVo;
    private volatile StatusVo statusVo;
    private volatile SocialGraphStatusVo socialGraphStatusVo;
    ChangeFragmentListener changeFragmentListener;
    private FragmentActivity fragmentActivity;

    public NonFollowersTask(UpdateActivity activity, String accessToken, long authId, String cursor) {
        this.mUpdateActivity = activity;
        this.asyncTaskActivity = (AsyncTaskActivity) activity;
        // The host activity must be both a FragmentActivity and a ChangeFragmentListener, or these
        // casts throw.
        this.fragmentActivity = (FragmentActivity) activity.getJuActivity();
        this.changeFragmentListener = (ChangeFragmentListener) activity.getJuActivity();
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

    @Override
    protected void onPreExecute() {
        String msg = this.mUpdateActivity.getJuActivity().getResources()
                .getString(R.string.NON_FOLLOWERS_PROGRESS);
        // Set before publishing, so the PUBLISH_PROGRESS branch has a message to show.
        this.statusVo = new StatusVoImpl();
        this.statusVo.setMessage(msg);
        this.publishProgress("PUBLISH_PROGRESS");
    }

    @Override
    protected InstagramResultVo doInBackground(final Void... params) {
        boolean isLoaded = false;
        try {
            boolean showDialog = false;
            if (this.mUpdateActivity instanceof DailyLimitable) {
                // Started to refresh the daily count, but not waited on.
                DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask(this.mUpdateActivity, authId, accessToken);
                dailyLimitHttpTask.executeTask();
            }
            if (refreshCache) {
                String message = this.mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING);
                publishProgress(message);
                ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(this.mUpdateActivity.getJuActivity(), accessToken, authId);

                processConnectionsHttpTask.executeTask();
                // Blocks until the reprocessing finishes. If its result carries an error code,
                // that result becomes statusVo, the error is shown, and the task stops.
                StatusVo statusVo = processConnectionsHttpTask.get();
                if (statusVo.getBuffrErrorCode() != null) {
                    this.statusVo = statusVo;
                    this.publishProgress("PUBLISH_ERROR");
                    return null;
                }
            }

            NonFollowersHttpTask nonFollowersTask = new NonFollowersHttpTask(this.mUpdateActivity, accessToken, authId, cursor);
            AsyncTask<Void, String, InstagramResultVo> asyncTask = nonFollowersTask.executeTask();
            // Blocks on the page load. If that task was cancelled, get throws
            // CancellationException, which is caught below and ends the task without any UI
            // change.
            resultVo = asyncTask.get();

            if (!isCancelled()) {
                if (resultVo.getBuffrErrorCode() == null) {
                    // The list is shown right away, but the status polling below still runs so the
                    // panel stays current.
                    publishProgress("LOAD_RESULT");
                    isLoaded = true;
                } else {
                    this.statusVo = resultVo;
                    // 916: results are not ready yet, wait for the social graph
                    if (resultVo.getBuffrErrorCode().intValue() == 916) {
                        // The 916 result's own message is shown as progress. The list itself is
                        // fetched after polling reports COMPLETED.
                        this.publishProgress("PUBLISH_PROGRESS");
                    } else {
                        this.publishProgress("PUBLISH_ERROR");
                        return null;
                    }
                }
            } else {
                return null;
            }
            // Null marks the first poll, which is how showDialog knows whether the loop repeated.
            String currentState = null;
            // Poll the social graph status while its calculation is running
            do {
                socialGraphStatusVo = JUFUtil.fetchSocialGraphStatus(this.mUpdateActivity.getJuActivity(), authId, accessToken);
                if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                    this.statusVo = socialGraphStatusVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }
                // showDialog becomes true only from the second poll on. For example, RUNNING then
                // COMPLETED sets it. A first poll that already returns COMPLETED leaves it false.
                if (currentState != null) {
                    showDialog = true;
                }
                currentState = socialGraphStatusVo.getCurrentState();
                this.publishProgress("PUBLISH_STATUS");
                if (isCancelled()) {
                    return null;
                }
                // A null state skips the sleep and ends the loop. Any non-null state waits 3
                // seconds first, COMPLETED included.
                if (currentState != null) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            } while ("RUNNING".equals(currentState));

            if (currentState != null && "COMPLETED".equals(currentState)) {

                // If the list was already shown and the calculation finished during this visit, a
                // dialog asks before the list is replaced, and no load happens here.
                if (showDialog && isLoaded) {
                    publishProgress("SHOW_DIALOG");
                    return null;
                }

                if (!isLoaded) {
                    NonFollowersHttpTask nonFollowersHttpTask = new NonFollowersHttpTask(this.mUpdateActivity, accessToken, authId, cursor);
                    // The result is not checked for an error code here. load shows an error
                    // result's message in the info text.
                    resultVo = nonFollowersHttpTask.executeTask().get();
                    publishProgress("LOAD_RESULT");
                }
                return null;
            }
            if (currentState != null && "ERROR".equals(currentState)) {
                // An ERROR state publishes the status again, so the panel reflects it.
                publishProgress("PUBLISH_STATUS");
            }
        } catch (CancellationException ce) {
        } catch (Exception e) {

            // Any other failure, such as an interrupted get or a null result, becomes a generic
            // error with code 2303 and the UNKNOWN_ERROR message.
            String msg = this.mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            statusVo = new StatusVoImpl();
            statusVo.setBuffrErrorCode(2303);
            statusVo.setMessage(msg);
            this.publishProgress("PUBLISH_ERROR");
        }

        return null;
    }

    /**
     * Runs on the UI thread from LOAD_RESULT. It hides the progress bar, then shows either the
     * error message, a "none" message, or the list.
     */
    protected void load(InstagramResultVo resultVo, SocialGraphStatusVo socialGraphStatusVo) {
        this.mUpdateActivity.getProgressBar().setVisibility(View.GONE);

        if (resultVo != null) {
            if (resultVo.getBuffrErrorCode() != null) {
                this.mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
                this.mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            } else {
                if (this.mUpdateActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity socialGraphActivity = (SocialGraphActivity) this.mUpdateActivity;
                    // On the first LOAD_RESULT no poll has run yet, so socialGraphStatusVo is null
                    // and the panel is hidden until a PUBLISH_STATUS arrives.
                    socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                    socialGraphActivity.updateSocialGraphStatusView();
                }
                List<InstagramUserVo> userVos = resultVo.getRecords();
                // Treats null and empty records alike and shows the NON_FOLLOWERS_NONE text.
                if (userVos == null || userVos.size() == 0) {
                    String msg = this.mUpdateActivity.getJuActivity().getResources()
                            .getString(R.string.NON_FOLLOWERS_NONE);
                    this.mUpdateActivity.getInfoTextView().setText(msg);
                    this.mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                } else {
                    TextView textView = (TextView) this.mUpdateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.action_help_header, null);
                    textView.setText(R.string.NON_FOLLOWERS_TEXT);
                    this.mUpdateActivity.getListView().addHeaderView(textView);
                    NonFollowersAdapter unFollowAdapter = new NonFollowersAdapter(this.mUpdateActivity,
                            R.id.handle, userVos);
                    unFollowAdapter.setAccessToken(accessToken);
                    unFollowAdapter.setAuthId(authId);
                    unFollowAdapter.setCursor(resultVo.getCursor());
                    unFollowAdapter.setListView(this.mUpdateActivity.getListView());
                    // A cursor means more pages exist. The loading footer is added before
                    // setAdapter, so ListView wraps the adapter for footers. It is then removed,
                    // and the adapter keeps the view.
                    if (resultVo.getCursor() != null) {
                        LayoutInflater inflater = (LayoutInflater) this.mUpdateActivity.getJuActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View parent = inflater.inflate(R.layout.loading, null);
                        this.mUpdateActivity.getListView().addFooterView(parent);
                        unFollowAdapter.setFooterView(parent);
                        this.mUpdateActivity.getListView().setAdapter(unFollowAdapter);
                        this.mUpdateActivity.getListView().removeFooterView(parent);
                    } else {
                        this.mUpdateActivity.getListView().setAdapter(unFollowAdapter);
                    }
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        String value = values[0];
        // Each code reads the field that doInBackground set just before publishing it.
        if ("LOAD_RESULT".equals(value)) {
            load(resultVo, socialGraphStatusVo);
        } else if ("PUBLISH_ERROR".equals(value)) {
            // Code 931 also opens the re-authenticate dialog; the message is shown either way.
            if (this.statusVo.getBuffrErrorCode() != null && this.statusVo.getBuffrErrorCode().intValue() == 931) {
                JUFUtil.showReAuthenticateDialog(fragmentActivity);
            }

            this.mUpdateActivity.getInfoTextView().setText(this.statusVo.getMessage());
            this.mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            this.mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        } else if ("PUBLISH_PROGRESS".equals(value)) {
            this.mUpdateActivity.getProgressTextView().setText(this.statusVo.getMessage());
            this.mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            this.mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        } else if ("PUBLISH_STATUS".equals(value)) {
            if (this.mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity socialGraphActivity = (SocialGraphActivity) this.mUpdateActivity;
                socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                socialGraphActivity.updateSocialGraphStatusView();
            }
        } else if ("SHOW_DIALOG".equals(value)) {
            // The dialog gets a new NonFollowersActivity that it can swap in through
            // changeFragmentListener.
            Activity mActivity = this.mUpdateActivity.getJuActivity();
            String nonFollowers = mActivity.getString(R.string.NON_FOLLOWERS_LOWERCASE);
            String title = mActivity.getString(R.string.NEW_RESULT_TITLE, nonFollowers);
            String message = mActivity.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, nonFollowers);
            NonFollowersActivity nonFollowersActivity = new NonFollowersActivity();
            JUFUtil.socialGraphStatusDialog((FragmentActivity) mActivity, nonFollowersActivity, changeFragmentListener, title, message);
        }
        ((HomeActivity) this.mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity) this.mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
    }
}
