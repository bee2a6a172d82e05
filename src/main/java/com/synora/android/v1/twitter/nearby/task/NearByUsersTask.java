/*
 * Runs a keyword search for Twitter users near a point against the app's own keyword-search
 * service and delivers the ResultVo to a listener, an AutoLoadAdapter, or both. The first
 * constructor serves a single search; the second adds an adapter and a cursor for loading further
 * pages. Network callbacks store resultVo, which onPostExecute then hands on. Error paths also
 * produce a ResultVo, so receivers get one object type either way.
 */
package com.synora.android.v1.twitter.nearby.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.v1.adapter.AutoLoadAdapter;
import com.synora.android.v1.interfaces.TwitterAsyncTaskListener;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.ResultVo;
import com.synora.android.v1.vo.StatusVo;

public class NearByUsersTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks
{

	public Activity mActivity;
	public String keyword;
	public String cursor;
	public TwitterAsyncTaskListener mListener = null;
	public ResultVo resultVo;
	public AutoLoadAdapter<ResultVo> autoLoadAdapter;
	public String lat,lng;
	
		
	/**
	 * Leaves autoLoadAdapter and cursor null, so only the listener receives results and no cursor
	 * is sent.
	 */
	public NearByUsersTask(Activity mActivity, final String keyword,String lat,String lon)
	{
		this.mActivity = mActivity;
		this.keyword = keyword;
		this.lat = lat;
		this.lng = lon;
		Log.e("from nearby fragment", "  keyword: "+keyword);

	}
	
	/**
	 * cursor is sent with the request; autoLoadAdapter gets each result and is cleared if the task
	 * is cancelled.
	 */
	public NearByUsersTask(Activity mActivity, AutoLoadAdapter<ResultVo> autoLoadAdapter, final String keyword, final String cursor,String lat,String lon)
	{
		this.mActivity = mActivity;
		this.autoLoadAdapter = autoLoadAdapter;
		this.keyword = keyword;
		this.cursor = cursor;
		this.lat = lat;
		this.lng = lon;
		Log.e("from nearby adapter", "  keyword: "+keyword);
	}

	public void setListener(TwitterAsyncTaskListener mListener) 
	{
		this.mListener = mListener;
	}

	@Override
	public Void doInBackground(Void... params)
	{
		// A task cancelled before it starts skips the request entirely.
		if (this.isCancelled())
			return null;

		String authUId = UserProfileManager.getInstance().getCurrentSelectedAuthUId();
		String accessToken = UserProfileManager.getInstance().getAccessToken();
		NameValueVo nameValueVo = new NameValueVo();
		nameValueVo.put("authUid", authUId);
		nameValueVo.put("access_token", accessToken);
		nameValueVo.put("api_key","YOUR_API_KEY");
		// A null keyword is sent as an empty value rather than omitted.
		if (keyword != null)
		{
			nameValueVo.put("keyword", keyword);
		}
		else
		{
			nameValueVo.put("keyword", "");
		}
		// Coordinates are sent only as a pair; if either one is empty, neither is sent.
		if(!TextUtils.isEmpty(lat)&&(!TextUtils.isEmpty(lng)))
		{
			nameValueVo.put("lat", lat);
			nameValueVo.put("lng", lng);
		}
		if (cursor != null)
		{
			nameValueVo.put("cursor", cursor);
		}
		NetworkCall networkCall = new NetworkCall(mActivity, this, nameValueVo);
		networkCall.createHTTPSConnection("/json/twitter/keyword-search.html", "GET", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
		networkCall.executeRequest(Enumerations.RESPONSE_TYPE.RESULT_VO);

		return null;
	}
	@Override
	public void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(Void result)
	{
		// Nothing is delivered if no callback set resultVo; the listener and the adapter are each
		// optional.
		if (resultVo != null)
		{
			if(mListener!=null)
			{ 
				mListener.twitterAsyncTaskcallBack(resultVo);
			}
			if (autoLoadAdapter != null)
			{
				autoLoadAdapter.update(resultVo);
			}
		}

	}

	@Override
	public void onCancelled()
	{
		// Only the adapter is told of the cancellation; the listener gets no call.
		if(autoLoadAdapter != null)
		{
			autoLoadAdapter.clearAutoLoad();
		}

	}

	@Override
	public void onResponseReceived(Object responseFormat)
	{
		resultVo = (ResultVo) ((ResponseFormat) responseFormat).getServerResponse();
	}

	@Override
	public void onErrorReceived(Object responseFormat)
	{
		// Wraps the failure as a ResultVo with no Twitter results, carrying the server message and
		// error code.
		StatusVo statusVo = (StatusVo) ((ResponseFormat) responseFormat).getServerResponse();
		resultVo = new ResultVo();
		resultVo.setTwitterResultVos(null);
		resultVo.setMessage(statusVo.getMessage());
		resultVo.setBuffrErrorCode(statusVo.getBuffrErrorCode());
	}

	@Override
	public void onConnectionFailedWithError(Object responseFormat) 
	{
		// Same wrapping as onErrorReceived, using the status from the failed connection.
		StatusVo statusVo = (StatusVo) ((ResponseFormat) responseFormat).getServerResponse();
		resultVo = new ResultVo();
		resultVo.setTwitterResultVos(null);
		resultVo.setMessage(statusVo.getMessage());
		resultVo.setBuffrErrorCode(statusVo.getBuffrErrorCode());
	}

	}
