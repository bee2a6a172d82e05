/*
 * Fetches an Instagram account's recent-unfollowers result in the background and drives a screen's
 * progress bar, info text and list from it. doInBackground asks for the result, then polls the
 * social-graph status every three seconds while it reads RUNNING, and once it reads COMPLETED it
 * may fetch again or offer a refresh dialog. Network replies come back through the
 * ConnectionCallbacks methods, which store them in the volatile fields and call publishProgress
 * with a string command. onProgressUpdate then acts on that command on the UI thread. The
 * isSocialGraph flag tells onResponseReceived which kind of reply to expect, so it must match the
 * request being made.
 */
package com.synora.android.v1.instagram.recentunfollowers.task;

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
import com.synora.android.v1.fragment.RecentUnFollowersFirstTimeFragment;
import com.synora.android.v1.instagram.recentunfollowers.adapter.InstaRecentUnfollowersAdapter;
import com.synora.android.v1.instagram.recentunfollowers.fragment.InstaRecentUnfollowersActivity;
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

public class InstaRecentUnfollowersTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    /**
     * One call object serves every request; its parameters are fixed in the constructor, and each
     * reply is reported back to this task through the ConnectionCallbacks methods.
     */
    public NetworkCall mNetworkCall;
    public UpdateActivity mUpdateActivity;
    public AsyncTaskActivity mAsyncTaskActivity;

    public String accessToken;
    public String authUid;

    public boolean refreshCache;

    public Fragment fragment;
    public ChangeFragmentListener changeFragmentListener;

    /**
     * These four fields are written by doInBackground, the callbacks or the refresh thread, and
     * are read in onProgressUpdate on the UI thread.
     */
    public volatile StatusVo statusVo;
    public volatile StatusVo sError;
    public volatile InstaRecentResultVo resultVo;
    public volatile SocialGraphStatusVo socialGraphStatusVo;

    /**
     * Set once an error-free result has been published for display; doInBackground reads it after
     * polling to choose between fetching again and offering the refresh dialog.
     */
    public boolean isLoaded = false;
    /**
     * True while status polls run, so onResponseReceived stores the reply as a SocialGraphStatusVo
     * instead of a result.
     */
    public boolean isSocialGraph = false;

    /**
     * The casts require the host to be both a Fragment and an AsyncTaskActivity, and its
     * getJuActivity to be a ChangeFragmentListener; otherwise construction throws
     * ClassCastException.
     */
    public InstaRecentUnfollowersTask(UpdateActivity mUpdateActivity, String accessToken, String authUid) {
        super();

        this.mUpdateActivity = mUpdateActivity;
        this.fragment = (Fragment) mUpdateActivity;
        this.changeFragmentListener = (ChangeFragmentListener) mUpdateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.authUid = authUid;

        this.mAsyncTaskActivity = (AsyncTaskActivity) mUpdateActivity;

        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");

        // Passing this as the callbacks ties every executeRequest made through mNetworkCall to
        // this task's onResponseReceived, onConnectionFailedWithError and onErrorReceived.
        this.mNetworkCall = new NetworkCall(mUpdateActivity.getJuActivity(), this, nameValueVo);
    }

    /**
     * doInBackground reads this flag once, so it only has effect if set before the task is
     * executed.
     */
    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    @Override
    public void onPreExecute() {
        // With no earlier error, this prepares the progress text; if sError was already set, its
        // message is shown in the info view instead.
        if (sError == null) {

            String waitingForResult = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_UNFOLLOWED_ME_PROGRESS);
            // PUBLISH_PROGRESS reads its text from statusVo, so it is created here, before
            // doInBackground publishes that command.
            statusVo = new StatusVoImpl();
            statusVo.setMessage(waitingForResult);

            // The daily-limit request runs in parallel on the thread pool and is registered with
            // the host through addAsyncTask; any failure to start it is only printed.
            if (mUpdateActivity instanceof DailyLimitable) {
                try {
                    DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask(mUpdateActivity);
                    AsyncTask<Void, Void, Void> task = dailyLimitHttpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mAsyncTaskActivity.addAsyncTask(task);
                } catch (Exception eCookie) {
                    eCookie.printStackTrace();
                }
            }
        } else {
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... params) {

        // The first command shows the progress bar with statusVo's text and hides the info text.
        publishProgress(new String[]{"PUBLISH_PROGRESS"});

        try {

            // The connection processing runs on its own thread and is never joined, so the result
            // request below goes ahead while it runs; if it returns an error code, it publishes
            // that error itself.
            if(refreshCache) {

                publishProgress(new String[]{mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING)});

                Runnable processConnectionRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
                            processConnectionsHttpTask.processConnectionExecute();
                            StatusVo statusVo = processConnectionsHttpTask.returnServerResponse();
                            if((statusVo.getBuffrErrorCode() != null)) {
                                InstaRecentUnfollowersTask.this.sError = statusVo;
                                InstaRecentUnfollowersTask.this.publishProgress(new String[]{"PUBLISH_ERROR"});
                            }
                        } catch (Exception eCookie) {
                            eCookie.printStackTrace();
                        }
                    }
                };

                Thread processConnectionThread = new Thread(processConnectionRunnable);
                processConnectionThread.start();
            }

            // isSocialGraph is still false here, so onResponseReceived stores resultVo and, when
            // it has no error code, publishes LOAD_RESULT and sets isLoaded.
            mNetworkCall.createHTTPSConnection("/json/instagram/new-unfollowers.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTA_RECENT_RESULT_VO);

            if (isCancelled()) {
                return null;
            }

            // From here on, replies are status replies.
            isSocialGraph = true;

            String socialGraphCurrentState = null;
            boolean isFreshTask = false;

            // Poll the social graph status until it is no longer running
            do {
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);

                // socialGraphStatusVo is expected to have been filled by onResponseReceived; a
                // status carrying an error code stops the task.
                if ((socialGraphStatusVo.getBuffrErrorCode() != null)) {
                    sError = socialGraphStatusVo;
                    publishProgress(new String[]{"PUBLISH_ERROR"});
                    return null;
                } else {

                    // isFreshTask turns true from the second pass on. For example, with states
                    // RUNNING then COMPLETED, the second pass sees the earlier "RUNNING" and sets
                    // it, while a first reply of COMPLETED ends the loop with it still false.
                    if(socialGraphCurrentState != null) {
                        isFreshTask = true;
                    }

                    socialGraphCurrentState = socialGraphStatusVo.getCurrentState();
                    publishProgress(new String[]{"PUBLISH_STATUS"});
                }

                if (isCancelled()) {
                    return null;
                }

                // A wait of 3000 ms follows every poll with a non-null state, the last one
                // included; an interrupt, such as from cancel(true), ends the task.
                if (socialGraphCurrentState != null) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ie) {
                        return null;
                    }
                }

            } while ("RUNNING".equals(socialGraphCurrentState));

            // Cleared so a second result request below is stored in resultVo.
            isSocialGraph = false;

            // If the result was already shown and the graph was still being computed, the user is
            // asked whether to refresh; if nothing was shown yet, the result is fetched again. If
            // shown and not fresh, nothing happens.
            if (socialGraphCurrentState != null && "COMPLETED".equals(socialGraphCurrentState)) {
                if(isFreshTask && isLoaded) {
                    publishProgress(new String[]{"SHOW_DIALOG"});
                } else if(!isLoaded) {
                    mNetworkCall.createHTTPSConnection("/json/instagram/new-unfollowers.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                    mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTA_RECENT_RESULT_VO);
                    // The callback has already published LOAD_RESULT for an error-free reply, so
                    // this runs only when the second fetch also produced no usable result.
                    if(!isLoaded)
                        publishProgress(new String[]{"LOAD_RESULT"});
                }
            } else if (socialGraphCurrentState != null && "ERROR".equals(socialGraphCurrentState)) {
                // An ERROR state is passed to the status view again.
                publishProgress(new String[]{"PUBLISH_STATUS"});
            }
        } catch (CancellationException ce) {
        } catch (Exception e) {
            // An error already stored by a callback is kept; otherwise a generic error with code
            // 2303 and the unknown-error text is created.
            String unknownError = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            if (this.sError == null) {
                this.sError = new StatusVoImpl();
                this.sError.setBuffrErrorCode(2303);
                this.sError.setMessage(unknownError);
            }

            publishProgress(new String[]{"PUBLISH_ERROR"});
        }

        return null;
    }

    /**
     * load runs on the UI thread. It always hides the progress bar, then handles, in this order:
     * no result, an error code, a first-time result, a non-empty list, and an empty list.
     */
    public void load(InstaRecentResultVo resultVo, SocialGraphStatusVo socialGraphStatusVo) {

        this.mUpdateActivity.getProgressBar().setVisibility(View.GONE);

        if(resultVo == null) {
            return;
        }

        if((resultVo.getBuffrErrorCode() != null)) {
            mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        if (resultVo.isFirstTime()) {

            // The first-time screen replaces content only when the host is a FragmentActivity and
            // the current fragment's class is exactly InstaRecentUnfollowersActivity;
            // commitAllowingStateLoss lets the commit proceed even after state is saved.
            if(!(mUpdateActivity.getJuActivity() instanceof FragmentActivity) ||
                    changeFragmentListener.currentFragment().getClass() != InstaRecentUnfollowersActivity.class) {
                return;
            }

            FragmentTransaction fragmentTransaction = ((FragmentActivity) mUpdateActivity.getJuActivity()).getSupportFragmentManager().beginTransaction();
            Fragment fragment = new RecentUnFollowersFirstTimeFragment();
            fragmentTransaction.replace(R.id.home_content, fragment);
            fragmentTransaction.commitAllowingStateLoss();

            return;
        }

        // Hosts that show social-graph status receive the status that came with this result.
        if(mUpdateActivity instanceof SocialGraphActivity) {
            SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
            socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
            socialGraphActivity.updateSocialGraphStatusView();
        }

        List<InstaRecentVo> instaRecentVoList = resultVo.getWhos();
        if (instaRecentVoList != null && instaRecentVoList.size() != 0) {

            // The last entry of the converted list supplies lastTimeStamp, while latestTimeStamp
            // comes from the result's latest check time.
            List<InstaRecentVo> newInstaRecentVoList = InstaRecentUtil.createWhoRecent(resultVo.getWhos(), null);
            InstaRecentUnfollowersAdapter profileList = fetchAdapter(resultVo.getCursor(), newInstaRecentVoList);

            InstaRecentVo instaRecentVo = newInstaRecentVoList.get(newInstaRecentVoList.size() - 1);
            profileList.setLastTimeStamp(instaRecentVo.getTimestamp());
            profileList.setLatestTimeStamp(resultVo.getLatestCheckTimestamp());

            // A non-null cursor means more pages exist. Adding a footer before setAdapter makes
            // ListView wrap the adapter so footers can be shown; the view is then removed from the
            // list and handed to the adapter.
            if (resultVo.getCursor() != null) {
                LayoutInflater vi = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = vi.inflate(R.layout.v1_loading, null);

                mUpdateActivity.getListView().addFooterView(v);
                profileList.setFooterView(v);
                mUpdateActivity.getListView().setAdapter(profileList);
                mUpdateActivity.getListView().removeFooterView(v);
            } else {
                mUpdateActivity.getListView().setAdapter(profileList);
            }

            return;
        }

        // A null or empty list shows the none message and installs an empty adapter with no
        // cursor, which replaces any rows shown before.
        String whoUnfollowedMessage = mUpdateActivity.getJuActivity().getResources().getString(R.string.WHO_UNFOLLOWED_ME_NONE);
        mUpdateActivity.getInfoTextView().setText(whoUnfollowedMessage);
        mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);

        InstaRecentUnfollowersAdapter profileList = fetchAdapter(null, new ArrayList<InstaRecentVo>());
        mUpdateActivity.getListView().setAdapter(profileList);
    }

    /**
     * Builds a list adapter over the given rows, carrying the credentials, paging cursor, fragment
     * and list view; a null cursor gives an adapter with no next page.
     */
    public final InstaRecentUnfollowersAdapter fetchAdapter(String cursor, List<InstaRecentVo> instaRecentVoList) {
        InstaRecentUnfollowersAdapter profileList = new InstaRecentUnfollowersAdapter(mUpdateActivity, R.layout.v1_item_list_instagram,
                R.id.item_list_instagram_textView_name, instaRecentVoList);
        profileList.setAccessToken(accessToken);
        profileList.setAuthUId(authUid);
        profileList.setCursor(cursor);
        profileList.setFragment(fragment);
        profileList.setListView(mUpdateActivity.getListView());

        return profileList;
    }

    @Override
    public void onProgressUpdate(String... messageArr) {

        // The first element is the command name published by doInBackground or a callback.
        String command = messageArr[0];

        // If any of the three views is missing, the whole update is dropped.
        if (mUpdateActivity.getProgressBar() == null || mUpdateActivity.getProgressTextView() == null || mUpdateActivity.getInfoTextView() == null) {
            return;
        }

        if ("LOAD_RESULT".equals(command)) {
            // Reads the fields rather than arguments, so the latest stored result and status are
            // used.
            load(InstaRecentUnfollowersTask.this.resultVo, InstaRecentUnfollowersTask.this.socialGraphStatusVo);
        } else if ("PUBLISH_ERROR".equals(command)) {
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);

            mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        } else if ("PUBLISH_PROGRESS".equals(command)) {
            mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
            mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        } else if ("PUBLISH_STATUS".equals(command)) {

            if(mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
                socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                socialGraphActivity.updateSocialGraphStatusView();
            }
        } else if ("SHOW_DIALOG".equals(command)) {

            // The dialog's title and body both embed the lowercase term, and it is given a new
            // InstaRecentUnfollowersActivity fragment to switch to if the user accepts.
            Context context = mUpdateActivity.getJuActivity();

            String term = context.getString(R.string.WHO_UNFOLLOWED_ME_LOWERCASE);
            String titleText = context.getString(R.string.NEW_RESULT_TITLE, term);
            String bodyText = context.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, term);

            Fragment refreshFragment = new InstaRecentUnfollowersActivity();

            JUFUtil.socialGraphStatusDialog((FragmentActivity) context, refreshFragment, changeFragmentListener, titleText, bodyText);
        }

        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
    }

    @Override
    public void onConnectionFailedWithError(Object errorObject) {
        // The server response is treated as a StatusVo. For error code 3333 the task is cancelled
        // with interrupt, which ends the polling sleep and trips the isCancelled checks; the error
        // is published either way.
        ResponseFormat response = (ResponseFormat) errorObject;
        sError = (StatusVo) response.getServerResponse();

        if (sError.getBuffrErrorCode() == 3333) {
            cancel(true);
        }

        publishProgress(new String[]{"PUBLISH_ERROR"});
    }

    @Override
    public void onResponseReceived(Object responseObject) {
        ResponseFormat response = (ResponseFormat) responseObject;

        // The isSocialGraph flag decides the reply's type, so it must be set correctly before each
        // executeRequest.
        if(isSocialGraph) {
            this.socialGraphStatusVo = (SocialGraphStatusVo) response.getServerResponse();
        } else {
            this.resultVo = (InstaRecentResultVo) response.getServerResponse();
            // Only an error-free result is published. publishProgress only posts the command, so
            // load runs later on the UI thread.
            if (this.resultVo != null && (this.resultVo.getBuffrErrorCode() == null)) {
                publishProgress(new String[]{"LOAD_RESULT"});
                this.isLoaded = true;
            }
        }
    }

    @Override
    public void onErrorReceived(Object errorObject) {
        ResponseFormat response = (ResponseFormat) errorObject;

        sError = (StatusVo) response.getServerResponse();

        // Code 916 returns to the progress display rather than showing an error, though sError
        // still holds it.
        if (sError.getBuffrErrorCode() == 916){
            publishProgress(new String[]{"PUBLISH_PROGRESS"});
        } else {

            // Every other code except 703 has its message replaced by the generic unknown-error
            // text; 703 keeps the server's message.
            if (sError.getBuffrErrorCode() != 703) {
                sError.setMessage(mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            }

            publishProgress(new String[]{"PUBLISH_ERROR"});
        }

    }
}
