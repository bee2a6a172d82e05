/*
 * Loads the Twitter accounts the user follows and polls a server-side social graph calculation
 * until it is no longer RUNNING, then shows the result in the hosting fragment's list. The
 * NetworkCall built in the constructor reports back through the ConnectionCallbacks methods at the
 * end. Those methods store responses in volatile fields and signal the UI thread through
 * publishProgress with string codes, which onProgressUpdate turns into view changes. The
 * isSocialGraph flag tells onResponseReceived which response type the current request returns. The
 * isLoaded flag records that a friends list was already delivered, so a completed calculation
 * offers a dialog instead of loading again.
 */
package com.synora.android.v1.twitter.allfollowing.task;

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
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.v1.listener.ChangeFragmentListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.task.DailyLimitHttpTask;
import com.synora.android.v1.task.ProcessConnectionsHttpTask;
import com.synora.android.v1.twitter.allfollowing.adapter.AllfollowingAdapter;
import com.synora.android.v1.twitter.allfollowing.fragment.AllFollowingFragment;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.SocialGraphStatusVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.v1.vo.TwitterResultVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class AllFollowingTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks{

    /**
     * mUpdateActivity and mAsyncTaskActivity are the same object as mFragment, cast to the
     * interfaces each use needs.
     */
    public UpdateActivity mUpdateActivity;
    public Fragment mFragment;
    public NetworkCall mNetworkCall;
    public AsyncTaskActivity mAsyncTaskActivity;

    /**
     * Volatile because the callbacks write these on the background thread and onProgressUpdate and
     * load read them on the UI thread.
     */
    public volatile ResultVo resultVo;
    public volatile SocialGraphStatusVo socialGraphStatusVo;

    public volatile StatusVo statusVo;
    /**
     * Set true only when a friends response arrives without an error code; after the calculation
     * completes, this decides between showing the dialog and loading the friends list again.
     */
    public boolean isLoaded = false;

    /**
     * The latest error, written by the callbacks, the refresh thread or the catch block in
     * doInBackground; a PUBLISH_ERROR update shows its message.
     */
    public volatile StatusVo sError = null;
    /**
     * Must hold the right value before each request, because onResponseReceived uses it to decide
     * whether to cast the response to a status or a result; it is true only inside the polling
     * loop.
     */
    public boolean isSocialGraph = false;
    public String accessToken;
    public String authUid;

    /**
     * Must be set before execute; when true, doInBackground also starts a separate thread that
     * reprocesses connections.
     */
    public boolean refreshCache;

    public void setRefreshCache(boolean refreshCache) {
        this.refreshCache = refreshCache;
    }

    public ChangeFragmentListener changeFragmentListener;

    /**
     * Throws ClassCastException at construction unless f implements UpdateActivity and
     * AsyncTaskActivity and its getJuActivity() is a ChangeFragmentListener. The parameters built
     * here go with every request made through mNetworkCall, and the task registers itself as the
     * call's callbacks.
     */
    public AllFollowingTask(Fragment f, String accessToken, String authUid) {
        super();
        sError = null;
        mFragment = f;
        mUpdateActivity = (UpdateActivity) f;
        changeFragmentListener = (ChangeFragmentListener)mUpdateActivity.getJuActivity();
        this.accessToken = accessToken;
        this.authUid = authUid;
        mAsyncTaskActivity = (AsyncTaskActivity) mUpdateActivity;
        NameValueVo requestParams = new NameValueVo();
        requestParams.put("authUid", authUid);
        requestParams.put("access_token", accessToken);
        requestParams.put("api_key", "YOUR_API_KEY");
        mNetworkCall = new NetworkCall(mUpdateActivity.getJuActivity(), this, requestParams);

    }

    @Override
    public void onPreExecute() {
        // sError was cleared in the constructor, so this branch runs only if an error was recorded
        // before execute; it then shows that error and skips the daily limit update.
        if(sError != null && mUpdateActivity!= null){
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        if(mUpdateActivity != null){
            String allFollowingMessage =  mUpdateActivity.getJuActivity().getResources().getString(R.string.ALL_FOLLOWING_PROGRESS);
            // Created here so the PUBLISH_PROGRESS update posted first by doInBackground has a
            // message to show.
            statusVo = new StatusVoImpl();
            statusVo.setMessage(allFollowingMessage);

            // Notify to update the req count
            if (mUpdateActivity instanceof DailyLimitable) {
                try {
                    // Runs on the thread pool executor so it proceeds alongside this task instead
                    // of queuing behind it on the serial executor, and is registered with the
                    // hosting activity.
                    AsyncTask<Void, Void, Void> task = new DailyLimitHttpTask(mUpdateActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mAsyncTaskActivity.addAsyncTask(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        publishProgress("PUBLISH_PROGRESS");
        try {
            sError = null;

            /**
             * Call ProcessConnection and sync the cache, if the user has requested for it
             */
            if (refreshCache) {
                // Passes message text, not a code, so onProgressUpdate matches none of its
                // branches and only toggles the focus view.
                publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
                // doInBackground does not wait for this thread, so the friends load and the
                // polling below run while the refresh is still going; a failed refresh posts
                // PUBLISH_ERROR on its own.
                Runnable refreshThread = new Runnable() {
                    @Override
                    public void run() {
                        //Make a server call in background to refresh cache
                        try {
                            ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
                            processConnectionsHttpTask.processConnectionExecute();
                             /*
                               Test if the execution has an error code
                             */
                            StatusVo processConnectionStatus = processConnectionsHttpTask.returnServerResponse();
                            // Any non-null error code counts as a failed refresh.
                            if (processConnectionStatus.getBuffrErrorCode() != null) {
                                // Error code is out, it is not a success message
                                sError = processConnectionStatus;
                                publishProgress("PUBLISH_ERROR");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Run the task in a new thread
                new Thread(refreshThread).start();
            }

            // Checked after the refresh thread starts so that a cancelled task makes no friends or
            // status requests.
            if(isCancelled())
                return null;

            // Becomes true only when the loop makes a second pass, meaning a RUNNING state was
            // seen. The friends request that follows runs with isSocialGraph false, so its
            // response goes to resultVo and, when it has no error code, posts LOAD_RESULT and sets
            // isLoaded.
            boolean socialGraphRequested = false;
            String currentState = null;
            //Load the latest friends data
            mNetworkCall.createHTTPSConnection("/json/twitter/friends.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
            // Fetch the result from the connection
            mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);

            // Each pass requests the calculation status and continues only while the state is
            // RUNNING. For example, RUNNING, RUNNING, COMPLETED makes three requests, sets
            // socialGraphRequested on the second pass and waits 3 seconds after each pass.
            do {
                isSocialGraph = true;
                // Cleared so that the status from a previous pass is not taken as this pass's
                // response.
                socialGraphStatusVo = null;
                mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);

                // A failed check leaves no status; its error callback has reported the failure.
                if(socialGraphStatusVo == null){
                    return null;
                }
                // A status carrying an error code ends the task after showing that error.
                if(socialGraphStatusVo.getBuffrErrorCode() != null){
                sError = socialGraphStatusVo;
                publishProgress("PUBLISH_ERROR");
                return null;
                }


                //Load the status and publish it
                if(currentState != null)
                    socialGraphRequested = true;

                // PUBLISH_STATUS is posted on every pass; it changes the view only when the host
                // is a SocialGraphActivity.
                currentState = socialGraphStatusVo.getCurrentState();
                publishProgress("PUBLISH_STATUS");

                if(isCancelled())
                    return null;

                //Sleep this thread for 3 seconds once a state is known.
                if(currentState != null) {
                    try {
                        // Also runs after a final COMPLETED or ERROR state, because any non-null
                        // state waits here. An interrupt, such as cancel(true) from
                        // onConnectionFailedWithError, ends the task.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return null;
                    }
                }

            }while("RUNNING".equals(currentState));

            // Status is in not running state : Error[Cancelled/Died], Completed.

            isSocialGraph = false;
            // Three outcomes follow. If the state was RUNNING at some point and a list was already
            // loaded, the dialog offers the new result. If no list was loaded yet, the friends
            // list is requested again. If the first status was already COMPLETED and the list was
            // loaded, nothing more happens.
            if(currentState != null && "COMPLETED".equals(currentState)){

                //Load the result and publish it.
                //if already requested
                if(socialGraphRequested && isLoaded){
                    // Show the popup Dialog since the data is already loaded
                    publishProgress("SHOW_DIALOG");
                }
                //if not requested get the data
                else if(!isLoaded) {
                    mNetworkCall.createHTTPSConnection("/json/twitter/friends.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
                    mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);
                    // isLoaded still false means this response carried an error code, so load
                    // shows its message; with no stored result, load returns.
                    if(!isLoaded)
                        publishProgress("LOAD_RESULT");
                }
            }else if(currentState != null && "ERROR".equals(currentState)){
                //Publish the same status message
                publishProgress("PUBLISH_STATUS");
            }

        }catch(CancellationException e){
        }catch (Exception e) {
            // Keeps an error that was already recorded; only otherwise does it build a generic one
            // with code 2303.
            String unknownError =  mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
            if(sError == null){
                sError = new StatusVoImpl();
                sError.setBuffrErrorCode(2303);
                sError.setMessage(unknownError);
            }
            publishProgress("PUBLISH_ERROR");
        }
        return null;
    }

    @Override
    public void onProgressUpdate(String... values) {
        // Either one of the codes published in this class or the plain message text posted while
        // refreshing.
        String update = values[0];

        // If any of these views is gone, nothing is updated, including the focus view toggle at
        // the end.
        if(mUpdateActivity.getProgressBar() == null ||
                mUpdateActivity.getProgressTextView() == null ||
                mUpdateActivity.getInfoTextView() == null)
            return;

        if("LOAD_RESULT".equals(update)){
            load(resultVo, socialGraphStatusVo);
        }else if("PUBLISH_ERROR".equals(update)){
            mUpdateActivity.getInfoTextView().setText(sError.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            mUpdateActivity.getProgressBar().setVisibility(View.GONE);
            // Error code 703 also opens the re-authentication dialog.
            if(sError.getBuffrErrorCode() != null && sError.getBuffrErrorCode().intValue() == 703){
                JUFUtil.showReAuthenticateDialog((FragmentActivity)mUpdateActivity.getJuActivity());
            }
        }else if("PUBLISH_PROGRESS".equals(update)){
            // statusVo is the progress message set in onPreExecute.
            mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
            mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
            mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
        }else if("PUBLISH_STATUS".equals(update)){
            if(mUpdateActivity instanceof SocialGraphActivity){
                ((SocialGraphActivity)mUpdateActivity).setSocialGraphStatus(socialGraphStatusVo);
                ((SocialGraphActivity)mUpdateActivity).updateSocialGraphStatusView();
            }
        }else if("SHOW_DIALOG".equals(update)){
            // Show the popup dialog here
            String newAllFollowingResult = mUpdateActivity.getJuActivity().getString(R.string.ALL_FOLLOWING_LOWERCASE);
            // Both the title and the question embed the lowercase all-following text.
            String title = mUpdateActivity.getJuActivity().getString(R.string.NEW_RESULT_TITLE, newAllFollowingResult);
            String allFollowingCalculationCompletedQues = mUpdateActivity.getJuActivity().getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION , newAllFollowingResult);
            // Receives a new AllFollowingFragment and the listener taken from the activity in the
            // constructor.
            JUFUtil.socialGraphStatusDialog((FragmentActivity) mUpdateActivity.getJuActivity(), new AllFollowingFragment(), changeFragmentListener,
                    title, allFollowingCalculationCompletedQues);
        }
        // Toggle the focus view on the home page
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
        ((HomeActivity) mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread. A null result only hides the progress bar, and a result with an error
     * code shows its message. Otherwise it updates the status view, adds a header matching the
     * list size and sets an adapter that holds the token, uid, fragment and paging cursor.
     */
    public void load(ResultVo tempResult, SocialGraphStatusVo socialGraphStatus){
        mUpdateActivity.getProgressBar().setVisibility(View.GONE);
        if(tempResult == null){
            return;
        }else if(tempResult.getBuffrErrorCode() != null){
            mUpdateActivity.getInfoTextView().setText(tempResult.getMessage());
            mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
            return;
        }

        if(mUpdateActivity instanceof SocialGraphActivity){
            ((SocialGraphActivity)mUpdateActivity).setSocialGraphStatus(socialGraphStatus);
            ((SocialGraphActivity)mUpdateActivity).updateSocialGraphStatusView();
        }

        List<TwitterResultVo> dataList = tempResult.getTwitterResultVos();
        // A null list is treated as empty, so the "none" header shows and the adapter gets an
        // empty list.
        if(dataList == null)
            dataList = new ArrayList<TwitterResultVo>();


        if(dataList.size() <= 0){
            TextView infoTextView = (TextView)mUpdateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.v1_info_message, null);
            infoTextView.setText(R.string.ALL_FOLLOWING_NONE);
            mUpdateActivity.getListView().addHeaderView(infoTextView);
        }else{
            TextView helpText = (TextView)mUpdateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.v1_action_help_header, null);
            helpText.setText(R.string.ALL_FOLLOWING_TEXT);
            mUpdateActivity.getListView().addHeaderView(helpText);
        }

        AllfollowingAdapter aAdapter = new AllfollowingAdapter(mUpdateActivity, R.layout.v1_item_list_twitter, R.id.item_record_name, dataList);
        aAdapter.setAccessToken(accessToken);
        aAdapter.setAuthUid(authUid);
        aAdapter.setFragment(mFragment);
        aAdapter.setCursor(tempResult.getCursor());
        aAdapter.setListView(mUpdateActivity.getListView());
        // A non-null cursor means more pages exist. A ListView on older platform versions accepts
        // footers later only if one was present when setAdapter was called, so the footer is added
        // around setAdapter, removed again and handed to the adapter.
        if(tempResult.getCursor() != null){
            LayoutInflater inflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footer = inflater.inflate(R.layout.v1_loading, null);
            mUpdateActivity.getListView().addFooterView(footer);
            aAdapter.setFooterView(footer);
            mUpdateActivity.getListView().setAdapter(aAdapter);
            mUpdateActivity.getListView().removeFooterView(footer);
        }else{
            mUpdateActivity.getListView().setAdapter(aAdapter);
        }
    }

    @Override
    public void onConnectionFailedWithError(Object respFormat) {
        // Code 3333 cancels the task and interrupts its thread. publishProgress ignores calls on a
        // cancelled task, so the PUBLISH_ERROR below is then not delivered.
        ResponseFormat responseFormat = (ResponseFormat) respFormat;
        sError = (StatusVo) responseFormat.getServerResponse();
        if (responseFormat.getStatusCode() == 3333) {
            cancel(true);
        }
        publishProgress("PUBLISH_ERROR");
    }

    @Override
    public void onResponseReceived(Object respFormat) {
        ResponseFormat responseFormat = (ResponseFormat)respFormat;
        // isSocialGraph decides the response type. A result with an error code is stored here but
        // not posted.
        if(!isSocialGraph) {
            resultVo = (ResultVo) responseFormat.getServerResponse();
            if(resultVo.getBuffrErrorCode() == null) {
                publishProgress("LOAD_RESULT");
                isLoaded = true;
            }
        }
        else
            socialGraphStatusVo = (SocialGraphStatusVo) responseFormat.getServerResponse();
    }

    @Override
    public void onErrorReceived(Object respFormat) {
        ResponseFormat responseFormat = (ResponseFormat)respFormat;
        // Error code 916 shows the progress message instead of an error. Every other code shows an
        // error, and its server message is replaced by the generic one unless the code is 703,
        // which keeps the server message and later opens the re-authentication dialog.
        sError = (StatusVo) responseFormat.getServerResponse();
        if(Integer.valueOf(916).equals(sError.getBuffrErrorCode())){
            publishProgress("PUBLISH_PROGRESS");
        }
        else {
            if(!Integer.valueOf(703).equals(sError.getBuffrErrorCode())){
                sError.setMessage(mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
            }
            publishProgress("PUBLISH_ERROR");
        }
    }

}
