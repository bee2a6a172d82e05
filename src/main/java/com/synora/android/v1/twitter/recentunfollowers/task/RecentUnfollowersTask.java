/*
 * Loads the recent unfollowers list, shows it in the hosting screen, and keeps polling the
 * social-graph calculation until it is no longer running. onPreExecute prepares the progress
 * message and may start a daily-limit task. doInBackground sends the list request and can start a
 * connections refresh on its own thread. It then polls the status endpoint every 3000 ms. Results
 * come back through the NetworkCall callbacks, which store them in volatile fields and publish
 * string tokens. onProgressUpdate then acts on each token on the UI thread: it draws the list
 * through load, shows an error, refreshes the status view, or offers a dialog. isSocialGraph tells
 * onResponseReceived which kind of response it is reading.
 */
package com.synora.android.v1.twitter.recentunfollowers.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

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
import com.synora.android.v1.fragment.RecentUnFollowersFirstTimeFragment;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.task.DailyLimitHttpTask;
import com.synora.android.v1.task.ProcessConnectionsHttpTask;
import com.synora.android.v1.twitter.recentunfollowers.adapter.RecentUnfollowersAdapter;
import com.synora.android.v1.twitter.recentunfollowers.fragment.RecentUnfollowersFragment;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.WhoResultVo;
import com.synora.android.v1.vo.WhoVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class RecentUnfollowersTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public String accessToken;
    public String authUid;
    public UpdateActivity mUpdateActivity;
    public NetworkCall mNetworkCall;
    public AsyncTaskActivity mAsyncTaskActivity;
    public ChangeFragmentListener changeFragmentListener;

    public boolean refreshCache;
    /**
     * Static, so a value set by one task is still seen by later instances; it becomes true once a
     * list response has been published for loading, and it decides between a dialog and a reload
     * when the calculation completes.
     */
    public static volatile boolean isLoaded = false;
    /**
     * Must be true while a status request is in flight and false for list requests, because
     * onResponseReceived casts the response according to it.
     */
    public boolean isSocialGraph = false;
    /**
     * Holds the error that PUBLISH_ERROR displays. A value set before execute makes onPreExecute
     * show it instead of preparing progress.
     */
    public volatile StatusVo sError = null;
    public volatile StatusVo statusVo;
    public volatile WhoResultVo resultVo;
    public volatile SocialGraphStatusVo socialGraphStatusVo;

    public RecentUnfollowersTask(UpdateActivity activity, String accessToken, String authUid) {
        this.mUpdateActivity = activity;
        changeFragmentListener = (ChangeFragmentListener) activity.getJuActivity();
        this.accessToken = accessToken;
        this.authUid = authUid;
        mAsyncTaskActivity = (AsyncTaskActivity) mUpdateActivity;
        NameValueVo nameValueObjectCompositions = new NameValueVo();
        nameValueObjectCompositions.put("authUid", authUid);
        nameValueObjectCompositions.put("access_token", accessToken);
        nameValueObjectCompositions.put("api_key", "YOUR_API_KEY");
        // The same NetworkCall and parameter set serve both the list endpoint and the status
        // endpoint.
        this.mNetworkCall = new NetworkCall(mUpdateActivity.getJuActivity(), this, nameValueObjectCompositions);
    }

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    @Override
    public void onPreExecute() {
        if (sError == null && mUpdateActivity != null) {
            String message = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_UNFOLLOWED_ME_PROGRESS);
            statusVo = new StatusVoImpl();
            statusVo.setMessage(message);
            // The daily-limit task only runs for screens marked DailyLimitable. It is registered
            // with the activity, and a failure to start it is only printed.
            if (mUpdateActivity instanceof DailyLimitable) {
                try {
                    DailyLimitHttpTask dailyLimitHttpTask = (DailyLimitHttpTask)
                            new DailyLimitHttpTask(mUpdateActivity).executeOnExecutor(THREAD_POOL_EXECUTOR);
                    mAsyncTaskActivity.addAsyncTask(dailyLimitHttpTask);
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        } else if (sError != null && mUpdateActivity != null) {
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        publishProgress("PUBLISH_PROGRESS");
        try {
            // The refresh thread is started and never joined, so the list request goes ahead while
            // it runs; its error, if any, reaches the screen through sError and PUBLISH_ERROR.
            if (refreshCache) {
                publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ProcessConnectionsHttpTask processConnectionHttpTask
                                    = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
                            processConnectionHttpTask.processConnectionExecute();
                            StatusVo resultStatusVo = processConnectionHttpTask.returnServerResponse();
                            if (resultStatusVo.getBuffrErrorCode() != null) {
                                sError = resultStatusVo;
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

            if(isCancelled()) {
                return null;
            }

            String serviceName = "/json/twitter/new-unfollowers-v2.html";
            mNetworkCall.createHTTPSConnection(serviceName, "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            // The response arrives through onResponseReceived with isSocialGraph still false,
            // which may already publish LOAD_RESULT before polling begins.
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.WHO_RESULT_VO);

            if(isCancelled()) {
                return null;
            }

            String st = null;
            // Becomes true on a poll only if an earlier poll returned a state. Because any state
            // other than RUNNING ends the loop, true means an earlier poll reported RUNNING.
            boolean wasRunningAtLeastOnce = false;
            // Poll the social graph status until it is no longer running
            while (true) {
                isSocialGraph = true;
                // Cleared before each request so that a request producing no status response is
                // noticed below and ends the polling.
                socialGraphStatusVo = null;
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);
                if (socialGraphStatusVo == null) {
                    break;
                }
                if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                    sError = socialGraphStatusVo;
                    publishProgress("PUBLISH_ERROR");
                    break;
                } else {
                    if (st != null) {
                        wasRunningAtLeastOnce = true;
                    }
                    st = socialGraphStatusVo.getCurrentState();
                    publishProgress("PUBLISH_STATUS");
                    if(isCancelled()) {
                        return null;
                    }
                    // The 3000 ms pause runs whenever a state came back, so even a COMPLETED
                    // result waits once before it is acted on.
                    if (st != null) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            return null;
                        }
                    }
                    if ("RUNNING".equals(st)) {
                        continue;
                    } else {
                        // Cleared before any reload so that the following list response is parsed
                        // as a WhoResultVo.
                        isSocialGraph = false;
                        if (st != null && "COMPLETED".equals(st)) {
                            // Example: polls return RUNNING, then COMPLETED, and a list is already
                            // shown. Then wasRunningAtLeastOnce and isLoaded are both true, and
                            // the user is asked through a dialog. If no list was loaded yet, the
                            // list is requested again instead.
                            if (wasRunningAtLeastOnce && isLoaded) {
                                publishProgress("SHOW_DIALOG");
                            } else if (!isLoaded) {
                                // Cleared so that a reload which yields no response does not draw
                                // the earlier result again.
                                resultVo = null;
                                mNetworkCall.createHTTPSConnection("/json/twitter/new-unfollowers-v2.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.WHO_RESULT_VO);
                                // onResponseReceived already publishes LOAD_RESULT on success, so
                                // this extra publish happens only when the reload did not set
                                // isLoaded. In that case load gets whatever resultVo holds,
                                // possibly null, and at least hides the progress bar.
                                if (!isLoaded) {
                                    publishProgress("LOAD_RESULT");
                                }
                            }
                        } else if (st != null && "ERROR".equals(st)) {
                            publishProgress("PUBLISH_STATUS");
                        }
                        break;
                    }
                }
            }
        } catch(CancellationException ex) {
            return null;
        }
        catch (Exception e) {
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
     * Always hides the progress bar first. It then shows one of three outcomes: the server's error
     * text, the first-time screen, or the list with its tweet box.
     */
    public void load(WhoResultVo resultVo, SocialGraphStatusVo socialGraphStatusVo) {
        mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        if (resultVo == null) {
            return;
        }
        if (resultVo.getBuffrErrorCode() != null) {
            mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        } else if (resultVo.isFirstTime()) {
            // The swap happens only when the current fragment's class is exactly
            // RecentUnfollowersFragment. It uses commitAllowingStateLoss, so it still goes through
            // if the activity state was already saved.
            if (mUpdateActivity.getJuActivity() instanceof FragmentActivity
                    && changeFragmentListener.currentFragment().getClass() == RecentUnfollowersFragment.class) {
                FragmentTransaction transaction = ((FragmentActivity) mUpdateActivity.getJuActivity())
                        .getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.home_content, new RecentUnFollowersFirstTimeFragment());
                transaction.commitAllowingStateLoss();
            }
        } else {
            if (mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity activity = (SocialGraphActivity) mUpdateActivity;
                activity.setSocialGraphStatus(socialGraphStatusVo);
                activity.updateSocialGraphStatusView();
            }
            List<WhoVo> resultList = resultVo.getWhos();
            if (resultList == null) {
                resultList = new ArrayList<WhoVo>();
            }
            RecentUnfollowersAdapter adapter;
            Context context = mUpdateActivity.getJuActivity();
            // With no entries, the adapter gets a null cursor, so no further pages are requested.
            if (resultList.size() == 0) {
                String message = context.getResources().getString(R.string.WHO_UNFOLLOWED_ME_NONE);
                mUpdateActivity.getInfoTextView().setText(message);
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                message = context.getResources().getString(R.string.WHO_UNFOLLOWED_ME_STATS_NONE_ANDROID);
                prepareTweetBox(message);
                adapter = fetchAdapter(null, resultList);
                mUpdateActivity.getListView().setAdapter(adapter);
            } else {
                String message;
                // The tweet text depends on the delta count. A count of 0 or 1 uses a fixed
                // string, and any other count, such as 4, is formatted into the plural string.
                if (resultVo.getDeltaCount() == 0) {
                    message = context.getResources().getString(R.string.WHO_UNFOLLOWED_ME_STATS_NONE_ANDROID);
                } else if (resultVo.getDeltaCount() == 1) {
                    message = context.getResources().getString(R.string.WHO_UNFOLLOWED_ME_ONE_TWEET_ANDROID);
                } else {
                    message = String.format(context.getResources().getString(R.string.WHO_UNFOLLOWED_ME_MANY_TWEET_ANDROID), resultVo.getDeltaCount());
                }
                prepareTweetBox(message);
                // The displayed list is rebuilt from the server entries. The adapter's last
                // timestamp comes from the final entry of that list, and its latest timestamp
                // comes from the server's check time.
                resultList = TwitterRecentUtil.createWhoList(resultVo.getWhos(), null);
                adapter = fetchAdapter(resultVo.getCursor(), resultList);
                adapter.setLastTimeStamp(resultList.get(resultList.size() - 1).getTimestamp());
                adapter.setLatestTimeStamp(resultVo.getLatestCheckTimestamp());
                // The footer is added before setAdapter so that the ListView wraps the adapter
                // with footer support. It is removed straight after, and the adapter keeps the
                // view through setFooterView.
                if (resultVo.getCursor() != null) {
                    LayoutInflater inflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View loadingView = inflater.inflate(R.layout.v1_loading, null);
                    mUpdateActivity.getListView().addFooterView(loadingView);
                    adapter.setFooterView(loadingView);
                    mUpdateActivity.getListView().setAdapter(adapter);
                    mUpdateActivity.getListView().removeFooterView(loadingView);
                } else {
                    mUpdateActivity.getListView().setAdapter(adapter);
                }
            }
        }
    }

    /**
     * The cursor given here is what the adapter uses for paging; null means there is no next page.
     */
    public final RecentUnfollowersAdapter fetchAdapter(String cursor, List<WhoVo> result) {
        RecentUnfollowersAdapter adapter = new RecentUnfollowersAdapter(mUpdateActivity,
                R.layout.v1_item_list_twitter, R.id.item_record_name, result);
        adapter.setAccessToken(accessToken);
        adapter.setAuthUId(authUid);
        adapter.setCursor(cursor);
        adapter.setListView(mUpdateActivity.getListView());
        return adapter;
    }

    /**
     * Adds the tweet box as a header on every call, so it must run before setAdapter, as load
     * does.
     */
    public final void prepareTweetBox(String message) {
        if (mUpdateActivity instanceof TweetBoxActivity) {
            TweetBoxActivity tweetBoxActivity = (TweetBoxActivity) mUpdateActivity;
            tweetBoxActivity.getTweetEditText().setText(message);
            mUpdateActivity.getListView().addHeaderView(tweetBoxActivity.getTweetBoxView());
        }
    }

    @Override
    public void onProgressUpdate(String... progress) {
        String message = progress[0];
        // Tokens are dropped unless the progress bar, progress text and info text views all exist.
        if (mUpdateActivity.getProgressBar() != null
                && mUpdateActivity.getProgressTextView() != null
                && mUpdateActivity.getInfoTextView() != null) {
            if ("LOAD_RESULT".equals(message)) {
                load(resultVo, socialGraphStatusVo);
            } else if ("PUBLISH_ERROR".equals(message)) {
                mUpdateActivity.getInfoTextView().setText(sError.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                mUpdateActivity.getProgressBar().setVisibility(View.GONE);
                // Code 703 also opens the re-authentication dialog, and onErrorReceived keeps the
                // server's own message for that code.
                if (sError.getBuffrErrorCode() != null && sError.getBuffrErrorCode() == 703) {
                    JUFUtil.showReAuthenticateDialog((FragmentActivity) mUpdateActivity.getJuActivity());
                }
            } else if ("PUBLISH_PROGRESS".equals(message)) {
                mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
                mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
                mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
            } else if ("PUBLISH_STATUS".equals(message)) {
                if (mUpdateActivity instanceof SocialGraphActivity) {
                    SocialGraphActivity activity = (SocialGraphActivity) mUpdateActivity;
                    activity.setSocialGraphStatus(socialGraphStatusVo);
                    activity.updateSocialGraphStatusView();
                }
            } else if ("SHOW_DIALOG".equals(message)) {
                String whoIncludingList = mUpdateActivity.getJuActivity().getString(R.string.WHO_UNFOLLOWED_ME_LOWERCASE);
                String newResultPopupTitle = mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE, whoIncludingList);
                String message1 = mUpdateActivity.getJuActivity()
                        .getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, whoIncludingList);
                JUFUtil.socialGraphStatusDialog(((FragmentActivity) mUpdateActivity.getJuActivity()),
                        new RecentUnfollowersFragment(), changeFragmentListener
                        , newResultPopupTitle, message1);
            }
            ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
            ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionFailedWithError(Object responseFormatObject) {
        ResponseFormat responseFormat = (ResponseFormat) responseFormatObject;
        sError = (StatusVo) responseFormat.getServerResponse();
        // Status code 3333 cancels the task with interruption, so doInBackground stops at its next
        // isCancelled check or during its sleep.
        if (responseFormat.getStatusCode() == 3333) {
            cancel(true);
        }
        publishProgress("PUBLISH_ERROR");
        isSocialGraph = !isSocialGraph;
    }

    @Override
    public void onResponseReceived(Object responseFormatObject) {
        ResponseFormat responseFormat = (ResponseFormat) responseFormatObject;
        // While isSocialGraph is true, responses are stored as status for the polling loop.
        // Otherwise they are read as the list.
        if (!isSocialGraph) {
            resultVo = (WhoResultVo) responseFormat.getServerResponse();
            if (resultVo.getBuffrErrorCode() == null) {
                publishProgress("LOAD_RESULT");
                isLoaded = true;
            } else {
                // Error code 823 is still drawn, and load then shows that response's message in
                // the info text.
                if (resultVo.getBuffrErrorCode() == 823) {
                    publishProgress("LOAD_RESULT");
                    isLoaded = true;
                }
            }
        } else {
            socialGraphStatusVo = (SocialGraphStatusVo) responseFormat.getServerResponse();
        }
    }

    @Override
    public void onErrorReceived(Object responseFormatObject) {
        ResponseFormat responseFormat = (ResponseFormat) responseFormatObject;
        sError = (StatusVo) responseFormat.getServerResponse();
        // Code 916 only re-shows the progress display. All other codes except 703 get the generic
        // unknown-error text before the error is published.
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
