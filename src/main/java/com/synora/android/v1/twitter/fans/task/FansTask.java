/*
 * Loads the first page of fans for an account into the screen's list and follows the server's
 * social graph calculation until it leaves the RUNNING state. doInBackground posts to the fans
 * endpoint, then polls /json/auth/social-graph-status.html every 3 seconds; once the state is
 * COMPLETED it either offers new results in a dialog or requests the fans again. One NetworkCall
 * reports every reply through this task's ConnectionCallbacks methods, with isSocialGraph choosing
 * how a reply is stored. Results and errors reach the UI thread as event strings sent through
 * publishProgress and dispatched in onProgressUpdate, and the static isLoaded is shared by every
 * instance.
 */
package com.synora.android.v1.twitter.fans.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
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
import com.synora.android.v1.twitter.fans.adapter.FansAdapter;
import com.synora.android.v1.twitter.fans.fragment.FansFragment;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class FansTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

    public UpdateActivity mUpdateActivity;
    public String accessToken;
    public String authUid;
    /**
     * True while status requests are in flight, so onResponseReceived stores the reply as a
     * SocialGraphStatusVo instead of a ResultVo.
     */
    public boolean isSocialGraph = false;
    public Fragment mFragment;
    public NetworkCall mNetworkCall;
    /**
     * Volatile because the worker thread, the refresh thread and onProgressUpdate on the UI thread
     * all touch it; every PUBLISH_ERROR event shows its message.
     */
    public volatile StatusVo sError = null;
    /**
     * Static, so one successful fans response marks every later FansTask as loaded; nothing in
     * this class sets it back to false.
     */
    public static volatile boolean isLoaded = false;
    public ChangeFragmentListener changeFragmentListener;
    /**
     * Must be set before execute, since doInBackground reads it once to decide whether to start
     * the connection refresh.
     */
    public boolean refreshCache;

    public AsyncTaskActivity mAsyncTaskActivity;
    public volatile ResultVo resultVo;
    public volatile SocialGraphStatusVo socialGraphStatusVo;
    public volatile StatusVo statusVo;

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public FansTask(UpdateActivity mUpdateActivity, String accessToken, String authUid,
            Fragment mFragment) {
        this.mUpdateActivity = mUpdateActivity;
        // The object from getJuActivity must be a ChangeFragmentListener and the activity itself
        // an AsyncTaskActivity, or the constructor throws ClassCastException.
        changeFragmentListener = (ChangeFragmentListener) mUpdateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.authUid = authUid;
        this.mAsyncTaskActivity = (AsyncTaskActivity) mUpdateActivity;
        this.mFragment = mFragment;

        NameValueVo nameValueVo = new NameValueVo();
        nameValueVo.put("authUid", authUid);
        nameValueVo.put("access_token", accessToken);
        nameValueVo.put("api_key", "YOUR_API_KEY");
        // Parameters are fixed here, so every request this task makes, fans or status, sends the
        // same account, token and key.
        mNetworkCall = new NetworkCall(mUpdateActivity.getJuActivity(), this, nameValueVo);
    }

    @Override
    public void onPreExecute(){

        if (mUpdateActivity != null && sError == null) {
            String message = mUpdateActivity.getJuActivity()
                    .getResources()
                    .getString(R.string.FANS_PROGRESS);
            // This message is what the PUBLISH_PROGRESS event shows; it is set only when the
            // activity is present and no error is stored.
            statusVo = new StatusVoImpl();
            statusVo.setMessage(message);
            if(mUpdateActivity instanceof DailyLimitable){
                try{
                    // The daily limit request runs in parallel on the thread pool and is
                    // registered with the activity; a failure to start it is only printed.
                    AsyncTask<Void,Void,Void> dailyLimitHttpTask = new DailyLimitHttpTask(mUpdateActivity).
                            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mAsyncTaskActivity.addAsyncTask(dailyLimitHttpTask);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        if (sError != null) {
            if (mUpdateActivity != null) {
                mUpdateActivity.getInfoTextView().setText(sError.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        // Shows the progress message from onPreExecute before any request goes out.
        publishProgress("PUBLISH_PROGRESS");
        try {

            sError = null;
            if(refreshCache){
                publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
                Runnable refreshCacheRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ProcessConnectionsHttpTask processConnectionsHttpTask =
                                    new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
                            processConnectionsHttpTask.processConnectionExecute();
                            StatusVo statusVo = processConnectionsHttpTask.returnServerResponse();
                            // Any error code from the refresh becomes the shown error; exceptions
                            // are only printed.
                            if(statusVo.getBuffrErrorCode() != null){
                                sError = statusVo;
                                publishProgress("PUBLISH_ERROR");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The refresh thread is not joined, so it overlaps the fans request and can report
                // an error at any later point; calling publishProgress from it works because
                // AsyncTask posts progress to the UI thread.
                Thread refreshCacheThread = new Thread(refreshCacheRunnable);
                refreshCacheThread.start();
            }

            if (isCancelled()) {
                return null;
            }

            // Becomes true only when polling reaches a second round, meaning the calculation was
            // seen still running at least once.
            boolean shouldCheckStatus = false;
            mNetworkCall.createHTTPSConnection("/json/twitter/fans.html",
                    "POST",
                    Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            // A successful reply is shown at once through onResponseReceived, which also sets
            // isLoaded; an error reply goes to onErrorReceived.
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);

            if (isCancelled()) {
                return null;
            }

            // Poll the social graph status while it is still running
            String status = null;
            while (true) {
                isSocialGraph = true;
                // Cleared each round so a reply from an earlier round cannot pass for the current
                // one.
                socialGraphStatusVo = null;
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html",
                        "POST",
                        Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);

                // A failed check leaves no status; its error callback has reported the failure.
                if (socialGraphStatusVo == null) {
                    return null;
                }

                // A status carrying an error code ends the task with that error shown.
                if (socialGraphStatusVo.getBuffrErrorCode() != null) {
                    sError = socialGraphStatusVo;
                    publishProgress("PUBLISH_ERROR");
                    return null;
                }

                // Example: round one returns RUNNING while status is still null here, so the flag
                // stays false; round two finds status set and makes it true, whatever that round
                // returns.
                if (status != null) {
                    shouldCheckStatus = true;
                }

                status = socialGraphStatusVo.getCurrentState();

                publishProgress("PUBLISH_STATUS");
                if (isCancelled()) {
                    return null;
                }
                // The pause also happens on the round that returns COMPLETED or ERROR, delaying
                // the final step by 3 seconds; an interrupt, as from cancel(true), ends the task.
                if (status != null) {
                    try {
                        Thread.sleep(3000L);
                    }
                    catch (InterruptedException e) {
                        return null;
                    }
                }

                // Every state other than RUNNING, including null, ends polling.
                if ("RUNNING".equals(status)) {
                    continue;
                }
                else {
                    break;
                }
            }

            // Reset so a second fans request below is stored as a ResultVo.
            isSocialGraph = false;
            if (isCancelled()) {
                return null;
            }

            // Cases: COMPLETED after a RUNNING round with a list already loaded shows the dialog;
            // COMPLETED on the first round with a list loaded does nothing more; COMPLETED with
            // nothing loaded, as when the first fans reply carried an error code, requests the
            // fans again.
            if (status != null && "COMPLETED".equals(status)) {
                if (shouldCheckStatus && isLoaded) {
                    publishProgress("SHOW_DIALOG");
                }
                else if (!isLoaded) {
                    mNetworkCall.createHTTPSConnection("/json/twitter/fans.html",
                            "POST",
                            Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                    mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);
                    // A successful reload already published LOAD_RESULT from onResponseReceived;
                    // otherwise load runs here and shows the message of an error code.
                    if (!isLoaded) {
                        publishProgress("LOAD_RESULT");
                    }
                }
            }
            else if (status != null && "ERROR".equals(status)) {
                // An ERROR state is published again so a SocialGraphActivity shows it; other
                // screens ignore the event.
                publishProgress("PUBLISH_STATUS");
            }
        }
        catch (CancellationException e) {
            // Do Nothing
        }
        catch (Exception e) {
            // Any other exception keeps an error already stored and otherwise reports code 2303
            // with the generic message.
            String message = mUpdateActivity.getJuActivity()
                    .getResources()
                    .getString(R.string.UNKNOWN_ERROR);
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
     * Runs on the UI thread from the LOAD_RESULT event; it hides the progress bar first, even for
     * a null result.
     */
    public void load(ResultVo r, SocialGraphStatusVo statusVo) {

        mUpdateActivity.getProgressBar().setVisibility(View.GONE);

        if (r == null) {
            return;
        }

        // An error code shows the result's message and builds no list.
        if (r.getBuffrErrorCode() != null) {
            mUpdateActivity.getInfoTextView().setText(r.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
        }
        else {
            if (mUpdateActivity instanceof SocialGraphActivity) {
                SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
                socialGraphActivity.setSocialGraphStatus(statusVo);
                socialGraphActivity.updateSocialGraphStatusView();
            }

            List<TwitterResultVo> twitterResultVoList = r.getTwitterResultVos();

            if(twitterResultVoList == null){
                twitterResultVoList = new ArrayList<TwitterResultVo>();
            }
            // An empty or missing list still gets an adapter, with a FANS_NONE header in place of
            // the help and tweet headers.
            if (twitterResultVoList.size() == 0) {
                TextView tv = (TextView) mUpdateActivity.getJuActivity().
                        getLayoutInflater().inflate(R.layout.v1_info_message, null);
                tv.setText(R.string.FANS_NONE);
                mUpdateActivity.getListView().addHeaderView(tv);
            }
            ListView listView = mUpdateActivity.getListView();
            if(mUpdateActivity instanceof TweetBoxActivity && twitterResultVoList.size() > 0) {
                TweetBoxActivity tweetBoxActivity = (TweetBoxActivity)mUpdateActivity;

                // The tweet text is used as a format string, with the result's total size as its
                // argument.
                String message = String.format(tweetBoxActivity.getTweetText(),r.getTotalSize());
                tweetBoxActivity.getTweetEditText().setText(message);
                listView.addHeaderView(tweetBoxActivity.getTweetBoxView());
            }

            if (twitterResultVoList.size() > 0) {
                TextView actionHelp = (TextView) mUpdateActivity.getJuActivity().
                        getLayoutInflater().inflate(R.layout.v1_action_help_header, null);
                actionHelp.setText(R.string.FANS_TEXT);
                // The activity object is also cast to FansFragment here, so a non-empty list
                // requires it to be one; the help header is handed to it.
                mUpdateActivity.getListView().addHeaderView(actionHelp);
                ((FansFragment) mUpdateActivity).setActionHelp(actionHelp);
            }

            FansAdapter adapter = new FansAdapter(mUpdateActivity, R.layout.v1_item_list_twitter,
                    R.id.item_record_name,
                    twitterResultVoList);
            adapter.setAccessToken(accessToken);
            adapter.setAuthUId(authUid);
            adapter.setCursor(r.getCursor());
            adapter.setListView(listView);
            adapter.setFragment(mFragment);

            // Adding the footer before setAdapter makes ListView wrap the adapter in a
            // HeaderViewListAdapter, so footers can still be added and removed later; the loading
            // view is taken off at once and kept only on the adapter.
            if(r.getCursor() != null){
                LayoutInflater layoutInflater = (LayoutInflater)mUpdateActivity.getJuActivity().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View footerView = layoutInflater.inflate(R.layout.v1_loading, null);
                listView.addFooterView(footerView);
                adapter.setFooterView(footerView);
                listView.setAdapter(adapter);
                listView.removeFooterView(footerView);
            }else {
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onProgressUpdate(String... values) {
        String event = values[0];
        // An event is ignored, focus redraw included, unless all three views exist.
        if (mUpdateActivity.getProgressBar() != null &&
                mUpdateActivity.getProgressTextView() != null &&
                mUpdateActivity.getInfoTextView() != null) {

            if ("LOAD_RESULT".equals(event)) {
                load(resultVo, socialGraphStatusVo);
            }
            else if ("PUBLISH_ERROR".equals(event)) {
                mUpdateActivity.getInfoTextView().setText(sError.getMessage());
                mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
                mUpdateActivity.getProgressBar().setVisibility(View.GONE);
                // Code 703 also opens the re-authentication dialog; onErrorReceived keeps the
                // server's own message for it.
                if(sError.getBuffrErrorCode() != null &&
                        sError.getBuffrErrorCode().intValue() == 703){
                    JUFUtil.showReAuthenticateDialog((FragmentActivity)mUpdateActivity.getJuActivity());
                }
            }
            else if ("PUBLISH_PROGRESS".equals(event)) {
                mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
                mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
                mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
            }
            else if ("PUBLISH_STATUS".equals(event)) {
                if(mUpdateActivity instanceof SocialGraphActivity){
                    SocialGraphActivity socialGraphActivity = (SocialGraphActivity)mUpdateActivity;
                    socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
                    socialGraphActivity.updateSocialGraphStatusView();
                }
            }
            else if ("SHOW_DIALOG".equals(event)) {
                // Both strings take the lower-case fans word as their argument; the dialog
                // receives a fresh FansFragment and the change listener.
                String followers = mUpdateActivity.getJuActivity()
                        .getString(R.string.FANS_LOWERCASE);
                String title = mUpdateActivity.getJuActivity()
                        .getString(R.string.NEW_RESULT_TITLE, followers);
                String message = mUpdateActivity.getJuActivity()
                        .getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, followers);
                JUFUtil.socialGraphStatusDialog((FragmentActivity) mUpdateActivity.getJuActivity(),
                        new FansFragment(),changeFragmentListener, title, message);
            }

            // Toggle the focus view's visibility to force it to redraw
            ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView()
                    .setVisibility(View.VISIBLE);
            ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView()
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionFailedWithError(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;

        sError = (StatusVo) responseFormat.getServerResponse();
        // Status code 3333 cancels the task first; AsyncTask drops publishProgress calls made
        // after cancellation, so no error is shown, and cancel(true) interrupts the worker, whose
        // next isCancelled check or sleep ends it.
        if(responseFormat.getStatusCode() == 3333){
            cancel(true);
        }

        publishProgress("PUBLISH_ERROR");
    }

    @Override
    public void onResponseReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        if (!isSocialGraph) {
            resultVo = (ResultVo) responseFormat.getServerResponse();
            // Only a reply without an error code marks the list loaded and shows it; one with a
            // code stays in resultVo for the LOAD_RESULT fallback after polling.
            if (resultVo.getBuffrErrorCode() == null) {
                isLoaded = true;
                publishProgress("LOAD_RESULT");
            }
        }
        else {
            socialGraphStatusVo = (SocialGraphStatusVo) responseFormat.getServerResponse();
        }
    }

    @Override
    public void onErrorReceived(Object response) {
        ResponseFormat responseFormat = (ResponseFormat) response;
        sError = (StatusVo) responseFormat.getServerResponse();
        // Error 916 only republishes the progress message and leaves sError set; during polling,
        // socialGraphStatusVo then stays null, so the loop ends.
        if (Integer.valueOf(916).equals(sError.getBuffrErrorCode())) {
            publishProgress("PUBLISH_PROGRESS");
        }
        else {
            // Code 703 keeps the server's message for the re-authentication path; every other code
            // shows the generic message.
            if(!Integer.valueOf(703).equals(sError.getBuffrErrorCode())){
                sError.setMessage(mUpdateActivity.getJuActivity()
                        .getResources()
                        .getString(R.string.UNKNOWN_ERROR));
            }
            publishProgress("PUBLISH_ERROR");
        }
    }
}
