/*
 * Sends an account's tweet-stats, email-stats and auto-DM settings to auth-update. Only when the
 * server reports no error code does it clear the account's configuration-changed flag and save the
 * account to the database. A null result or an error code leaves the flag set, so
 * UpdateConfigurationTask, which sends only changed accounts, will send it again on its next run.
 */
package com.synora.android.task;

import android.app.Activity;

import com.synora.android.util.DBUtil;
import com.synora.android.util.ParameterBuilder;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;
import com.synora.android.vo.ThirdpartyVo;

import java.util.List;

public class UpdateAuthConfigurationTask extends StatusHttpTask<Void, String, StatusVo> {

	private Activity activity;
	private ThirdpartyVo thirdpartyVo;
    private String accessToken;
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    public UpdateAuthConfigurationTask(Activity activity, String accessToken, ThirdpartyVo thirdpartyVo) {
		this.activity = activity;
		this.thirdpartyVo = thirdpartyVo;
        this.accessToken = accessToken;
	}

	@Override
	protected Activity getActivityContext() {
		return activity;
	}

	@Override
	protected StatusVo doInBackground(Void... urls) {

        ParameterBuilder builder = new ParameterBuilder();
        builder.add("authId", String.valueOf(thirdpartyVo.getId()));

        // A null or "NEVER" value in any case turns tdaily off with frequency "never"; any other
        // value is lowercased, e.g. "DAILY" gives tdaily=true and tweetStatsFrequency=daily.
        if ((thirdpartyVo.getNotifyAccount() != null) && (!"NEVER".equalsIgnoreCase(thirdpartyVo.getNotifyAccount()))) {
            builder.add("tdaily", TRUE);
            builder.add("tweetStatsFrequency", thirdpartyVo.getNotifyAccount().toLowerCase());
        }
        else {
            builder.add("tdaily", FALSE);
            builder.add("tweetStatsFrequency", "NEVER".toLowerCase());
        }

        // Same rule for email stats, e.g. "Weekly" gives emailStats=true and
        // emailStatsFrequency=weekly; the off case sends "NEVER" in upper case.
        if ((thirdpartyVo.getStatsViaEmail() != null) && (!"NEVER".equalsIgnoreCase(thirdpartyVo.getStatsViaEmail()))) {
            builder.add("emailStats", TRUE);
            builder.add("emailStatsFrequency", thirdpartyVo.getStatsViaEmail().toLowerCase());
        }
        else {
            builder.add("emailStats", FALSE);
            builder.add("emailStatsFrequency", "NEVER");
        }

        // Add DM Settings
        if ((thirdpartyVo.getAutoDm() != null) && thirdpartyVo.getAutoDm()) {
            builder.add("autoDm", thirdpartyVo.getAutoDm().toString());
        }
        else {
            builder.add("autoDm", FALSE);
        }
        List<String> autoDMTexts = thirdpartyVo.getAutoDMTexts();
        if ((autoDMTexts != null) && (autoDMTexts.size() > 0)) {
            // Each text is added as its own dmtext entry under the same name; a null or empty list
            // sends no dmtext at all.
            for (String autoDmText : autoDMTexts) {
                builder.add("dmtext", autoDmText);
            }
        }

        builder.add("access_token", accessToken);
        builder.add("api_key", "YOUR_API_KEY");
        return makeRequest(StatusVoImpl.class, "/json/user/auth-update.html", builder.toArray());
    }

	protected void onPostExecute(StatusVo statusVo)
	{
		if (statusVo != null)
		{
			if (statusVo.getBuffrErrorCode() == null)
			{
				// The flag is cleared before saving, so the stored copy also shows no pending
				// change.
				thirdpartyVo.setConfigurationChanged(false);
				DBUtil dbUtil = new DBUtil(activity);
				dbUtil.insertOrUpdateAccount(thirdpartyVo);
			}
		}
	}
}
