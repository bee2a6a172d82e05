/*
 * Searches Foursquare venues near a fixed point in the background and passes the parsed venues to
 * a FourSquareAsyncTaskListener on the UI thread. Success and server errors both store their body
 * in response, so onPostExecute parses either one the same way. mListener must be set first.
 */
package com.synora.android.v1.twitter.nearby.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.synora.android.shared.app.Synora;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.nearby.interfaces.FourSquareAsyncTaskListener;
import com.synora.android.v1.twitter.nearby.vo.FourSquareVo;
import com.synora.android.v1.vo.NameValueVo;

import org.json.JSONException;
import org.json.JSONObject;

public class FoursquareLocationTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks
{
	public String response = null;
	public Activity activity;
	public FourSquareAsyncTaskListener mListener;
	public String lat;
	public String lng;
	
	public FoursquareLocationTask(Activity activity,String lat,String lng) 
	{
		this.lat = lat;
		this.lng = lng;
		this.activity = activity;
	}
	
	@Override
	public Void doInBackground(Void... params)
	{
		NameValueVo params4Sq = new NameValueVo();
		// ll is always sent, for example "12.5,77.6". If lat or lng is null, string concatenation
		// puts the text "null" in its place.
		params4Sq.put("ll",lat +","+lng);
		params4Sq.put("client_id","YOUR_FOURSQUARE_CLIENT_ID");
		params4Sq.put("client_secret","YOUR_FOURSQUARE_CLIENT_SECRET");
		params4Sq.put("v","20140527");
		params4Sq.put("intent", "checkin");
		NetworkCall networkCall = new NetworkCall(activity, this, params4Sq);
		networkCall.setIsFourSquareTask(true);
		// Results arrive through this task's ConnectionCallbacks methods.
		networkCall.createHTTPSConnection("https://api.foursquare.com/v2/venues/search", "GET", Enumerations.REQUEST_CATEGORY.FOURSQUARE);
		networkCall.executeRequest(Enumerations.RESPONSE_TYPE.FOUR_SQUARE_VO);
		return null;
	}
	

	@Override
	public void onPostExecute(Void result)
	{
		if(!TextUtils.isEmpty(response))
		{
			JSONObject jObj = null;
			JSONObject jObj4Meta = null;
			try 
			{
				jObj = new JSONObject(response);
				if(jObj.has("meta"))
				{
					jObj4Meta = jObj.getJSONObject("meta");
					if(jObj4Meta.has("code"))
					{
						// Only meta.code 200 with a response object yields a callback; any other
						// code is dropped silently, unlike in the auto-complete task.
						if(jObj4Meta.getInt("code") == 200)
						{
							if(jObj.has("response"))
							{
								JSONObject jObj4Response = jObj.getJSONObject("response");
								String jsonString = jObj4Response.toString();
								FourSquareVo fourSquareVo = Synora.getInstance().getGsonInstance().fromJson(jsonString,FourSquareVo.class);
								mListener.fourSquareTaskSuccessCallBack(fourSquareVo);
							}
						}
					}
				}
			} 
			catch (JSONException jEx)
			{
				// A JSON error reports meta.errorDetail when meta was already parsed, for example
				// a body that has meta but a non-integer code.
				jEx.printStackTrace();
				try
				{
					if(jObj4Meta != null && jObj4Meta.has("errorDetail"))
					{
						mListener.fourSquareTaskErrorCallBack(jObj4Meta.getString("errorDetail"));
					}
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
	
	public void setListener(FourSquareAsyncTaskListener mListener) 
	{
		this.mListener = mListener;
	}
	
	@Override
	public void onResponseReceived(Object responseFormat)
	{
		response = (String)((ResponseFormat) responseFormat).getServerResponse();
	}
	@Override
	public void onErrorReceived(Object responseFormat)
	{
		// The error body is kept as JSON text, so onPostExecute can still read its meta block.
		response = (String)((ResponseFormat) responseFormat).getServerResponse();
	}
	/**
	 * A connection failure stores nothing, so response stays null and no listener call follows.
	 */
	@Override
	public void onConnectionFailedWithError(Object responseFormat)
	{
	
	}
}
