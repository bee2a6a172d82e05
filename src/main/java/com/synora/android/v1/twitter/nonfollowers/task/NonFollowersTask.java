/*
 * Loads the non-followers list and keeps the screen in step with the server's social-graph
 * calculation. doInBackground may start a connection refresh on a separate thread, requests the
 * list, then polls the social-graph status every three seconds while it reads RUNNING. On
 * COMPLETED it either reloads the list or offers the new result. Replies come back through the
 * ConnectionCallbacks methods, which store them in volatile fields and post string commands with
 * publishProgress; onProgressUpdate turns each command into a UI change, and load builds the
 * headers and adapter. The isSocialGraph flag tells the callbacks which request a reply belongs
 * to.
 */
package com.synora.android.v1.twitter.nonfollowers.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
import com.synora.android.v1.twitter.nonfollowers.adapter.NonFollowersAdapter;
import com.synora.android.v1.twitter.nonfollowers.fragment.NonFollowersFragment;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class NonFollowersTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    /**
     * Command strings passed through publishProgress; onProgressUpdate compares progress[0]
     * against them to pick a UI action. The NON_FOLLOWERS_PROGRESS resource text also works as a
     * command.
     */
    private static final String PUBLISH_PROGRESS = "PUBLISH_PROGRESS";
    private static final String PUBLISH_STATUS = "PUBLISH_STATUS";
    private static final String LOAD_RESULT = "LOAD_RESULT";
    private static final String PUBLISH_ERROR = "PUBLISH_ERROR";
    private static final String SHOW_DIALOG = "SHOW_DIALOG";

    /**
     * Built once in the constructor and reused for every request made through it in
     * doInBackground, so each endpoint gets the same authUid, access_token and api_key parameters.
     */
    public NetworkCall mNetworkCall;
    public UpdateActivity mUpdateActivity;
    public String accessToken;
    public String authUid;
    /**
     * Volatile because these are written in doInBackground, its callbacks and the refresh thread,
     * and read on the UI thread in onProgressUpdate.
     */
    public volatile ResultVo mNonFollowersResult;
    public volatile SocialGraphStatusVo socialGraphStatusVo;
    public volatile StatusVo statusVo;
    /**
     * Error shown by PUBLISH_ERROR. onPreExecute shows it instead of preparing progress if it is
     * already set when the task starts.
     */
    public volatile StatusVo sError;
    /**
     * True while polling the social-graph status. onResponseReceived then stores the reply as
     * socialGraphStatusVo instead of the list result, and onErrorReceived skips its 404 dialog.
     */
    public boolean isSocialGraph = false;
    public boolean refreshCache;
    public AsyncTaskActivity mAsyncTaskActivity;
    public FragmentActivity fragmentActivity;
    public ChangeFragmentListener changeFragmentListener;

    /**
     * Static, so it is shared by every instance. It is set once any instance loads a list without
     * an error code, and read after the status poll to choose between reloading and asking the
     * user.
     */
    public static volatile boolean isLoaded;

    public NonFollowersTask(UpdateActivity activity,
                            String accessToken,
                            String authUid) {
        mUpdateActivity = activity;
        // The activity behind mUpdateActivity must be both a FragmentActivity and a
        // ChangeFragmentListener, and mUpdateActivity must be an AsyncTaskActivity, or these casts
        // throw ClassCastException.
        fragmentActivity = (FragmentActivity) mUpdateActivity.getJuActivity();
        changeFragmentListener = (ChangeFragmentListener) mUpdateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.authUid = authUid;
        mAsyncTaskActivity = (AsyncTaskActivity) mUpdateActivity;

        sError = null;
        NameValueVo parameters = new NameValueVo();
        parameters.put("authUid", authUid);
        parameters.put("access_token", accessToken);
        parameters.put("api_key", "YOUR_API_KEY");

        mNetworkCall = new NetworkCall(mUpdateActivity.getJuActivity(), this, parameters);
    }

    public void setRefreshCache(boolean refresh) {
        refreshCache = refresh;
    }

    @Override
    public void onPreExecute() {
        // With no pending error, this prepares the progress text that PUBLISH_PROGRESS shows. For
        // daily-limited screens it also starts a DailyLimitHttpTask on the thread pool and
        // registers it with the activity; any exception while starting that task is printed and
        // ignored.
        if (sError == null) {
            String mProgressText = mUpdateActivity.getJuActivity().getResources().getString(R.string.NON_FOLLOWERS_PROGRESS);
            statusVo = new StatusVoImpl();
            statusVo.setMessage(mProgressText);

            try {
                if (mUpdateActivity instanceof DailyLimitable) {
                    DailyLimitHttpTask httpTask = new DailyLimitHttpTask(mUpdateActivity);
                    AsyncTask<Void, Void, Void> task = httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    mAsyncTaskActivity.addAsyncTask(task);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... unused) {
        //Dummy Publish to show progress bar
        publishProgress(PUBLISH_PROGRESS);

        try {
            // Clearing this lets the catch block below tell whether an error was recorded during
            // this run. If one was, that error is shown; otherwise a generic 2303 unknown-error
            // status is built.
            sError = null;
            if (isCancelled()) {
                return null;
            }

            if (refreshCache) {
                // The refresh runs on its own plain thread and is never joined, so the list
                // request below starts at once and may run alongside it. A refresh error code is
                // stored in sError and published from that thread.
                publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));

                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ProcessConnectionsHttpTask processConnectionsHttpTask =
                                    new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
                            processConnectionsHttpTask.processConnectionExecute();
                            StatusVo statusVo = processConnectionsHttpTask.returnServerResponse();

                            if (statusVo.getBuffrErrorCode() != null) {
                                sError = statusVo;
                                publishProgress(PUBLISH_ERROR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                Thread thread = new Thread(r);
                thread.start();
            }

            if (isCancelled()) {
                return null;
            }

            // First load of the current list. A successful reply reaches onResponseReceived with
            // isSocialGraph false and is shown through LOAD_RESULT.
            mNetworkCall.createHTTPSConnection("/json/twitter/non-followers.html",
                    "GET",
                    Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);

            if (isCancelled()) {
                return null;
            }
            String calculationStatus = null;
            boolean repeated = false;

            // Polls the status endpoint until the state is anything but RUNNING. Example: the
            // replies RUNNING, RUNNING, COMPLETED make three requests, set repeated on the second
            // pass, and leave the loop with COMPLETED after about nine seconds of sleep.
            while (true) {
                isSocialGraph = true;
                // Reset before each request; only onResponseReceived sets it again, and only while
                // isSocialGraph is true.
                this.socialGraphStatusVo = null;
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html", "POST",
                        Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);

                // A failed check leaves no status; its error callback has reported the failure.
                if (this.socialGraphStatusVo == null) {
                    return null;
                }
                if (this.socialGraphStatusVo.getBuffrErrorCode() != null) {
                    //This code will be executed when there is an error encountered while running the call
                    sError = this.socialGraphStatusVo;
                    publishProgress(PUBLISH_ERROR);
                    return null;
                }

                // repeated becomes true from the second pass on, which happens only after a
                // RUNNING state. A later COMPLETED therefore means the calculation finished while
                // this task waited.
                if (calculationStatus != null) {
                    repeated = true;
                }

                calculationStatus = this.socialGraphStatusVo.getCurrentState();
                publishProgress(PUBLISH_STATUS);

                // A null state skips the sleep and, not being RUNNING, ends the loop at the check
                // below.
                if (calculationStatus != null) {
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        //Do nothing. This exception is thrown when the task is aborted during the sleep interval
                        return null;
                    }
                }

                //Call the social graph status again only, if it's running. Otherwise, break from the while loop
                if (!"RUNNING".equals(calculationStatus)) {
                    break;
                }
            }

            isSocialGraph = false;

            if (isCancelled()) {
                return null;
            }

            // After waiting, COMPLETED shows the new-result dialog only if a list was already
            // loaded. If no list has loaded yet, the list is fetched again whether or not the task
            // waited. COMPLETED on the first check with a list already loaded does nothing more.
            if (calculationStatus != null && "COMPLETED".equals(calculationStatus)) {
                // If the social graph calculation was done during this async execution, don't load the result

                if (repeated && isLoaded) {
                    publishProgress(SHOW_DIALOG);
                } else if (!isLoaded) {
                    mNetworkCall.createHTTPSConnection("/json/twitter/non-followers.html", "GET",
                            Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                    mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);
                }

            } else if (calculationStatus != null && "ERROR".equals(calculationStatus)) {
                // An ERROR state is published once more so the social-graph view shows it.
                publishProgress(PUBLISH_STATUS);
            }

        } catch (CancellationException ex) {
            //Don't do anything with this error
        } catch (Exception e) {
            e.printStackTrace();
            String mErrorText = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            if (sError == null) {
                sError = new StatusVoImpl();
                sError.setBuffrErrorCode(2303);
                sError.setMessage(mErrorText);
            }
            publishProgress(PUBLISH_ERROR);
        }
        return null;
    }

    /**
     * Builds the list on the UI thread from a loaded result. It hides the progress bar and, if the
     * result has an error code, shows its message. Otherwise it adds header views and sets a
     * NonFollowersAdapter on the list view. A null result only hides the progress bar.
     */
    public void load(ResultVo mNonFollowersResult, SocialGraphStatusVo socialGraphStatusVo) {
        mUpdateActivity.getProgressBar().setVisibility(View.GONE);

        if (mNonFollowersResult == null) {
            return;
        }

        if (mNonFollowersResult.getBuffrErrorCode() != null) {
            mUpdateActivity.getInfoTextView().setText(mNonFollowersResult.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        if (mUpdateActivity instanceof SocialGraphActivity) {
            SocialGraphActivity activity = ((SocialGraphActivity) mUpdateActivity);
            activity.setSocialGraphStatus(socialGraphStatusVo);
            activity.updateSocialGraphStatusView();
        }

        // A null list is treated as empty, so the empty-result header is shown and the adapter
        // gets an empty list rather than null.
        List<TwitterResultVo> twitterResultVoList = mNonFollowersResult.getTwitterResultVos();
        if (twitterResultVoList == null) {
            twitterResultVoList = new ArrayList<TwitterResultVo>();
        }

        if (twitterResultVoList.size() == 0) {
            TextView infoTextView = (TextView) mUpdateActivity.getJuActivity().getLayoutInflater()
                    .inflate(R.layout.v1_info_message, null);
            infoTextView.setText(R.string.NON_FOLLOWERS_NONE);
            mUpdateActivity.getListView().addHeaderView(infoTextView);
        }

        // The tweet text is used as a format string and filled with String.format using
        // getTotalSize(). All headers are added before setAdapter below, in this order: empty
        // message, tweet box, help text.
        if (mUpdateActivity instanceof TweetBoxActivity && twitterResultVoList.size() > 0) {
            TweetBoxActivity tweetBoxActivity = (TweetBoxActivity) mUpdateActivity;
            String tweetText = tweetBoxActivity.getTweetText();
            tweetText = String.format(tweetText, mNonFollowersResult.getTotalSize());
            tweetBoxActivity.getTweetEditText().setText(tweetText);
            mUpdateActivity.getListView().addHeaderView(tweetBoxActivity.getTweetBoxView());
        }

        if (twitterResultVoList.size() > 0) {

            TextView helpTextView = (TextView) mUpdateActivity.getJuActivity().getLayoutInflater()
                    .inflate(R.layout.v1_action_help_header, null);
            helpTextView.setText(R.string.NON_FOLLOWERS_TEXT);
            mUpdateActivity.getListView().addHeaderView(helpTextView);
        }

        NonFollowersAdapter mNonFollowersAdapter = new NonFollowersAdapter(mUpdateActivity,
                R.layout.v1_item_list_twitter,
                R.id.item_record_name,
                twitterResultVoList);
        mNonFollowersAdapter.setAccessToken(accessToken);
        mNonFollowersAdapter.setAuthUId(authUid);
        mNonFollowersAdapter.setFragment((Fragment) mUpdateActivity);
        mNonFollowersAdapter.setCursor(mNonFollowersResult.getCursor());
        mNonFollowersAdapter.setListView(mUpdateActivity.getListView());

        // With a cursor, a loading footer is added before setAdapter and removed right after. The
        // adapter keeps the footer through setFooterView, along with the cursor, for loading later
        // pages.
        if (mNonFollowersResult.getCursor() != null) {
            LayoutInflater inflater = (LayoutInflater) mUpdateActivity.getJuActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = inflater.inflate(R.layout.v1_loading, null);
            mUpdateActivity.getListView().addFooterView(footerView);
            mNonFollowersAdapter.setFooterView(footerView);

            mUpdateActivity.getListView().setAdapter(mNonFollowersAdapter);
            mUpdateActivity.getListView().removeFooterView(footerView);
        } else {
            mUpdateActivity.getListView().setAdapter(mNonFollowersAdapter);
        }

    }

    @Override
    public void onProgressUpdate(String... progress) {
        // Runs on the UI thread for each publishProgress call, with progress[0] as the command.
        // Nothing happens, not even the focus sync, unless the progress bar, the progress text
        // view and the info text view all exist.
        String command = progress[0];

        if (mUpdateActivity.getProgressBar() != null &&
                mUpdateActivity.getProgressTextView() != null &&
                mUpdateActivity.getInfoTextView() != null) {

            if (LOAD_RESULT.equals(command)) {
                mUpdateActivity.getProgressBar().setVisibility(View.GONE);
                mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
                load(mNonFollowersResult, socialGraphStatusVo);
            } else if (PUBLISH_ERROR.equals(command)) {
                // Error code 703 also opens the re-authenticate dialog; the message is shown
                // either way.
                if (sError.getBuffrErrorCode() != null &&
                        sError.getBuffrErrorCode().intValue() == 703) {
                    JUFUtil.showReAuthenticateDialog(fragmentActivity);
                }
                mUpdateActivity.getInfoTextView().setText(sError.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                mUpdateActivity.getProgressBar().setVisibility(View.GONE);
            } else if (PUBLISH_PROGRESS.equals(command)) {
                // statusVo holds either the progress text set in onPreExecute or a 916 status set
                // by onErrorReceived.
                mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
                mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
                mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
            } else if (PUBLISH_STATUS.equals(command)) {
                if (mUpdateActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity activity = ((SocialGraphActivity) mUpdateActivity);
                    activity.setSocialGraphStatus(socialGraphStatusVo);
                    activity.updateSocialGraphStatusView();
                }
            } else if (SHOW_DIALOG.equals(command)) {
                String graphName = mUpdateActivity.getJuActivity().getString(R.string.NON_FOLLOWERS_LOWERCASE);
                String title = mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE, graphName);
                String message = mUpdateActivity.getJuActivity().getString(
                        R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, graphName);

                // Offers the user a switch to a new NonFollowersFragment through the
                // change-fragment listener.
                JUFUtil.socialGraphStatusDialog((FragmentActivity) mUpdateActivity.getJuActivity(), new NonFollowersFragment(),
                        changeFragmentListener, title, message);
            } else if ((mUpdateActivity.getJuActivity().getResources().getString(R.string.NON_FOLLOWERS_PROGRESS)).equals(command)) {
                mUpdateActivity.getProgressTextView().setText(progress[0]);
                mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
                mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
            }

            //HACK: Sync the focus back to home activity.
            ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);

        }
    }

    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;
        sError = (StatusVo) responseFormat.getServerResponse();

        // Status code 3333 also cancels the task with interruption, so a pending sleep or a later
        // isCancelled check ends doInBackground. The error is published in every case.
        if (responseFormat.getStatusCode() == 3333) {
            super.cancel(true);
        }
        publishProgress(PUBLISH_ERROR);
    }

    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;

        // Routes the reply by isSocialGraph. A list reply is stored in mNonFollowersResult and, if
        // it has no error code, publishes LOAD_RESULT and sets isLoaded. A status reply is only
        // stored for the polling loop.
        if (!isSocialGraph) {
            mNonFollowersResult = (ResultVo) responseFormat.getServerResponse();
            if (mNonFollowersResult.getBuffrErrorCode() == null) {
                publishProgress(LOAD_RESULT);
                isLoaded = true;
            }

        } else {

            this.socialGraphStatusVo = (SocialGraphStatusVo) responseFormat.getServerResponse();
        }
    }

    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat responseFormat = (ResponseFormat) object;

        sError = (StatusVo) responseFormat.getServerResponse();

        // A 916 reply is shown as progress, using its own message, rather than as an error. Other
        // codes get the generic message unless the code is 703, which keeps the server text for
        // the re-authenticate case. A 500 status records the error without publishing it.
        if (Integer.valueOf(916).equals(sError.getBuffrErrorCode())) {
            statusVo = sError;
            publishProgress(PUBLISH_PROGRESS);
        } else {
            if (!Integer.valueOf(703).equals(sError.getBuffrErrorCode())) {
                sError.setMessage(mUpdateActivity.getJuActivity().getResources()
                        .getString(R.string.UNKNOWN_ERROR));
            }
            if (responseFormat.getStatusCode() != 500) {
                publishProgress(PUBLISH_ERROR);
            }
        }

        // A 404 on a list request, not on a status poll, also publishes SHOW_DIALOG, after any
        // error published above.
        if (responseFormat.getStatusCode() == 404 && !isSocialGraph) {
            publishProgress(SHOW_DIALOG);
        }

    }


}
