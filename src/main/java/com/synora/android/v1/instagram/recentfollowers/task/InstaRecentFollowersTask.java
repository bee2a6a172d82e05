/*
 * Fetches a list of recent followers from a server and shows it in the host screen's list. It then
 * polls a social-graph status endpoint on the background thread until the reported state is no
 * longer RUNNING. Server replies arrive through the ConnectionCallbacks methods, which store them
 * in volatile fields and call publishProgress with a string key. onProgressUpdate runs on the UI
 * thread and acts on that key: it shows progress, an error or the status, opens a dialog, or calls
 * load to fill the list. isSocialGraph decides which field a reply is stored in, and isLoaded
 * decides what happens once the status reaches COMPLETED.
 */
package com.synora.android.v1.instagram.recentfollowers.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.R;
import com.synora.android.shared.util.InstaRecentUtil;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.fragment.RecentFollowersFirstTimeFragment;
import com.synora.android.v1.instagram.recentfollowers.adapter.InstaRecentFollowersAdapter;
import com.synora.android.v1.instagram.recentfollowers.fragment.InstaRecentFollowersActivity;
import com.synora.android.v1.instagram.vo.InstaRecentResultVo;
import com.synora.android.v1.instagram.vo.InstaRecentVo;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Runs as an AsyncTask with no input and no result, publishing string keys as progress; it also
 * serves as the callback target of its own NetworkCall.
 */
public class InstaRecentFollowersTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {
    /**
     * asyncTaskActivity and mAsyncTaskActivity hold the same object, the constructor's
     * updateActivity, cast to AsyncTaskActivity.
     */
    public AsyncTaskActivity asyncTaskActivity;
    public AsyncTaskActivity mAsyncTaskActivity;
    public UpdateActivity mUpdateActivity;
    /**
     * The same updateActivity object, cast to Fragment.
     */
    public Fragment fragment;
    public ChangeFragmentListener changeFragmentListener;

    public String accessToken;
    public String authUid;

    /**
     * These three fields are written by the network callbacks and doInBackground and read by
     * onProgressUpdate on the UI thread, so they are volatile.
     */
    public volatile InstaRecentResultVo resultVo;
    public volatile SocialGraphStatusVo socialGraphStatusVo;
    public volatile StatusVo statusVo;

    public NetworkCall mNetworkCall;
    /**
     * Set true by onResponseReceived once a result list without an error code has been queued for
     * display.
     */
    public boolean isLoaded = false;

    /**
     * While true, onResponseReceived stores replies as social-graph status rather than as the
     * follower result.
     */
    public boolean isSocialGraph = false;
    /**
     * Read only at the start of doInBackground, so it must be set before execute.
     */
    public boolean refreshCache;

    /**
     * Holds the latest error to show. If it is already set when the task starts, onPreExecute only
     * shows its message.
     */
    public volatile StatusVo sError = null;

    /**
     * updateActivity must also be a Fragment and an AsyncTaskActivity, and its getJuActivity must
     * implement ChangeFragmentListener, or these casts throw ClassCastException.
     */
    public InstaRecentFollowersTask(UpdateActivity updateActivity, String accessToken, String authUid) {

        mUpdateActivity = updateActivity;
        fragment = (Fragment) updateActivity;
        asyncTaskActivity = (AsyncTaskActivity) updateActivity;
        changeFragmentListener = (ChangeFragmentListener) updateActivity.getJuActivity();

        this.accessToken = accessToken;
        this.authUid = authUid;

        mAsyncTaskActivity = (AsyncTaskActivity) updateActivity;
        // These parameters are given to mNetworkCall once and go with every request it makes,
        // including each status poll.
        NameValueVo parameters = new NameValueVo();
        parameters.put("authUid", authUid);
        parameters.put("access_token", accessToken);
        parameters.put("api_key", "YOUR_API_KEY");

        mNetworkCall = new NetworkCall(updateActivity.getJuActivity(), this, parameters);

    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    /**
     * Runs on the UI thread before doInBackground and prepares the progress message that the first
     * PUBLISH_PROGRESS shows.
     */
    @Override
    public void onPreExecute() {

        if (sError == null) {
            String message = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_PROGRESS);
            statusVo = new StatusVoImpl();
            statusVo.setMessage(message);

            // Screens that implement DailyLimitable also start a daily-limit task on the thread
            // pool, in parallel with this one. It is registered with the activity, and any failure
            // to start it is only printed.
            if (mUpdateActivity instanceof DailyLimitable) {
                try {
                    DailyLimitHttpTask dailyLimitTask = new DailyLimitHttpTask(mUpdateActivity);
                    AsyncTask<Void, Void, Void> asyncTask = dailyLimitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mAsyncTaskActivity.addAsyncTask(asyncTask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }

    }

    /**
     * The steps are an optional refresh thread, a first fetch of followers, then status polling
     * with a possible second fetch.
     */
    @Override
    public Void doInBackground(Void... voids) {
        publishProgress("PUBLISH_PROGRESS");
        try {

            // The refresh runs on its own thread that is never joined, so it overlaps the fetch
            // below. If it returns an error code, it sets sError and publishes PUBLISH_ERROR.
            if (refreshCache) {

                String message = mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING);
                publishProgress(message);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {

                            ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
                            processConnectionsHttpTask.processConnectionExecute();
                            StatusVo statusVo = processConnectionsHttpTask.returnServerResponse();
                            Integer errorCode = statusVo.getBuffrErrorCode();

                            if (errorCode != null) {
                                sError = statusVo;
                                publishProgress("PUBLISH_ERROR");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };

                Thread thread = new Thread(runnable);
                thread.start();

            }

            // isSocialGraph is still false here, so this reply goes to resultVo, and a reply
            // without an error code is displayed at once.
            mNetworkCall.createHTTPSConnection("/json/instagram/new-followers.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTA_RECENT_RESULT_VO);

            if (isCancelled()) {
                return null;
            }

            // From here on, replies are stored in socialGraphStatusVo. socialGraphStatusVo is read
            // right after each executeRequest, so the callback must already have run.
            isSocialGraph = true;
            String prevState = null;
            boolean wasRunning = false;
            // Poll the social graph status until it is no longer running
            for (; ; ) {
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);

                if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                    sError = socialGraphStatusVo;
                    publishProgress("PUBLISH_ERROR");
                    break;
                }

                // wasRunning is true from the second poll on if the previous poll gave a non-null
                // state. For example, polls returning RUNNING then COMPLETED set it on the second
                // pass; a first poll of COMPLETED leaves it false.
                if (prevState != null) {
                    wasRunning = true;
                }

                prevState = socialGraphStatusVo.getCurrentState();
                publishProgress("PUBLISH_STATUS");

                if (isCancelled()) {
                    return null;
                }

                // Waits 3 seconds between polls. A null state skips the wait and ends the loop
                // below, because null is not "RUNNING".
                try {
                    if (prevState != null)
                        Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // cancel(true) interrupts this thread during the wait, which ends the task
                    // here.
                    return null;
                }

                // Any state other than RUNNING ends polling.
                if (!"RUNNING".equals(prevState)) {
                    isSocialGraph = false;
                    if (prevState != null && "COMPLETED".equals(prevState)) {
                        // If a list is already shown and the calculation was seen in progress, the
                        // user is asked through a dialog instead of the list being replaced. If no
                        // list was shown yet, the followers are fetched again, and isSocialGraph
                        // is false by now so the reply fills resultVo.
                        if (wasRunning && isLoaded) {
                            publishProgress("SHOW_DIALOG");
                        } else if (!isLoaded) {
                            mNetworkCall.createHTTPSConnection("/json/instagram/new-followers.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTA_RECENT_RESULT_VO);
                            // If the second fetch also failed to load, LOAD_RESULT still runs
                            // load. load hides the progress bar and shows the error message, or
                            // just returns when resultVo is null.
                            if (!isLoaded)
                                publishProgress("LOAD_RESULT");
                        }
                    } else if (prevState != null && "ERROR".equals(prevState)) {
                        // Publishes the ERROR status again so the status view shows it.
                        publishProgress("PUBLISH_STATUS");
                    }
                    break;
                }
            }

        } catch (CancellationException e) {
            //do nothing
        } catch (Exception e) {

            String message = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);

            // Keeps an error already recorded by a callback. Otherwise it records the generic
            // message with code 2303.
            if (sError == null) {
                sError = new StatusVoImpl();
                sError.setBuffrErrorCode(2303);
                sError.setMessage(message);
            }

            publishProgress("PUBLISH_ERROR");
        }

        return null;
    }

    /**
     * Runs on the UI thread from onProgressUpdate and always hides the progress bar first.
     */
    public void load(InstaRecentResultVo recentExtendedResult, SocialGraphStatusVo socialGraphStatusVo) {

        mUpdateActivity.getProgressBar().setVisibility(View.GONE);

        if (recentExtendedResult == null) {
            return;
        }

        if (recentExtendedResult.getBuffrErrorCode() != null) {
            mUpdateActivity.getInfoTextView().setText(recentExtendedResult.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        } else {
            // A first-time result swaps in RecentFollowersFirstTimeFragment, but only when the
            // current fragment's class is exactly InstaRecentFollowersActivity. The list is not
            // touched in either case.
            if (recentExtendedResult.isFirstTime()) {
                Fragment staticFragment;

                if (mUpdateActivity.getJuActivity() instanceof FragmentActivity) {
                    if (changeFragmentListener.currentFragment().getClass() == InstaRecentFollowersActivity.class) {
                        staticFragment = new RecentFollowersFirstTimeFragment();
                        FragmentTransaction fragmentTransaction = ((FragmentActivity) mUpdateActivity.getJuActivity()).getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.home_content, staticFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }

                return;
            } else {
                if (mUpdateActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity mSocialGraphActivity = (SocialGraphActivity) mUpdateActivity;
                    mSocialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                    mSocialGraphActivity.updateSocialGraphStatusView();
                }
            }

        }
        List<InstaRecentVo> instaRecentList = recentExtendedResult.getWhos();

        // An empty result shows the none message and sets an empty adapter, so rows from an
        // earlier load do not stay visible.
        if (instaRecentList == null || instaRecentList.size() == 0) {
            String message = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_NONE);
            mUpdateActivity.getInfoTextView().setText(message);
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            InstaRecentFollowersAdapter warningAdapter = fetchAdapter(null, new ArrayList<InstaRecentVo>());
            mUpdateActivity.getListView().setAdapter(warningAdapter);
            return;
        }

        List<InstaRecentVo> instaRecents = InstaRecentUtil.createWhoRecent(recentExtendedResult.getWhos(), null);

        InstaRecentFollowersAdapter adapter = fetchAdapter(recentExtendedResult.getCursor(), instaRecents);
        // The last timestamp comes from the last item of the converted list, and the latest one
        // comes from the server result.
        adapter.setLastTimeStamp(instaRecents.get(instaRecents.size() - 1).getTimestamp());
        adapter.setLatestTimeStamp(recentExtendedResult.getLatestCheckTimestamp());

        // A non-null cursor means more results can be paged in. The loading footer is added before
        // setAdapter, which makes ListView wrap the adapter so footers can be used later. The
        // footer is then removed at once, and the adapter keeps the view.
        if (recentExtendedResult.getCursor() != null) {
            LayoutInflater inflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View progressView = inflater.inflate(R.layout.v1_loading, null);
            mUpdateActivity.getListView().addFooterView(progressView);
            adapter.setFooterView(progressView);
            mUpdateActivity.getListView().setAdapter(adapter);
            mUpdateActivity.getListView().removeFooterView(progressView);
        } else {
            mUpdateActivity.getListView().setAdapter(adapter);
        }
    }

    /**
     * Builds an adapter over the given items, with the row layout, credentials, cursor and list
     * view it needs. A null cursor is passed when there is no further page.
     */
    public final InstaRecentFollowersAdapter fetchAdapter(String cursor, List<InstaRecentVo> instaRecentVos) {
        InstaRecentFollowersAdapter adapter = new InstaRecentFollowersAdapter(mUpdateActivity, R.layout.v1_item_list_instagram, R.id.item_list_instagram_textView_name, instaRecentVos);
        adapter.setAccessToken(accessToken);
        adapter.setAuthUId(authUid);
        adapter.setCursor(cursor);
        adapter.setListView(mUpdateActivity.getListView());
        return adapter;
    }

    /**
     * Ignores every key while any of the three views is missing. Each key is a string published by
     * doInBackground or a callback.
     */
    @Override
    public void onProgressUpdate(String... progress) {

        String showProgress = progress[0];
        if (mUpdateActivity.getProgressBar() != null && mUpdateActivity.getProgressTextView() != null && mUpdateActivity.getInfoTextView() != null) {
            if ("LOAD_RESULT".equals(showProgress)) {
                load(resultVo, socialGraphStatusVo);
            } else if ("PUBLISH_ERROR".equals(showProgress)) {
                // sError must be set before PUBLISH_ERROR is published; every caller in this class
                // sets it first.
                mUpdateActivity.getInfoTextView().setText(sError.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                mUpdateActivity.getProgressBar().setVisibility(View.GONE);
            } else if ("PUBLISH_PROGRESS".equals(showProgress)) {
                // Shows the message that onPreExecute prepared. A 916 error also lands here,
                // because onErrorReceived publishes PUBLISH_PROGRESS for it.
                mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
                mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
                mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
            } else if ("PUBLISH_STATUS".equals(showProgress)) {

                if (mUpdateActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity mSocialGraphActivity = (SocialGraphActivity) mUpdateActivity;
                    mSocialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                    mSocialGraphActivity.updateSocialGraphStatusView();
                }
            } else if ("SHOW_DIALOG".equals(showProgress)) {
                Context context = mUpdateActivity.getJuActivity();
                String recentFeatureName = context.getString(R.string.WHO_FOLLOWED_ME_LOWERCASE);
                String title = context.getString(R.string.NEW_RESULT_TITLE, recentFeatureName);
                String message = context.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, recentFeatureName);
                // The dialog gets a new results fragment and the change listener; the host context
                // must be a FragmentActivity.
                InstaRecentFollowersActivity fragment = new InstaRecentFollowersActivity();
                JUFUtil.socialGraphStatusDialog((FragmentActivity) context, fragment, changeFragmentListener, title, message);
            }
            ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
        }

    }

    /**
     * Error code 3333 cancels the task with interrupt, so the isCancelled checks and the sleep in
     * doInBackground end the run early.
     */
    @Override
    public void onConnectionFailedWithError(Object pObject) {
        ResponseFormat responseFormat = (ResponseFormat) pObject;
        sError = (StatusVo) responseFormat.getServerResponse();

        if (sError.getBuffrErrorCode() == 3333) {
            this.cancel(true);
        }

        publishProgress("PUBLISH_ERROR");
    }

    /**
     * Routes each reply by isSocialGraph. isLoaded is set right after publishing, while the actual
     * display happens later on the UI thread.
     */
    @Override
    public void onResponseReceived(Object pObject) {
        ResponseFormat responseFormat = (ResponseFormat) pObject;
        if (!isSocialGraph) {
            resultVo = (InstaRecentResultVo) responseFormat.getServerResponse();

            if (resultVo != null && resultVo.getBuffrErrorCode() == null) {
                publishProgress("LOAD_RESULT");
                isLoaded = true;
            }
        } else {
            socialGraphStatusVo = (SocialGraphStatusVo) responseFormat.getServerResponse();
        }
    }

    /**
     * Error code 916 keeps the progress view showing rather than an error. For any other code
     * except 703, the server's message is replaced with the generic unknown-error text.
     */
    @Override
    public void onErrorReceived(Object pObject) {
        ResponseFormat responseFormat = (ResponseFormat) pObject;
        sError = (StatusVo) responseFormat.getServerResponse();

        if (sError.getBuffrErrorCode() == 916) {
            publishProgress("PUBLISH_PROGRESS");
        } else {

            if (sError.getBuffrErrorCode() != 703) {
                sError.setMessage(mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            }

            publishProgress("PUBLISH_ERROR");
        }

    }
}
