/*
 * Sends an account's notification and auto-DM settings to the server off the main thread.
 * doInBackground turns the ThirdpartyVo into request parameters and runs a POST through
 * NetworkCall, with this task as its callback. Each of the three callbacks stores the returned
 * StatusVo. onPostExecute clears the vo's configuration-changed flag only when a status was stored
 * and it carries no error code, so a request that stores nothing leaves the flag set.
 */
package com.synora.android.v1.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.synora.android.v1.networking.ConnectionCallbacks;
import com.synora.android.v1.networking.Enumerations;
import com.synora.android.v1.networking.NetworkCall;
import com.synora.android.v1.networking.ResponseFormat;
import com.synora.android.v1.vo.NameValueVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.ThirdpartyVo;

import java.util.List;

public class UpdateAuthConfigurationTask extends AsyncTask<Void, String, Void> implements ConnectionCallbacks
{

	private Activity activity;

	private ThirdpartyVo thirdpartyVo;

	private StatusVo statusVo;

	private String accessToken;


	public UpdateAuthConfigurationTask(Activity activity, String accessToken, ThirdpartyVo thirdpartyVo)
	{
		this.activity = activity;
		this.thirdpartyVo = thirdpartyVo;
        this.accessToken=accessToken;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		NameValueVo mParameters = new NameValueVo();
		mParameters.put("authUid", thirdpartyVo.getUId());

		// Null or NEVER in any case sends tdaily false with frequency never; a value such as DAILY
		// sends tdaily true and frequency daily.
		if (thirdpartyVo.getNotifyAccount() != null && !"NEVER".equalsIgnoreCase(thirdpartyVo.getNotifyAccount())){
			mParameters.put("tdaily", thirdpartyVo.getNotifyAccount() != null ? "true" : "false");
        	mParameters.put("tweetStatsFrequency", thirdpartyVo.getNotifyAccount().toLowerCase());
		}
		else {
			mParameters.put("tdaily",  "false");
			mParameters.put("tweetStatsFrequency", "NEVER".toLowerCase());
		}

		// The same rule applies to email stats, except that the off case sends the frequency as
		// NEVER.
		if (thirdpartyVo.getStatsViaEmail() != null && !"NEVER".equalsIgnoreCase(thirdpartyVo.getStatsViaEmail())){
			mParameters.put("emailStats", thirdpartyVo.getStatsViaEmail() != null ? "true" : "false");
			mParameters.put("emailStatsFrequency", thirdpartyVo.getStatsViaEmail().toLowerCase());
		}
		else {
			mParameters.put("emailStats", "false");
			mParameters.put("emailStatsFrequency", "NEVER");
		}

		// A null Boolean counts as false.
		if (thirdpartyVo.getAutoDm() != null && thirdpartyVo.getAutoDm()){
			mParameters.put("autoDm", thirdpartyVo.getAutoDm().toString());
		}
		else {
			mParameters.put("autoDm", "false");
		}

		// Each text is put under the same dmtext key in list order; a null or empty list adds no
		// dmtext entry.
		List<String> autoDMTexts = thirdpartyVo.getAutoDMTexts();
		if (autoDMTexts != null && autoDMTexts.size() > 0)
		{
			for (String autoDmText : autoDMTexts)
			{
				mParameters.put("dmtext", autoDmText);
			}

		}

        mParameters.put("access_token", accessToken);
        mParameters.put("api_key", "YOUR_API_KEY");
		NetworkCall mNetworkCall = new NetworkCall(activity, this, mParameters);
		mNetworkCall.createHTTPSConnection("/json/user/auth-update.html", "POST", Enumerations.REQUEST_CATEGORY.CROWDFIRE);
		mNetworkCall.executeRequest(Enumerations.RESPONSE_TYPE.STATUS_VO_IMPL);
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		if (statusVo != null && statusVo.getBuffrErrorCode() == null)
		{
			thirdpartyVo.setConfigurationChanged(false);
		}
	}

	/**
	 * All three callbacks assume the response is a ResponseFormat whose server response is a
	 * StatusVo; any other type throws ClassCastException.
	 */
	@Override
	public void onConnectionFailedWithError(Object response)
	{
		ResponseFormat responseFormat = (ResponseFormat) response;
		statusVo = (StatusVo) responseFormat.getServerResponse();
	}

	@Override
	public void onResponseReceived(Object response)
	{
		ResponseFormat responseFormat = (ResponseFormat) response;
		statusVo = (StatusVo) responseFormat.getServerResponse();
	}

	@Override
	public void onErrorReceived(Object response)
	{
		ResponseFormat responseFormat = (ResponseFormat) response;
		statusVo = (StatusVo) responseFormat.getServerResponse();
	}

}
