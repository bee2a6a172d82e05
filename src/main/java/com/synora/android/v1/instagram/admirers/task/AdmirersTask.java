/*
 * Loads an Instagram admirers list off the main thread and keeps the host screen's progress bar,
 * progress text and info text in step with it. onPreExecute shows progress and starts a
 * daily-limit task, then doInBackground requests admirers, polls the social-graph status until it
 * stops being RUNNING, and may then ask for the admirers again or offer a dialog. Network replies
 * come back through the ConnectionCallbacks methods, which store results in volatile fields and
 * post a string tag through publishProgress. onProgressUpdate switches on that tag to touch the
 * views. The isSocialGraph flag tells onResponseReceived which reply type to expect, and the
 * static isLoaded flag is shared by every instance.
 */
package com.synora.android.v1.instagram.admirers.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.util.StringUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.v1.analytics.GATracker;
import com.synora.android.v1.instagram.admirers.fragment.AdmirersFragment;
import com.synora.android.v1.instagram.vo.InstagramAdmirerVo;
import com.synora.android.v1.instagram.vo.InstagramResultAdmirerVo;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.task.DailyLimitHttpTask;
import com.synora.android.v1.task.ProcessConnectionsHttpTask;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Progress values are never display text: each is one of the tag constants below, read by
 * onProgressUpdate, apart from the REFRESHING string, which matches no branch and changes nothing.
 */
public class AdmirersTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    private static final String PUBLISH_PROGRESS = "PUBLISH_PROGRESS";
    private static final String PUBLISH_ERROR = "PUBLISH_ERROR";
    private static final String PUBLISH_STATUS = "PUBLISH_STATUS";
    private static final String LOAD_RESULT = "LOAD_RESULT";
    private static final String SHOW_DIALOG = "SHOW_DIALOG";

    public AdmirerActivityInterface mAdmirerInterfaceActivity;
    public NetworkCall mNetworkCall;
    public boolean refreshCache;
    public boolean shouldUpdateUI;
    /**
     * Holds the progress message built in onPreExecute, which the PUBLISH_PROGRESS branch shows.
     */
    public volatile StatusVo statusVo;
    public boolean isSocialGraph = false;
    public volatile SocialGraphStatusVo socialGraphStatusVo;
    /**
     * Set by onResponseReceived from the background thread and read on the main thread by the
     * LOAD_RESULT branch, hence volatile.
     */
    public volatile InstagramResultAdmirerVo resultVo;
    public AsyncTaskActivity mAsyncTaskActivity;
    /**
     * Static, so once any task has received an admirers result without an error code, later tasks
     * see true too. It decides whether a finished calculation reloads data or only offers the
     * dialog.
     */
    public static volatile boolean isLoaded;
    public FragmentActivity fragmentActivity;
    public ChangeFragmentListener changeFragmentListener;

    /**
     * Any non-null value makes onPreExecute skip the request setup and show this message instead.
     */
    public volatile StatusVo sError = null;     //Can be accessed by several threads. So making it volatile.

    /**
     * The interface object is cast to AsyncTaskActivity and its activity to FragmentActivity and
     * ChangeFragmentListener, so the host has to implement all of these or the constructor throws
     * ClassCastException.
     */
    public AdmirersTask(AdmirerActivityInterface mAdmirerInterfaceActivity) {
        this.mAdmirerInterfaceActivity = mAdmirerInterfaceActivity;
        this.fragmentActivity = (FragmentActivity) mAdmirerInterfaceActivity.getJuActivity();
        this.changeFragmentListener = (ChangeFragmentListener) mAdmirerInterfaceActivity.getJuActivity();
        this.mAsyncTaskActivity = (AsyncTaskActivity) mAdmirerInterfaceActivity;

        String accessToken = UserProfileManager.getInstance().getAccessToken();
        String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
        final NameValueVo params = new NameValueVo();
        params.put("authUid", authUId);
        params.put("access_token", accessToken);
        params.put("api_key", "YOUR_API_KEY");
        // A cursor is sent only when the host holds a non-empty one, so the first request fetches
        // the first page and later ones continue from the cursor set by onResponseReceived.
        if (!StringUtil.isEmpty(mAdmirerInterfaceActivity.getCursor())) {
            params.put("cursor", mAdmirerInterfaceActivity.getCursor());
        }

        // One NetworkCall serves every request this task makes, with this task as its callback
        // target, so all replies reach the methods below.
        this.mNetworkCall = new NetworkCall(mAdmirerInterfaceActivity.getJuActivity(), AdmirersTask.this, params);
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public void setShouldUpdateUI(boolean shouldUpdateUI) {
        this.shouldUpdateUI = shouldUpdateUI;
    }

    @Override
    public void onPreExecute() {
        // sError is still null on a fresh task, so the else branch runs only when an error was set
        // before the task started.
        if (sError == null) {
            String status = mAdmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.ADMIRERS_PROGRESS);
            statusVo = new StatusVoImpl();
            statusVo.setMessage(status);

            if (shouldUpdateUI) {
                mAdmirerInterfaceActivity.getProgressTextView().setText(status);
                mAdmirerInterfaceActivity.getProgressBar().setVisibility(View.VISIBLE);
                mAdmirerInterfaceActivity.getInfoTextView().setVisibility(View.GONE);
            }

            // The daily-limit task runs on the shared thread pool next to this one and is
            // registered with the activity; a failure to start it is only printed and does not
            // stop the admirers load.
            try {
                final AsyncTask<Void, Void, Void> dailyLimitHttpTask =
                        new DailyLimitHttpTask(mAdmirerInterfaceActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                mAsyncTaskActivity.addAsyncTask(dailyLimitHttpTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mAdmirerInterfaceActivity.getProgressBar().setVisibility(View.GONE);
            mAdmirerInterfaceActivity.getInfoTextView().setText(sError.getMessage());
            mAdmirerInterfaceActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... params) {

        // Shows the message prepared in onPreExecute once the background work begins.
        publishProgress(PUBLISH_PROGRESS);

        try {
            if (refreshCache) {
                publishProgress(mAdmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.REFRESHING));

                // The refresh runs on its own plain thread, so the admirers request below does not
                // wait for it. Only a reply carrying an error code is reported, through sError and
                // PUBLISH_ERROR.
                Runnable r = new Runnable() {
                    public void run() {
                        try {
                            ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mAdmirerInterfaceActivity.getJuActivity());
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
                new Thread(r).start();

            }

            if (isCancelled())
                return null;

            // First admirers request. Its reply goes to onResponseReceived while isSocialGraph is
            // still false, so it fills resultVo.
            mNetworkCall.createHTTPSConnection("/json/instagram/admirer/admirers.html",
                    "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_ADMIRER_VO);

            if (isCancelled()) {
                return null;
            }

            // From here on, replies are read as social-graph status objects until the flag is
            // cleared after the loop.
            isSocialGraph = true;
            String currentState = null;
            boolean idlePreviously = false;
            while (true) {
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html",
                        "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);

                // This reads the field that onResponseReceived fills for this request, so that
                // callback must already have stored a status when executeRequest returns.
                if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                    sError = socialGraphStatusVo;
                    publishProgress(PUBLISH_ERROR);
                    return null;
                }

                // currentState is non-null here only if an earlier pass got a state, and the loop
                // only repeats after RUNNING. So idlePreviously ends true only when at least one
                // RUNNING reply came before the final one.
                if (currentState != null) {
                    idlePreviously = true;
                }
                currentState = socialGraphStatusVo.getCurrentState();

                publishProgress(PUBLISH_STATUS);

                if (isCancelled()) {
                    return null;
                }

                // The 3-second wait also runs on the last pass. For replies RUNNING then
                // COMPLETED, the task sleeps twice, about 6 seconds, before leaving the loop; a
                // null state skips the wait and ends the loop.
                if (currentState != null) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return null;
                    }
                }

                // Any state other than RUNNING, null included, ends polling.
                if (!"RUNNING".equals(currentState))
                    break;
            }

            // Clearing the flag sends the admirers reply below to resultVo again.
            isSocialGraph = false;
            if (currentState != null && "COMPLETED".equals(currentState)) {
                // The dialog appears only when the calculation was seen running during this task
                // and some task has already loaded data. With no earlier load, the list is fetched
                // again instead.
                if (idlePreviously && isLoaded) {
                    publishProgress(SHOW_DIALOG);
                }
                else if (!isLoaded) {
                    mNetworkCall.createHTTPSConnection("/json/instagram/admirer/admirers.html",
                            "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                    mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_ADMIRER_VO);

                    // onResponseReceived posts LOAD_RESULT and sets isLoaded itself when the reply
                    // has no error code, so this extra post covers only a reply that left isLoaded
                    // false.
                    if (!isLoaded)
                        publishProgress(LOAD_RESULT);
                }
            } else if (currentState != null && "ERROR".equals(currentState)) {
                // An ERROR state is passed to the status view through the same path as each
                // polling update.
                publishProgress(PUBLISH_STATUS);
            }
        } catch (CancellationException e) {
            //Nothing we have cancelled it.
        } catch (Exception e) {
            // Any other failure becomes the unknown-error message with code 2303, unless a
            // callback already stored a more specific error.
            String error = mAdmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            if (sError == null) {
                sError = new StatusVoImpl();
                sError.setBuffrErrorCode(2303);
                sError.setMessage(error);
            }
            publishProgress(PUBLISH_ERROR);
        }
        return null;
    }

    @Override
    public void onProgressUpdate(String... progress) {
        String type = progress[0];

        // If any of the three views is missing, every tag is dropped.
        if (mAdmirerInterfaceActivity.getProgressBar() == null ||
                mAdmirerInterfaceActivity.getProgressTextView() == null ||
                mAdmirerInterfaceActivity.getInfoTextView() == null
                ) {
            return;
        }

        // With UI updates off, only LOAD_RESULT has an effect, and it just advances the host's
        // next-page progress bar.
        if (shouldUpdateUI) {
            if (LOAD_RESULT.equals(type)) {
                load(resultVo, socialGraphStatusVo);
            } else if (PUBLISH_ERROR.equals(type)) {
                // Error code 931 also opens the re-authenticate dialog, and the message is still
                // shown below it.
                if (sError.getBuffrErrorCode() != null && sError.getBuffrErrorCode() == 931) {
                    JUFUtil.showReAuthenticateDialog(fragmentActivity);
                }

                mAdmirerInterfaceActivity.getInfoTextView().setText(sError.getMessage());
                mAdmirerInterfaceActivity.getInfoTextView().setVisibility(View.VISIBLE);
                mAdmirerInterfaceActivity.getProgressBar().setVisibility(View.GONE);
            } else if (PUBLISH_PROGRESS.equals(type)) {
                mAdmirerInterfaceActivity.getProgressTextView().setText(statusVo.getMessage());
                mAdmirerInterfaceActivity.getProgressBar().setVisibility(View.VISIBLE);
                mAdmirerInterfaceActivity.getInfoTextView().setVisibility(View.GONE);
            } else if (PUBLISH_STATUS.equals(type)) {
                // Only a SocialGraphActivity host shows status, so other hosts ignore status
                // updates.
                if (mAdmirerInterfaceActivity instanceof SocialGraphActivity) {
                    ((SocialGraphActivity) mAdmirerInterfaceActivity).setSocialGraphStatus(socialGraphStatusVo);
                    ((SocialGraphActivity) mAdmirerInterfaceActivity).updateSocialGraphStatusView();
                }
            } else if (SHOW_DIALOG.equals(type)) {
                // The context is cast to FragmentActivity for the dialog, which offers to switch
                // to a new AdmirersFragment through the listener.
                Context context = this.mAdmirerInterfaceActivity.getJuActivity();
                String admirersName = context.getString(R.string.ADMIRERS_LOWERCASE);
                String title = context.getString(R.string.NEW_RESULT_TITLE, admirersName);
                String message = context.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, admirersName);
                AdmirersFragment fragment = new AdmirersFragment();
                JUFUtil.socialGraphStatusDialog((FragmentActivity) context,
                        fragment, changeFragmentListener, title, message);
            }
        } else {
            if (LOAD_RESULT.equals(type)) {
                mAdmirerInterfaceActivity.updateNextProgressBar();
            }
        }
    }

    /**
     * Draws one admirers result: the progress bar is always hidden first, then an error message, a
     * locked-status handler, an empty-list message or the list itself is shown.
     */
    public void load(InstagramResultAdmirerVo resultVo, SocialGraphStatusVo socialGraphStatusVo) {

        mAdmirerInterfaceActivity.getProgressBar().setVisibility(View.GONE);

        // A null result leaves only the hidden progress bar, with no message.
        if (resultVo == null)
            return;

        if (resultVo.getBuffrErrorCode() != null) {
            mAdmirerInterfaceActivity.getInfoTextView().setText(resultVo.getMessage());
            mAdmirerInterfaceActivity.getInfoTextView().setVisibility(View.VISIBLE);
        } else {
            // social graph status.
            if (mAdmirerInterfaceActivity instanceof SocialGraphActivity) {
                ((SocialGraphActivity) mAdmirerInterfaceActivity).setSocialGraphStatus(socialGraphStatusVo);
                ((SocialGraphActivity) mAdmirerInterfaceActivity).updateSocialGraphStatusView();
            }

            // admirers result.
            if (!resultVo.getStatus().equalsIgnoreCase("UNLOCKED")) {
                // Any status other than UNLOCKED, in any letter case, is passed to the host to
                // handle, and no list is shown.
                mAdmirerInterfaceActivity.handleAdmirerStatus(resultVo);
            } else {
                final List<InstagramAdmirerVo> instagramAdmirerVoList = resultVo.getRecords();

                // A null or empty record list shows the no-admirers text and logs an analytics
                // event. The early return skips the focus-view lines below.
                if (instagramAdmirerVoList == null || instagramAdmirerVoList.size() == 0) {
                    final String noResults = mAdmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.NO_ADMIRERS_FOUND);
                    mAdmirerInterfaceActivity.getInfoTextView().setText(noResults);
                    mAdmirerInterfaceActivity.getInfoTextView().setVisibility(View.VISIBLE);
                    Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_NO_ADMIRERS, null);
                    return;
                } else {
                    mAdmirerInterfaceActivity.updateAdmirers();
                }

            }

            View juFocusView = ((HomeActivity)mAdmirerInterfaceActivity.getJuActivity()).getJuFocusView();
            juFocusView.setVisibility(View.VISIBLE);
            juFocusView.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the failure as the error to show. Status code 3333 also cancels the task, so the
     * background loop's isCancelled checks end it.
     */
    @Override
    public void onConnectionFailedWithError(Object object) {
        ResponseFormat response = (ResponseFormat) object;
        sError = (StatusVo) response.getServerResponse();
        if (response.getStatusCode() == 3333) {
            cancel(true);
        }
        publishProgress(PUBLISH_ERROR);
    }

    /**
     * Called once for each request; the isSocialGraph flag decides whether the reply is an
     * admirers result or a social-graph status.
     */
    @Override
    public void onResponseReceived(Object object) {
        ResponseFormat response = (ResponseFormat) object;

        // For an UNLOCKED result, the records, when present, and the next cursor are handed to the
        // host before the screen is told to load.
        if (!isSocialGraph) {
            resultVo = (InstagramResultAdmirerVo) response.getServerResponse();
            if (resultVo.getBuffrErrorCode() == null) {
                if (resultVo.getStatus().equalsIgnoreCase("UNLOCKED")) {
                    if (resultVo.getRecords() != null) {
                        mAdmirerInterfaceActivity.setAdmirersVosResult(resultVo.getRecords());
                    }
                    mAdmirerInterfaceActivity.setCursor(resultVo.getCursor());
                }

                // isLoaded is set only for a result with no error code, and only after LOAD_RESULT
                // is posted.
                publishProgress(LOAD_RESULT);
                isLoaded = true;
            }
        } else {
            // Only stored here; the polling loop in doInBackground reads it.
            socialGraphStatusVo = (SocialGraphStatusVo) response.getServerResponse();
        }

    }

    /**
     * Error code 916 reposts the progress message instead of an error. Code 703 keeps the server's
     * own message, and every other code has it replaced by the unknown-error text before
     * PUBLISH_ERROR is posted.
     */
    @Override
    public void onErrorReceived(Object object) {
        ResponseFormat response = (ResponseFormat) object;
        sError = (StatusVo) response.getServerResponse();
        if (Integer.valueOf(916).equals(sError.getBuffrErrorCode())) {
            publishProgress(PUBLISH_PROGRESS);
        } else {
            if (!Integer.valueOf(703).equals(sError.getBuffrErrorCode())) {
                sError.setMessage(mAdmirerInterfaceActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            }
            publishProgress(PUBLISH_ERROR);
        }
    }
}
