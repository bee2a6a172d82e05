/*
 * Loads the new-followers list for one Twitter account into a host fragment's list view, waiting
 * on a server-side social graph computation along the way. doInBackground sends every request
 * through one shared NetworkCall. Its callbacks store results in volatile fields and post string
 * tags with publishProgress. On the UI thread, onProgressUpdate switches on those tags, and load
 * builds the adapter, tweet box and info text. The isSocialGraph flag tells onResponseReceived
 * whether a reply is a follower result or a status poll. The static isLoaded flag, shared by all
 * instances, decides after the graph completes whether to show a dialog or fetch the list again.
 */
package com.synora.android.v1.twitter.recentfollowers.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.synora.android.R;
import com.synora.android.shared.util.JUFUtil;
import com.synora.android.shared.util.TwitterRecentUtil;
import com.synora.android.v1.activity.AsyncTaskActivity;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.SocialGraphActivity;
import com.synora.android.v1.activity.TweetBoxActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.fragment.RecentFollowersFirstTimeFragment;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.task.DailyLimitHttpTask;
import com.synora.android.v1.task.ProcessConnectionsHttpTask;
import com.synora.android.v1.twitter.recentfollowers.adapter.RecentFollowersAdapter;
import com.synora.android.v1.twitter.recentfollowers.fragment.RecentFollowersFragment;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.WhoResultVo;
import com.synora.android.v1.vo.WhoVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class RecentFollowersTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    /**
     * Set through setRefreshCache before execution; when true, doInBackground starts the
     * connection refresh on its own thread.
     */
    public boolean refreshCache;
    public String accessToken;
    public String authUid;
    public AsyncTaskActivity mAsyncTaskActivity;
    public ChangeFragmentListener changeFragmentListener;

    public UpdateActivity mUpdateActivity;
    public Fragment mFragment;

    /**
     * Written by callbacks on the worker thread and read by onProgressUpdate on the UI thread;
     * volatile makes each write visible there.
     */
    public volatile WhoResultVo mWhoResultVo;
    public volatile StatusVo statusVo;
    public volatile SocialGraphStatusVo socialGraphStatusVo;

    public NetworkCall mNetworkCall;
    public boolean isSocialGraph = false; // true while polling the social graph status

    /**
     * Error recorded by any step. PUBLISH_ERROR displays this field's message, and when it is
     * already set before execution, onPreExecute shows it instead of the progress text.
     */
    public volatile StatusVo sError = null;
    /**
     * Static, so a load by one instance is seen by later ones. It is set once a follower result
     * has been published and is never reset in this class.
     */
    public static volatile boolean isLoaded;

    public RecentFollowersTask(Fragment fragment, String accessToken, String authUId) {

        // The fragment must implement both UpdateActivity and AsyncTaskActivity, and its host must
        // be a ChangeFragmentListener, or these casts throw ClassCastException.
        this.mUpdateActivity = (UpdateActivity) fragment;
        this.changeFragmentListener = (ChangeFragmentListener) mUpdateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.authUid = authUId;
        this.mAsyncTaskActivity = (AsyncTaskActivity) mUpdateActivity;
        this.mFragment = fragment;


        // These params stay fixed for the task's life, so every request through mNetworkCall,
        // status polls included, sends the same account id and token.
        NameValueVo params = new NameValueVo();
        params.put("authUid", authUid);
        params.put("access_token", accessToken);
        params.put("api_key", "YOUR_API_KEY");

        mNetworkCall = new NetworkCall(mUpdateActivity.getJuActivity(), this, params);
    }

    public void setRefreshCache(boolean isRefresh) {
        this.refreshCache = isRefresh;
    }

    @Override
    public void onPreExecute() {


        // The progress message is prepared only when no earlier error is recorded, and the
        // daily-limit task started here is registered through addAsyncTask.
        if (sError == null && null != this.mUpdateActivity) {
            String status = this.mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_PROGRESS);

            //It didn't have error previously.
            statusVo = new StatusVoImpl();
            statusVo.setMessage(status);

            if (mUpdateActivity instanceof DailyLimitable) {
                try {
                    AsyncTask<Void, Void, Void> asyncTask = new DailyLimitHttpTask(mUpdateActivity).
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mAsyncTaskActivity.addAsyncTask(asyncTask);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (sError != null && null != this.mUpdateActivity) {
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        // Shows the message prepared in onPreExecute and hides the info text before any request
        // starts.
        publishProgress("PUBLISH_PROGRESS");

        try {
            // For daily-limit hosts, another DailyLimitHttpTask is started from a plain thread,
            // independent of this task's result.
            if (mUpdateActivity instanceof DailyLimitable) {
                Runnable runnable = new Runnable() {

                    public void run() {
                        try {
                            new DailyLimitHttpTask(mUpdateActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                new Thread(runnable).start();
            }

            // The refresh runs on its own thread and is not awaited. If its response carries an
            // error code, it stores that in sError and posts PUBLISH_ERROR while the follower
            // request goes on.
            if (refreshCache) {
                String refreshing = mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING);
                publishProgress(refreshing);

                Runnable runnable = new Runnable() {

                    public void run() {
                        try {
                            ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
                            processConnectionsHttpTask.processConnectionExecute();
                            StatusVo connectionStatusVo = processConnectionsHttpTask.returnServerResponse();

                            if (connectionStatusVo.getBuffrErrorCode() != null) {
                                sError = connectionStatusVo;
                                publishProgress("PUBLISH_ERROR");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                new Thread(runnable).start();
            }

            // check whether the task has been cancelled
            if (isCancelled()) return null;

            // isSocialGraph is still false here, so the reply lands in mWhoResultVo and, when
            // usable, is published as LOAD_RESULT and sets isLoaded.
            mNetworkCall.createHTTPSConnection("/json/twitter/new-followers-v2.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.WHO_RESULT_VO);
            // check whether the task has been cancelled
            if (isCancelled()) return null;

            boolean isShowDialog = false;
            String socialGraphStatus = null;
            // wait till status is complete or error
            while (true) {
                // Routes the status reply to socialGraphStatusVo; clearing that field first lets
                // the null check below spot a request that produced no status.
                isSocialGraph = true;
                socialGraphStatusVo = null;
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);

                // A failed check leaves no status; its error callback has reported the failure.
                if (socialGraphStatusVo == null) {
                    return null;
                }
                if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                    sError = socialGraphStatusVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }

                // A non-null state from the previous pass means the graph was seen at least once
                // before. For example, RUNNING then COMPLETED sets isShowDialog, while COMPLETED
                // on the first poll leaves it false.
                if (socialGraphStatus != null) {
                    isShowDialog = true;
                }

                socialGraphStatus = socialGraphStatusVo.getCurrentState();
                publishProgress("PUBLISH_STATUS");

                // check whether the task has been cancelled
                if (isCancelled()) return null;

                // The pause comes before the RUNNING test, so a final COMPLETED or ERROR state
                // also waits three seconds before the loop exits; a null state skips it.
                if (socialGraphStatus != null) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return null;
                    }
                }

                //  check whether the status is Running
                if (!"RUNNING".equals(socialGraphStatus)) {
                    isSocialGraph = false;
                    break;
                }
            }

            // On COMPLETED, if a list was already loaded and polling took more than one check,
            // SHOW_DIALOG is posted. If nothing was loaded yet, the list is fetched again. A
            // loaded list with a first-check completion leads to no further action.
            if (socialGraphStatus != null && "COMPLETED".equals(socialGraphStatus)) {
                if (isShowDialog && isLoaded) {
                    publishProgress("SHOW_DIALOG");
                } else if (!isLoaded) {
                    mNetworkCall.createHTTPSConnection("/json/twitter/new-followers-v2.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                    mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.WHO_RESULT_VO);
                    // The second fetch publishes by itself only results with no error code or with
                    // code 823. This forces LOAD_RESULT so that load shows whatever mWhoResultVo
                    // holds, including its error message.
                    if (!isLoaded) {
                        publishProgress("LOAD_RESULT");
                    }
                }
            } else if (socialGraphStatus != null && "ERROR".equals(socialGraphStatus)) {
                publishProgress("PUBLISH_STATUS");
            }

        } catch (CancellationException ex) {
            // task is cancelled. Do nothing.
        } catch (Exception ex) {
            // Unexpected failures keep any error already recorded; otherwise they fall back to
            // code 2303 with the generic message.
            String message = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);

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
     * Runs on the UI thread, and each early branch ends the method. A null result shows nothing
     * and an error code shows its message. A first-time result swaps in the first-time fragment
     * only if the listener's current fragment is exactly RecentFollowersFragment.
     */
    public void load(WhoResultVo resultVo, SocialGraphStatusVo socialGraphStatusVo) {

        mUpdateActivity.getProgressBar().setVisibility(View.GONE);

        if (resultVo == null) {
            return;
        }

        if (resultVo.getBuffrErrorCode() != null) {
            mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        if (resultVo.isFirstTime()) {
            if (changeFragmentListener.currentFragment().getClass() == RecentFollowersFragment.class) {
                FragmentTransaction fragmentTransaction = ((FragmentActivity) mUpdateActivity.getJuActivity())
                        .getSupportFragmentManager().beginTransaction();
                RecentFollowersFirstTimeFragment recentFollowersFirstTimeFragment = new RecentFollowersFirstTimeFragment();

                fragmentTransaction.replace(R.id.home_content, recentFollowersFirstTimeFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
            return;
        }

        if (mUpdateActivity instanceof SocialGraphActivity) {
            SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
            socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
            socialGraphActivity.updateSocialGraphStatusView();
        }

        // An empty or missing list still gets an adapter with no cursor, alongside the
        // no-followers text and the tweet box message.
        List<WhoVo> whos = resultVo.getWhos();

        if (whos == null) {
            whos = new ArrayList<>();
        }

        if (whos.size() == 0) {
            String noResults = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_NONE);
            mUpdateActivity.getInfoTextView().setText(noResults);
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            String tweetMessageString = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_STATS_NONE_ANDROID);
            prepareTweetBox(tweetMessageString);

            RecentFollowersAdapter recentFollowersAdapter = fetchAdapter(null, whos);
            recentFollowersAdapter.setFragment(mFragment);
            mUpdateActivity.getListView().setAdapter(recentFollowersAdapter);

            return;
        }

        String tweetStatusStr = null;
        // deltaCount picks the tweet text. 0 and 1 use fixed strings, and any other value is
        // formatted in, so 7 yields the many-followers string filled with 7.
        if (resultVo.getDeltaCount() == 0) {
            tweetStatusStr = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_STATS_NONE_ANDROID);
        } else if (resultVo.getDeltaCount() == 1) {
            tweetStatusStr = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_ONE_TWEET_ANDROID);
        } else {
            String fmt = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_FOLLOWED_ME_MANY_TWEET_ANDROID);
            tweetStatusStr = String.format(fmt, resultVo.getDeltaCount());
        }

        prepareTweetBox(tweetStatusStr);

        // The adapter is built from the list returned by TwitterRecentUtil.createWhoList, not from
        // whos.
        List<WhoVo> listFollowers = TwitterRecentUtil.createWhoList(resultVo.getWhos(), null);

        RecentFollowersAdapter recentFollowersAdapter = fetchAdapter(resultVo.getCursor(), listFollowers);
        // With a cursor, the adapter gets the last item's timestamp and the loading footer view.
        // Adding a footer before setAdapter makes ListView wrap the adapter with footer support,
        // and removing it right after keeps it off screen.
        if (resultVo.getCursor() != null) {
            recentFollowersAdapter.setLastTimeStamp(listFollowers.get(listFollowers.size() - 1).getTimestamp());

            LayoutInflater inflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.v1_loading, null);

            mUpdateActivity.getListView().addFooterView(view);
            recentFollowersAdapter.setFooterView(view);
            mUpdateActivity.getListView().setAdapter(recentFollowersAdapter);
            mUpdateActivity.getListView().removeFooterView(view);

        } else {
            mUpdateActivity.getListView().setAdapter(recentFollowersAdapter);
        }
    }

    /**
     * Every adapter gets the account's token and id, the list view and the cursor; empty results
     * pass a null cursor.
     */
    public final RecentFollowersAdapter fetchAdapter(String cursor, List<WhoVo> listFollowers) {

        RecentFollowersAdapter recentFollowersAdapter = new RecentFollowersAdapter(
                mUpdateActivity, R.layout.v1_item_list_twitter, R.id.item_record_name, listFollowers);
        recentFollowersAdapter.setAccessToken(accessToken);
        recentFollowersAdapter.setAuthUId(authUid);
        recentFollowersAdapter.setCursor(cursor);
        recentFollowersAdapter.setListView(mUpdateActivity.getListView());

        return recentFollowersAdapter;
    }

    /**
     * Only TweetBoxActivity hosts get the message. The text is set before the header is added, so
     * it is still updated when addHeaderView throws and the exception is ignored.
     */
    public final void prepareTweetBox(String tweetMessageString) {
        if (mUpdateActivity instanceof TweetBoxActivity) {
            TweetBoxActivity tweetBoxActivity = (TweetBoxActivity) mUpdateActivity;
            tweetBoxActivity.getTweetEditText().setText(tweetMessageString);
            try {
                mUpdateActivity.getListView().addHeaderView(tweetBoxActivity.getTweetBoxView());
            } catch (IllegalStateException ex) {
                //View already added to List View
            }
        }
    }

    @Override
    public void onProgressUpdate(String... values) {
        String progressType = values[0];
        // Any missing view drops the whole update, including the focus-view toggle at the end.
        if (mUpdateActivity.getProgressBar() == null || mUpdateActivity.getProgressTextView() == null || mUpdateActivity.getInfoTextView() == null) {
            return;
        }

        // Tags come from publishProgress in this class. LOAD_RESULT renders mWhoResultVo,
        // PUBLISH_ERROR shows sError, PUBLISH_PROGRESS shows statusVo, PUBLISH_STATUS pushes the
        // graph status to SocialGraphActivity hosts, and SHOW_DIALOG opens the social graph
        // dialog.
        if ("LOAD_RESULT".equals(progressType)) {
            load(mWhoResultVo, socialGraphStatusVo);
        } else if ("PUBLISH_ERROR".equals(progressType)) {
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            mUpdateActivity.getProgressBar().setVisibility(View.GONE);
            if (sError.getBuffrErrorCode() != null && sError.getBuffrErrorCode() == 703) {
                //AccessTokenExpired
                JUFUtil.showReAuthenticateDialog((FragmentActivity) mUpdateActivity.getJuActivity());
            }
        } else if ("PUBLISH_PROGRESS".equals(progressType)) {
            mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
            mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        } else if ("PUBLISH_STATUS".equals(progressType)) {
            if (mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
                socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                socialGraphActivity.updateSocialGraphStatusView();
            }
        } else if ("SHOW_DIALOG".equals(progressType)) {
            String followersText = mUpdateActivity.getJuActivity().getString(R.string.WHO_FOLLOWED_ME_LOWERCASE);
            String titleResultTruncated = mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE, followersText);

            String contentResultTruncated =
                    mUpdateActivity.getJuActivity().getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, followersText);

            // The dialog gets a new RecentFollowersFragment and the change-fragment listener,
            // along with the title and body built above.
            JUFUtil.socialGraphStatusDialog((FragmentActivity) mUpdateActivity.getJuActivity(), new RecentFollowersFragment(), changeFragmentListener, titleResultTruncated, contentResultTruncated);
        }

        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailedWithError(Object responseFormat) {
        sError = (StatusVo) ((ResponseFormat) responseFormat).getServerResponse();

        // Status code 3333 cancels the task with interruption. AsyncTask skips onProgressUpdate
        // for a cancelled task, so that error is then not displayed.
        if (((ResponseFormat) responseFormat).getStatusCode() == 3333) {
            cancel(true);
        }

        publishProgress("PUBLISH_ERROR");
    }

    @Override
    public void onResponseReceived(Object responseFormat) {
        // isSocialGraph routes the reply. Follower results are published only with no error code
        // or with code 823; other coded results are kept for the forced LOAD_RESULT after a
        // completed graph.
        if (!isSocialGraph) {
            mWhoResultVo = (WhoResultVo) ((ResponseFormat) responseFormat).getServerResponse();
            if (mWhoResultVo.getBuffrErrorCode() == null) {
                publishProgress("LOAD_RESULT");
                isLoaded = true;
            } else if (mWhoResultVo.getBuffrErrorCode() == 823) {
                publishProgress("LOAD_RESULT");
                isLoaded = true;
            }
        } else {
            socialGraphStatusVo = (SocialGraphStatusVo) ((ResponseFormat) responseFormat).getServerResponse();
        }
    }

    @Override
    public void onErrorReceived(Object responseFormat) {
        sError = (StatusVo) ((ResponseFormat) responseFormat).getServerResponse();

        // Code 916 only re-shows the progress message. Code 703 keeps the server text and later
        // brings up the re-authenticate dialog. Every other code gets the generic unknown-error
        // text.
        if (Integer.valueOf(916).equals(sError.getBuffrErrorCode())) {
            publishProgress("PUBLISH_PROGRESS");
        } else {
            if (!Integer.valueOf(703).equals(sError.getBuffrErrorCode())) {
                sError.setMessage(mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            }
            publishProgress("PUBLISH_ERROR");
        }
    }
}
