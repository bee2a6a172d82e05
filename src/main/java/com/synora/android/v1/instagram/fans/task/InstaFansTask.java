/*
 * Loads a user's Instagram fans list into a fragment's list view and follows the server's
 * social-graph calculation until it leaves the running state. doInBackground first requests fans,
 * optionally starting a separate connection-processing thread. It then polls the social-graph
 * status every three seconds and, once the state is COMPLETED, either fetches fans again or offers
 * a dialog about the new result. All view work goes through publishProgress string codes, which
 * onProgressUpdate turns into UI changes on the main thread. isSocialGraph routes each response to
 * the right field, and the static isLoaded records whether a fans list has already loaded.
 */
package com.synora.android.v1.instagram.fans.task;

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
import com.synora.android.v1.instagram.fans.adapter.InstaFansAdapter;
import com.synora.android.v1.instagram.fans.fragment.InstaFansFragment;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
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

public class InstaFansTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks{

	public UpdateActivity mUpdateActivity;
	public String accessToken;
	public String authUid;
	/**
	 * Progress message built in onPreExecute and shown for the PUBLISH_PROGRESS code.
	 */
	public volatile StatusVo statusVo;
	/**
	 * Error shown for PUBLISH_ERROR; it is written from the background thread, the refresh thread
	 * and the callbacks, and read on the UI thread, hence volatile.
	 */
	public volatile StatusVo sError;
	
	public volatile InstagramResultVo resultVo;
	public volatile SocialGraphStatusVo socialGraphStatusVo;
	
	/**
	 * A single NetworkCall carries the constructor's parameters and is reused for every request,
	 * so no cursor is sent and the first page is fetched.
	 */
	public NetworkCall mNetworkCall;
	/**
	 * True only while the status-polling loop runs, so onResponseReceived stores a status response
	 * instead of a fans result.
	 */
	public boolean isSocialGraph = false;
	
	public ChangeFragmentListener changeFragmentListener;
	public Fragment mFragment; //the fragment using this AsyncTask. passed to InstaFansAdapter
	public boolean refreshCache;
	/**
	 * Set when a fans response arrives without an error code; being static, a value set by one
	 * task is seen by later tasks and decides whether a completed calculation needs another fans
	 * request.
	 */
	public static volatile boolean isLoaded = false;
	public AsyncTaskActivity mAsyncTaskActivity;

	/**
	 * @param fragment
	 * @param accessToken
	 * @param authUid
	 */
	public InstaFansTask(Fragment fragment, String accessToken, String authUid){
		// The fragment must also implement UpdateActivity and AsyncTaskActivity, and its host
		// activity must implement ChangeFragmentListener, or these casts throw.
		mUpdateActivity = (UpdateActivity)fragment;
		changeFragmentListener = (ChangeFragmentListener)mUpdateActivity.getJuActivity();
		this.accessToken = accessToken;
		this.authUid = authUid;
		mAsyncTaskActivity = (AsyncTaskActivity)fragment;
		mFragment = fragment;
		NameValueVo nameValuePairs = new NameValueVo();
	    nameValuePairs.put("authUid", authUid);
	    nameValuePairs.put("access_token", accessToken);
	    nameValuePairs.put("api_key", "YOUR_API_KEY");
	    mNetworkCall = new NetworkCall(mUpdateActivity.getJuActivity(), this, nameValuePairs);
	}
	
	public void setRefreshCache(boolean refreshCache) {
		this.refreshCache = refreshCache;
	}
	
	@Override
	public void onPreExecute() {
		// An error left from earlier is shown instead of the progress message, and the daily-limit
		// request is then skipped.
		if (sError == null){
			String fans = mUpdateActivity.getJuActivity().getResources().getString(R.string.FANS_PROGRESS);
			statusVo = new StatusVoImpl();
			statusVo.setMessage(fans);
			if(mUpdateActivity instanceof DailyLimitable){
				try{
					DailyLimitHttpTask dailyLimitHttpTask = new DailyLimitHttpTask(mUpdateActivity);
					// The daily-limit task runs on the shared thread pool and is registered with
					// the fragment alongside this task.
					AsyncTask<Void, Void, Void> httpTask = dailyLimitHttpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					mAsyncTaskActivity.addAsyncTask(httpTask);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} else {
			mUpdateActivity.getInfoTextView().setText(sError.getMessage());
			mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public Void doInBackground(Void... params) {
		// Shows the progress message set in onPreExecute before any request is sent.
		publishProgress("PUBLISH_PROGRESS");
		try {
			if (refreshCache) {
				publishProgress(mUpdateActivity.getJuActivity().getResources().getString(R.string.REFRESHING));
				//fire-and-forget in a separate thread
				Runnable runnable = new Runnable() {	
					public void run() {
						try {
							ProcessConnectionsHttpTask processConnectionsHttpTask = new ProcessConnectionsHttpTask(mUpdateActivity.getJuActivity());
							processConnectionsHttpTask.processConnectionExecute();
							StatusVo error = processConnectionsHttpTask.returnServerResponse();
							// Only a response carrying an error code counts as a failure; a
							// successful refresh publishes nothing.
							if (error.getBuffrErrorCode() != null){ //this will be only failure
								sError = error;
								publishProgress("PUBLISH_ERROR");
							}
						} catch (Exception e) {
					    	e.printStackTrace();
					    }
					}
				};
				// The refresh thread is not awaited, so its error may arrive at any point during
				// the requests below.
				Thread thread = new Thread(runnable);
				thread.start();
			}				
			
			if (isCancelled() == true) { return null; }
			
			//Request for fans
			mNetworkCall.createHTTPSConnection("/json/instagram/fans.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
			// A successful response publishes LOAD_RESULT from onResponseReceived and sets
			// isLoaded before the status polling starts.
			mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);

			if (isCancelled() == true) { return null; }
			
			//Request for Social Graph Calculation Status
			isSocialGraph = true;
			// doLoaded turns true from the second poll on. Trace: poll one returns RUNNING,
			// leaving doLoaded false; after the wait, poll two returns COMPLETED, setting doLoaded
			// true before the loop breaks.
			boolean doLoaded = false; //if completed state appeared more than once in a single request, do not load result & show info dialog
			String prevState = null;
			
			while(true) {
				mNetworkCall.createHTTPSConnection("/json/auth/social-graph-status.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
				mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.SOCIAL_GRAPH_STATUS_VO);
				// socialGraphStatusVo is filled by onResponseReceived while isSocialGraph is true;
				// a status carrying an error code ends the task with that error shown.
				if (socialGraphStatusVo.getBuffrErrorCode() != null) { //The request was unsuccessful.
					sError = socialGraphStatusVo;
					publishProgress("PUBLISH_ERROR");
					return null;
				}
				if(prevState != null) doLoaded = true;
				prevState = socialGraphStatusVo.getCurrentState();
				publishProgress("PUBLISH_STATUS");
				
				if (isCancelled() == true) { return null; }
				try {
					// The wait is skipped for a null state, since the check below ends the loop
					// for it anyway.
					if(prevState != null) Thread.sleep(3000);
				} catch (InterruptedException e) {
					return null;
				}
				
				// Any state other than RUNNING, including null, ends the polling.
				if(!"RUNNING".equals(prevState)) break;
			}
			
			isSocialGraph = false;
			
	    	//if COMPLETED request for result
	    	if (prevState != null && "COMPLETED".equals(prevState)) {
				// Cases: with isLoaded false, fans are requested again; with isLoaded true and
				// doLoaded true, the dialog is offered; with isLoaded true and doLoaded false,
				// nothing more is done.
				if(!doLoaded || !isLoaded){
					if(!isLoaded){
						mNetworkCall.createHTTPSConnection("/json/instagram/fans.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
						mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
						// A successful response is already loaded by onResponseReceived.
						if (!isLoaded) {
							publishProgress("LOAD_RESULT"); //Load the result
						}
					}
				}else{
					publishProgress("SHOW_DIALOG");
				}
			}else if (prevState != null && "ERROR".equals(prevState)) {
				// A final ERROR state is pushed once more to the status view.
				publishProgress("PUBLISH_STATUS");
			}
		}catch (CancellationException e) {
		} catch (Exception e) { 
			// An error already stored, from a callback or the refresh thread, is kept; only when
			// none exists is a generic one built.
			String unknownError = mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR);
			if (sError == null) {
				sError = new StatusVoImpl();
				sError.setBuffrErrorCode(2303); //Exception thrown
				sError.setMessage(unknownError);
			}
			
			publishProgress("PUBLISH_ERROR");
		}
	    return null;
	}

	/**
	 * Shows one of four outcomes: the status message when no result exists, the result's own
	 * error, a "no fans" text for an empty or null record list, or the list with its header and
	 * adapter.
	 */
	public void load(InstagramResultVo resultVo, SocialGraphStatusVo socialGraphStatusVo){
		mUpdateActivity.getProgressBar().setVisibility(View.GONE);
		if (resultVo == null){
			mUpdateActivity.getProgressBar().setVisibility(View.GONE);
			mUpdateActivity.getInfoTextView().setText(socialGraphStatusVo.getMessage());
			mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
		}else if (resultVo.getBuffrErrorCode() != null) { 
			mUpdateActivity.getInfoTextView().setText(resultVo.getMessage());
			mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
		}else {
			if(mUpdateActivity instanceof SocialGraphActivity){
				SocialGraphActivity socialGraphActivity = (SocialGraphActivity) mUpdateActivity;
				socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
				socialGraphActivity.updateSocialGraphStatusView();
			}
			List<InstagramUserVo> records = resultVo.getRecords();
			if(records == null || records.size() == 0) {
				String fansNoneString = mUpdateActivity.getJuActivity().getResources().getString(R.string.FANS_NONE); 
				mUpdateActivity.getInfoTextView().setText(fansNoneString);
				mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
			}else{
				LayoutInflater inflater = mUpdateActivity.getJuActivity().getLayoutInflater();
				TextView headerview = (TextView) inflater.inflate(R.layout.v1_action_help_header, null);
				headerview.setText(R.string.FANS_TEXT);
				// The help header is added before the adapter is set, and the fragment keeps it
				// through setActionHelp.
				mUpdateActivity.getListView().addHeaderView(headerview);
				((InstaFansFragment)mUpdateActivity).setActionHelp(headerview);
				
				InstaFansAdapter mInstaFansAdapter = new InstaFansAdapter(mUpdateActivity, R.id.item_list_instagram_textView_name, records);
				mInstaFansAdapter.setAccessToken(accessToken);
				mInstaFansAdapter.setAuthUId(authUid);
				mInstaFansAdapter.setCursor(resultVo.getCursor());
				mInstaFansAdapter.setFragment(mFragment);
				mInstaFansAdapter.setListView(mUpdateActivity.getListView());
				// A cursor means more pages exist. The loading footer is attached before
				// setAdapter and removed right after, so the list is built with footer support
				// while showing none, and the adapter keeps the view through setFooterView.
				if(resultVo.getCursor() != null){
					LayoutInflater loadingFooterInflater = (LayoutInflater) mUpdateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View loadingFooter = loadingFooterInflater.inflate(R.layout.v1_loading, null);
					mUpdateActivity.getListView().addFooterView(loadingFooter);
					mInstaFansAdapter.setFooterView(loadingFooter);
					mUpdateActivity.getListView().setAdapter(mInstaFansAdapter);
					mUpdateActivity.getListView().removeFooterView(loadingFooter);
				}else {
					mUpdateActivity.getListView().setAdapter(mInstaFansAdapter);
				}
			}
		}
	}
	
	@Override
    public void onProgressUpdate(String... values) {
		// Only the first value is read; it is one of the codes published by this class.
		String publishPreferred = values[0];
		// With any of these views gone, the whole update is dropped, including the focus change
		// below.
		if(mUpdateActivity.getProgressBar() == null 
				|| mUpdateActivity.getProgressTextView() == null 
				|| mUpdateActivity.getInfoTextView() == null){
			//Prevent NPEs when the views are not available, e.g. when the app is closed during the process
		}else{
			if("LOAD_RESULT".equals(publishPreferred)){
				load(resultVo, socialGraphStatusVo);
			}else if("PUBLISH_ERROR".equals(publishPreferred)){
				mUpdateActivity.getInfoTextView().setText(sError.getMessage());
				mUpdateActivity.getInfoTextView().setVisibility(View.VISIBLE);
				mUpdateActivity.getProgressBar().setVisibility(View.GONE);
			}else if("PUBLISH_PROGRESS".equals(publishPreferred)) {
				mUpdateActivity.getProgressTextView().setText(statusVo.getMessage());
				mUpdateActivity.getProgressBar().setVisibility(View.VISIBLE);
				mUpdateActivity.getInfoTextView().setVisibility(View.GONE);
			}else if("PUBLISH_STATUS".equals(publishPreferred)){
				// Only screens that are SocialGraphActivity show the status; other screens ignore
				// the code.
				if(mUpdateActivity instanceof SocialGraphActivity){ //Check if the mUpdateActivity is SocialGraphActivity
					SocialGraphActivity socialGraphActivity = (SocialGraphActivity)mUpdateActivity;
					socialGraphActivity.setSocialGraphStatus(socialGraphStatusVo);
					socialGraphActivity.updateSocialGraphStatusView();
				}
			} else if ("SHOW_DIALOG".equals(publishPreferred)) {
				Context context = mUpdateActivity.getJuActivity();
				String fansLower = context.getString(R.string.FANS_LOWERCASE);
				String title = context.getString(R.string.NEW_RESULT_TITLE, fansLower);
	    		String msg = context.getString(R.string.SOCIAL_GRAPH_CALCULATION_COMPLETED_QUESTION, fansLower);
	    		// A new fans fragment is handed to the dialog together with the change-fragment
	    		// listener.
	    		InstaFansFragment viewPagerFansFragment = new InstaFansFragment();
	    		JUFUtil.socialGraphStatusDialog((FragmentActivity)context, viewPagerFansFragment, changeFragmentListener, title, msg);
			}
			((HomeActivity)mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
			((HomeActivity)mUpdateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE); //focus the view
		}
	}

	@Override
	public void onConnectionFailedWithError(Object responseHolder) {
		sError = (StatusVo) ((ResponseFormat)responseHolder).getServerResponse();
		// Status code 3333 also cancels the task with interruption before the error is shown.
		if(((ResponseFormat) responseHolder).getStatusCode() == 3333){
			cancel(true);
		}
		publishProgress("PUBLISH_ERROR");
	}

	@Override
	public void onResponseReceived(Object responseHolder) {
		// Outside the polling loop, a response is a fans result; a result without an error code is
		// loaded at once and marks isLoaded.
		if(!isSocialGraph){
			resultVo = (InstagramResultVo) ((ResponseFormat)responseHolder).getServerResponse();
			if(resultVo.getBuffrErrorCode() == null){
				publishProgress("LOAD_RESULT");
				isLoaded = true;
			}
		}else{
			socialGraphStatusVo = (SocialGraphStatusVo) ((ResponseFormat)responseHolder).getServerResponse();
		}
	}

	@Override
	public void onErrorReceived(Object responseHolder) {
		sError = (StatusVo) ((ResponseFormat)responseHolder).getServerResponse();
		// Error 916 shows the progress message again instead of an error.
		if (Integer.valueOf(916).equals(sError.getBuffrErrorCode())){
			publishProgress("PUBLISH_PROGRESS");
		}else {
			// A 703 error keeps the server's message; every other code shows the generic
			// unknown-error text.
			if (!Integer.valueOf(703).equals(sError.getBuffrErrorCode())){
				sError.setMessage(mUpdateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
			}
			publishProgress("PUBLISH_ERROR");
		}
	}

}
