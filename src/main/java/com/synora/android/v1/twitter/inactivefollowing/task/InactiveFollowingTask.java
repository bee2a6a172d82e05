/*
 * Loads the first page of inactive-following results for a screen, then polls the server's
 * social-graph status every 3 s while it reads RUNNING, reporting progress and errors to the
 * screen. doInBackground makes the network calls. The ConnectionCallbacks methods store replies in
 * the volatile fields and call publishProgress with a key. onProgressUpdate switches on that key
 * on the UI thread to show progress, errors, status, results or a dialog. The isSocialGraph flag
 * tells onResponseReceived what kind of reply it holds, so it must be set before each request.
 */
package com.synora.android.v1.twitter.inactivefollowing.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.v1.activity.TweetBoxActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.task.DailyLimitHttpTask;
import com.synora.android.v1.task.ProcessConnectionsHttpTask;
import com.synora.android.v1.twitter.inactivefollowing.adapter.InactiveFollowingAdapter;
import com.synora.android.v1.twitter.inactivefollowing.fragment.InactiveFollowingFragment;
import com.synora.android.v1.twitter.inactivefollowing.vo.InactiveResultVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.concurrent.CancellationException;

public class InactiveFollowingTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks
{

    /**
     * Result-list reply, set by onResponseReceived when isSocialGraph is false and read by the
     * LOAD_RESULT update.
     */
    public volatile InactiveResultVo resultVo;

    /**
     * Holds the progress message set in onPreExecute, which the PUBLISH_PROGRESS update shows.
     */
    public volatile StatusVo statusVo;

    /**
     * Latest social-graph status; reset to null before each poll so that a poll with no reply can
     * be detected.
     */
    public volatile SocialGraphStatusVo socialGraphStatusVo;

    public AsyncTaskActivity mAsyncTaskActivity;

    public NetworkCall mNetworkCall;

    public Fragment mFragment;

    public UpdateActivity mUpdateActivity;

    /**
     * Error shown by the PUBLISH_ERROR update; it is set by the callbacks, the refresh thread, the
     * status loop or the exception handler.
     */
    public volatile StatusVo sError;

    /**
     * Becomes true once an error-free result has been published; it decides whether a COMPLETED
     * state offers a dialog or requests the list again.
     */
    public volatile boolean isLoaded = false;

    public ChangeFragmentListener changeFragmentListener;

    public String accessToken;

    public InactiveFollowingAdapter inactiveAdapter;

    /**
     * When true, doInBackground also starts a connection refresh on a thread of its own.
     */
    public boolean refreshCache;

    /**
     * Set true before each status poll and false once polling stops, so that onResponseReceived
     * stores a reply either as status or as a result.
     */
    public boolean isSocialGraph = false;

    public String authUid;

    public void setRefreshCache(boolean refreshCache)
    {
        this.refreshCache = refreshCache;
    }

    /**
     * Builds one NetworkCall with the user, token and key parameters; every request this task
     * makes reuses it.
     */
    public InactiveFollowingTask(Fragment fragment, String accessToken, String authUId, InactiveFollowingAdapter inactiveAdapter)
    {
        mFragment = fragment;
        // The fragment is cast to UpdateActivity and AsyncTaskActivity, and its activity to
        // ChangeFragmentListener; a fragment or activity lacking any of these fails here with
        // ClassCastException.
        mUpdateActivity = (UpdateActivity) fragment;
        sError = null;
        changeFragmentListener = (ChangeFragmentListener) mUpdateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.inactiveAdapter = inactiveAdapter;
        this.authUid = authUId;

        mAsyncTaskActivity = (AsyncTaskActivity) mUpdateActivity;
        NameValueVo params = new NameValueVo();
        params.put("authUid", authUId);
        params.put("access_token", accessToken);
        params.put("api_key", "YOUR_API_KEY");
        mNetworkCall = new NetworkCall(mUpdateActivity.getJuActivity(), this, params);
    }

    @Override
    public void onPreExecute()
    {
        // The progress message and the daily-limit task are set up only when no error is pending.
        if (mUpdateActivity != null && sError == null)
        {

            final String message = this.mUpdateActivity.getJuActivity().getResources().getString(R.string.INACTIVE_FOLLOWING_PROGRESS);
            statusVo = new StatusVoImpl();
            statusVo.setMessage(message);

            // Start the daily limit task for screens that show a daily limit
            if (mUpdateActivity instanceof DailyLimitable) {
                try {
                    // Started on the thread pool, so it runs beside this task rather than after
                    // it, and registered through addAsyncTask; a failure to start is only printed,
                    // and loading goes on.
                    final AsyncTask<Void, Void, Void> dailyLimitTask = new DailyLimitHttpTask(mUpdateActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mAsyncTaskActivity.addAsyncTask(dailyLimitTask);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // A pending error is shown at once in place of the progress message.
        if (sError != null)
        {
            if (mUpdateActivity != null)
            {
                mUpdateActivity.getInfoTextView().setText(sError.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public Void doInBackground(Void... param)
    {
        // This first update shows the progress message prepared in onPreExecute.
        publishProgress("PUBLISH_PROGRESS");
        try {
            // handle refresh cache request
            if (refreshCache)
            {
                publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
                // The refresh runs on a separate thread so that doInBackground doesn't wait for
                // it; an error code in its reply sets sError and publishes PUBLISH_ERROR, while
                // exceptions are only printed.
                Runnable refreshTask = new Runnable() {
                    @Override
                    public void run()
                    {
                        try {
                            ProcessConnectionsHttpTask processConnectionTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
                            processConnectionTask.processConnectionExecute();
                            StatusVo statusVo = processConnectionTask.returnServerResponse();
                            if (statusVo.getBuffrErrorCode() != null)
                            {
                                sError = statusVo;
                                publishProgress("PUBLISH_ERROR");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                new Thread(refreshTask).start();
            }

            if (isCancelled()) {
                return null;
            }

            // The first request goes out with isSocialGraph false, so its reply is stored as
            // resultVo and published at once when it carries no error code.
            mNetworkCall.createHTTPSConnection("/json/twitter/inactive-following.html", "POST",
                    Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INACTIVE_RESULT_VO);

            // Checked again after the first request, because cancel may have been called during
            // it, for example by a connection failure with status 3333.
            if (isCancelled()) {
                return null;
            }

            String previousState = null;
            boolean hasTransitioned = false;
            // Polls while the state is RUNNING; any other state, a missing reply, an error code,
            // cancellation or an interrupt ends the loop.
            while (true)
            {
                isSocialGraph = true;
                socialGraphStatusVo = null;
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html", "POST",
                        Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);

                // A failed check leaves no status; its error callback has reported the failure.
                if (socialGraphStatusVo == null)
                {
                    return null;
                }

                if (socialGraphStatusVo.getBuffrErrorCode() != null)
                {
                    sError = socialGraphStatusVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }
                else
                {
                    // hasTransitioned becomes true only when an earlier poll returned a non-null
                    // state; a first poll that already reads COMPLETED leaves it false.
                    if (previousState != null)
                    {
                        hasTransitioned = true;
                    }

                    previousState = socialGraphStatusVo.getCurrentState();
                    publishProgress("PUBLISH_STATUS");

                    if (isCancelled()) {
                        return null;
                    }

                    // A null state skips the pause; since null is not RUNNING, the loop ends right
                    // after.
                    if (previousState != null) {
                        try {
                            Thread.sleep(3000L);
                        } catch (InterruptedException iex) {
                            return null;
                        }
                    }

                    // Example: polls returning RUNNING, RUNNING, COMPLETED end on the third with
                    // hasTransitioned true, so a dialog is offered if the list is loaded, and the
                    // list is requested again if it is not.
                    if (!"RUNNING".equals(previousState))
                    {
                        isSocialGraph = false;

                        if (previousState != null && "COMPLETED".equals(previousState))
                        {
                            // Dont refresh immediately if there was no transition seen
                            if (hasTransitioned && isLoaded)
                            {
                                publishProgress("SHOW_DIALOG");
                            }
                            else if (!isLoaded)
                            {
                                // isSocialGraph was cleared just above, so this reply is handled
                                // as a result list; when it has no error code, onResponseReceived
                                // publishes LOAD_RESULT and sets isLoaded.
                                mNetworkCall.createHTTPSConnection("/json/twitter/inactive-following.html", "POST",
                                        Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INACTIVE_RESULT_VO);
                                // Publishes LOAD_RESULT when the callback didn't set isLoaded, so
                                // load also runs for a reply with an error code and shows that
                                // error as a message.
                                if (!isLoaded)
                                {
                                    publishProgress("LOAD_RESULT");
                                }
                            }
                        }
                        else if (previousState != null && "ERROR".equals(previousState))
                        {
                            // An ERROR state publishes the status again so that a
                            // SocialGraphActivity shows it.
                            publishProgress("PUBLISH_STATUS");
                        }
                        return null;
                    }
                }
            }
        } catch (CancellationException ce) {
            // Do Nothing
        } catch (Exception ex) {
            // Any other exception reports a generic error coded 2303, unless a more specific
            // sError is already set.
            final String message = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            if (sError == null)
            {
                sError = new StatusVoImpl();
                sError.setBuffrErrorCode(2303);
                sError.setMessage(message);
            }
            publishProgress("PUBLISH_ERROR");
        }

        return null;
    }

    /**
     * Must run on the UI thread. It hides the progress bar, then either shows the result's error
     * message or wires the adapter to the list; a null result does nothing more.
     */
    public void load(final InactiveResultVo result, SocialGraphStatusVo statusVo)
    {
        mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        if (result == null) {
            return;
        }
        // If there is a request error then display the error and exit
        if (result.getBuffrErrorCode() != null) {
            mUpdateActivity.getInfoTextView().setText(result.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        } else {
            if (mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity socGraphActivity = (SocialGraphActivity) mUpdateActivity;
                socGraphActivity.setSocialGraphStatus(statusVo);
                socGraphActivity.updateSocialGraphStatusView();
            }

            // Display the Tweet Box
            if (((result.getRecords() != null) && (result.getRecords().size() != 0)) || (result.getCursor() != null)) {
                if (mUpdateActivity instanceof TweetBoxActivity) {
                    TweetBoxActivity tweetBoxActivity = (TweetBoxActivity) mUpdateActivity;
                    String replyToScreenName = tweetBoxActivity.getTweetText();
                    tweetBoxActivity.getTweetEditText().setText(replyToScreenName);
                    mUpdateActivity.getListView().addHeaderView(tweetBoxActivity.getTweetBoxView());
                }
            }

            inactiveAdapter.setAccessToken(accessToken);
            inactiveAdapter.setAuthUId(authUid);
            inactiveAdapter.setCursor(result.getCursor());
            inactiveAdapter.setFragment(mFragment);
            inactiveAdapter.setListView(mUpdateActivity.getListView());

            // Older ListView versions accept footers only before setAdapter, so the loading footer
            // is added first, removed right after, and kept by the adapter through setFooterView.
            final LayoutInflater vi = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = vi.inflate(R.layout.v1_loading, null);
            mUpdateActivity.getListView().addFooterView(footerView);
            inactiveAdapter.setFooterView(footerView);

            mUpdateActivity.getListView().setAdapter(inactiveAdapter);
            mUpdateActivity.getListView().removeFooterView(footerView);
            inactiveAdapter.update(result);
        }
    }

    @Override
    public void onProgressUpdate(String... progress)
    {
        // Returns early when any of the three views is missing.
        String publishKey = progress[0];
        if ((mUpdateActivity.getProgressBar() == null) || (mUpdateActivity.getProgressTextView() == null) || (mUpdateActivity.getInfoTextView() == null))
        {
            return;
        }

        if ("LOAD_RESULT".equals(publishKey))
        {
            load(resultVo, socialGraphStatusVo);
        }
        else if ("PUBLISH_ERROR".equals(publishKey))
        {
            // sError must be set before PUBLISH_ERROR is published; each publisher in this class
            // assigns it first.
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            mUpdateActivity.getProgressBar().setVisibility(View.GONE);

            // Code 703 also opens the reauthentication dialog.
            if ((sError.getBuffrErrorCode() != null) && (sError.getBuffrErrorCode().intValue() == 703)) {
                JUFUtil.showReAuthenticateDialog((FragmentActivity) this.mUpdateActivity.getJuActivity());
            }
        }
        else if ("PUBLISH_PROGRESS".equals(publishKey))
        {
            mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
            mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        }
        else if ("PUBLISH_STATUS".equals(publishKey))
        {
            if (mUpdateActivity instanceof SocialGraphActivity)
            {
                SocialGraphActivity socGraphActivity = (SocialGraphActivity) mUpdateActivity;
                socGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                socGraphActivity.updateSocialGraphStatusView();
            }
        }
        else if ("SHOW_DIALOG".equals(publishKey))
        {
            // The dialog offers a new InactiveFollowingFragment through the change listener.
            String feature = mUpdateActivity.getJuActivity().getString(R.string.INACTIVE_USERS_LOWERCASE);
            String dialogTitle = mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE, feature);
            String dialogBody = mUpdateActivity.getJuActivity().getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, feature);
            JUFUtil.socialGraphStatusDialog((FragmentActivity) mUpdateActivity.getJuActivity(), new InactiveFollowingFragment(), changeFragmentListener,
                    dialogTitle, dialogBody);
        }

        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailedWithError(Object response)
    {
        ResponseFormat responseFormat = (ResponseFormat) response;
        sError = (StatusVo) responseFormat.getServerResponse();
        // Status code 3333 also cancels the task with interruption, which can end a pause in the
        // polling loop through InterruptedException.
        if (responseFormat.getStatusCode() == 3333)
        {
            cancel(true);
        }
        publishProgress("PUBLISH_ERROR");
    }

    @Override
    public void onResponseReceived(Object response)
    {
        ResponseFormat responseFormat = (ResponseFormat) response;
        // Replies are routed by isSocialGraph, which doInBackground sets before each request.
        if (!isSocialGraph)
        {
            resultVo = (InactiveResultVo) responseFormat.getServerResponse();
            // Only an error-free result marks the list as loaded; a result with an error code is
            // kept in resultVo without being published.
            if (resultVo.getBuffrErrorCode() == null)
            {
                publishProgress("LOAD_RESULT");
                isLoaded = true;
            }
        }
        else
        {
            socialGraphStatusVo = (SocialGraphStatusVo) responseFormat.getServerResponse();
        }
    }

    @Override
    public void onErrorReceived(Object response)
    {
        ResponseFormat responseFormat = (ResponseFormat) response;
        sError = (StatusVo) responseFormat.getServerResponse();
        // A 916 error shows the progress message again rather than an error.
        if (Integer.valueOf(916).equals(sError.getBuffrErrorCode()))
        {
            publishProgress("PUBLISH_PROGRESS");
        }
        else
        {
            // Other errors get the generic message, except 703, whose server message is kept for
            // the reauthentication case.
            if (!Integer.valueOf(703).equals(sError.getBuffrErrorCode()))
            {
                sError.setMessage(mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            }
            publishProgress("PUBLISH_ERROR");
        }

    }
}
