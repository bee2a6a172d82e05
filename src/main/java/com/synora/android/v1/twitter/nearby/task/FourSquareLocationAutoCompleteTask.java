/*
 * Asks the Foursquare suggestCompletion endpoint for venue suggestions in the background and hands
 * the parsed result or an error message to a FourSquareAsyncTaskListener on the UI thread. The
 * NetworkCall callbacks store response or statusVo, and onPostExecute reads whichever is set.
 * mListener must be set through setListener first, because it is called without a null check.
 */
package com.synora.android.v1.twitter.nearby.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.synora.android.R;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.twitter.nearby.interfaces.FourSquareAsyncTaskListener;
import com.synora.android.v1.twitter.nearby.vo.FourSquareVo;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;

import org.json.JSONException;
import org.json.JSONObject;

public class FourSquareLocationAutoCompleteTask extends AsyncTask<Void, Void, Void> implements ConnectionCallbacks
{
	public String response = null;
	public Activity activity;
	public StatusVo statusVo;
	public String autoText;
	public String lat,lng;
	public boolean shouldUseCurrentLocation;
	
	public FourSquareAsyncTaskListener mListener;
	
	public FourSquareLocationAutoCompleteTask(Activity activity,String autoText,String lat,String lng,boolean shouldUseCurrentLocation) 
	{
		this.activity = activity;
		this.autoText = autoText;
		this.lat = lat;
		this.lng = lng;
		this.shouldUseCurrentLocation = shouldUseCurrentLocation;
	}

	@Override
	public Void doInBackground(Void... params)
	{
		NameValueVo params4Sq = new NameValueVo();
		
		// TextUtils.isEmpty treats null and "" alike, so either one omits the query.
		if(!TextUtils.isEmpty(autoText))
		{
			params4Sq.put("query",autoText);
		}
		// For example, lat "12.5" and lng "77.6" give ll "12.5,77.6"; the values are not checked.
		if(shouldUseCurrentLocation)
		{
			params4Sq.put("ll",lat +","+lng);
		}
		params4Sq.put("client_id","YOUR_FOURSQUARE_CLIENT_ID");
		params4Sq.put("client_secret","YOUR_FOURSQUARE_CLIENT_SECRET");
		params4Sq.put("v","20140527");
		params4Sq.put("intent", "global");
		// executeRequest reports back through this task's ConnectionCallbacks methods.
		NetworkCall networkCall = new NetworkCall(activity, this, params4Sq);
		networkCall.setIsFourSquareTask(true);
		networkCall.createHTTPSConnection("https://api.foursquare.com/v2/venues/suggestCompletion", "GET", Enumerations.REQUEST_CATEGORY.FOURSQUARE);
		networkCall.executeRequest(Enumerations.RESPONSE_TYPE.FOUR_SQUARE_VO);
		return null;
	}
	
	@Override
	public void onPostExecute(Void result)
	{
		// A null or empty response, as after an error callback, results in no listener call.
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
						// Success needs meta.code 200 and a response object, which is
						// re-serialized and mapped onto FourSquareVo with the shared Gson
						// instance.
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
						else
						{
							// statusVo is set only by the error callbacks below.
							mListener.fourSquareTaskErrorCallBack(statusVo.getMessage());
						}
					}
				}
			} 
			catch (JSONException jEx)
			{
				// On a JSON error, meta.errorDetail is reported if meta was already read;
				// otherwise nothing reaches the listener.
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
		// Keeps the status but replaces its message with the localized unknown-error text.
		statusVo = (StatusVo) ((ResponseFormat) responseFormat).getServerResponse();
		statusVo.setMessage(activity.getResources().getString(R.string.UNKNOWN_ERROR));
	}

	@Override
	public void onConnectionFailedWithError(Object responseFormat)
	{
		// Keeps the status exactly as delivered.
		statusVo = (StatusVo) ((ResponseFormat) responseFormat).getServerResponse();
	}
}
