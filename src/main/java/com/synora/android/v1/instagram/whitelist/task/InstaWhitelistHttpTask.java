/*
 * Loads the first page of the whitelist and builds the list screen. The progress text is read on
 * the UI thread, published from the worker, and followed by one GET to a fixed path. The callbacks
 * store the outcome in resultVo or statusVo. onPostExecute then picks one of four displays: the
 * stored error message, the server's message, a "none" notice for no records, or an
 * InstaWhiteListAdapter. That adapter is given the token, auth uid and next-page URL so it can
 * page further.
 */
package com.synora.android.v1.instagram.whitelist.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synora.android.R;
import com.synora.android.v1.activity.HomeActivity;
import com.synora.android.v1.activity.UpdateActivity;
import com.synora.android.v1.instagram.vo.InstagramResultVo;
import com.synora.android.v1.instagram.vo.InstagramUserVo;
import com.synora.android.v1.instagram.whitelist.adapter.InstaWhiteListAdapter;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.StatusVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstaWhitelistHttpTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks {

	/**
	 * Set only by the failure and error callbacks; onPostExecute reads its message when no result
	 * arrived.
	 */
	public StatusVo statusVo;
	public String msg;

	public UpdateActivity updateActivity;

	public String accessToken, authUid;

	/**
	 * Set only by onResponseReceived; null afterwards means the request produced no response.
	 */
	public InstagramResultVo resultVo;
	public InstaWhitelistHttpTask(UpdateActivity su, String access_Token, String authuid) {
		updateActivity = su;
		this.accessToken = access_Token;
		this.authUid = authuid;
	}

	@Override
	public void onPreExecute() {
		
		// Read here on the UI thread, before doInBackground, and published from there as the
		// progress text.
		msg = updateActivity.getJuActivity().getResources().getString(R.string.WHITELIST_PROGRESS);
		
	}
	
	@Override
	public Void doInBackground(Void... voids) {
		// Published before the request starts, so the progress bar is visible while the request
		// runs.
		publishProgress(msg);

		NetworkCall call = new NetworkCall(updateActivity.getJuActivity(), this, null);
		
		if (isCancelled()) {
			updateActivity.getJuActivity().runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					try {
						updateActivity.getProgressBar().setVisibility(View.GONE);
						updateActivity.getInfoTextView().setText(statusVo.getMessage());
						updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			HashMap<String, String> headerMap = new HashMap<>();
    		headerMap.put("auth-uid", authUid);
    		headerMap.put("access-token", accessToken);
			call.createHTTPSConnection("/crowdfire/api/3.0/instagram/me/whitelist.html" , "GET", headerMap, Enumerations.REQUEST_CATEGORY.CROWDFIRE);
			call.executeRequest(Enumerations.RESPONSE_TYPE.INSTAGRAM_RESULT_VO);
		}
		return null;
	}

	@Override
	public void onPostExecute(Void aVoid) {
		// The progress bar is hidden in every branch below, whatever the outcome.
		updateActivity.getProgressBar().setVisibility(View.GONE);

		if(resultVo == null) {
			updateActivity.getInfoTextView().setText(statusVo.getMessage());
			updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
		} else if(resultVo.getBuffrErrorCode() != null) {
			updateActivity.getInfoTextView().setText(resultVo.getMessage());
			updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
		} else {

			List<InstagramUserVo> records = resultVo.getRecords();

			if (records == null || records.size() == 0) {
				String info = updateActivity.getJuActivity().getResources().getString(R.string.WHITELIST_NONE);
				updateActivity.getInfoTextView().setText(info);
				updateActivity.getInfoTextView().setVisibility(View.VISIBLE);
				// An empty list replaces null, so the adapter is still built with a list, the
				// token and the next-page URL.
				records = new ArrayList<InstagramUserVo>();
			} else {

				// The help header is added only when there are records to show under it.
				TextView textView = (TextView) updateActivity.getJuActivity().getLayoutInflater().inflate(R.layout.v1_action_help_header, null);
				textView.setText(R.string.WHITELIST_TEXT);
				updateActivity.getListView().addHeaderView(textView);
			}

			InstaWhiteListAdapter listAdapter = new InstaWhiteListAdapter(updateActivity, R.layout.v1_item_list_instagram, R.id.item_list_instagram_textView_name, records);
			listAdapter.setAccessToken(accessToken);
			listAdapter.setAuthUId(authUid);
			listAdapter.setNextPageUrl(resultVo.getNextPageUrl());
			ListView listView = updateActivity.getListView();
			listAdapter.setListView(listView);

			// The footer is added before setAdapter, so the ListView wraps the adapter with header
			// and footer support. It is then handed to the adapter and removed at once, so it is
			// not shown yet.
			if (resultVo.getNextPageUrl() != null) {
				LayoutInflater inflater = (LayoutInflater) updateActivity.getJuActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View footerView = inflater.inflate(R.layout.v1_loading, null);
				listView.addFooterView(footerView);
				listAdapter.setFooterView(footerView);
				listView.setAdapter(listAdapter);
				listView.removeFooterView(footerView);
			} else {
				listView.setAdapter(listAdapter);
			}

			// Applies only when the host is HomeActivity; its focus view is set to visible and
			// then straight back to gone.
			if(updateActivity.getJuActivity() instanceof HomeActivity) {
				((HomeActivity)updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.VISIBLE);
				((HomeActivity)updateActivity.getJuActivity()).getJuFocusView().setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onProgressUpdate(String... progress) {
		// Each view is checked for null because unbind clears them if the view is destroyed while
		// the task runs.
		if (updateActivity.getInfoTextView() != null && updateActivity.getProgressTextView() != null && updateActivity.getProgressBar() != null) {
			updateActivity.getProgressTextView().setText(progress[0]);
			updateActivity.getProgressBar().setVisibility(View.VISIBLE);
			updateActivity.getInfoTextView().setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConnectionFailedWithError(Object result) {
		statusVo = (StatusVo) ((ResponseFormat) result).getServerResponse();
		Integer errorCode = statusVo.getBuffrErrorCode();
		// Code 3333 cancels the task, so AsyncTask skips onPostExecute and no list or message is
		// shown by it.
		if (errorCode == 3333) {
			cancel(true);
		}
	}

	@Override
	public void onResponseReceived(Object result) {
		resultVo = (InstagramResultVo) ((ResponseFormat) result).getServerResponse();
	}

	@Override
	public void onErrorReceived(Object result) {
		statusVo = (StatusVo) ((ResponseFormat) result).getServerResponse();
		Integer errorCode = statusVo.getBuffrErrorCode();
		// Code 931 keeps the server message; any other code shows the generic unknown-error text.
		if(errorCode != 931) {
			statusVo.setMessage(updateActivity.getJuActivity().getResources().getString(R.string.UNKNOWN_ERROR));
		}
	}

}
