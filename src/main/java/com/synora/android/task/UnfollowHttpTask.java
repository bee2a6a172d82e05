/*
 * Sends an unfollow request for the id held in idVo under the given authId and token. On any error
 * code the item is put back into the adapter; on success inside a DailyLimitActivity the number in
 * its limit text view goes up by one. A null result changes nothing.
 */
package com.synora.android.task;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.synora.android.activity.DailyLimitActivity;
import com.synora.android.v1.vo.IdVo;
import com.synora.android.v1.vo.StatusVo;
import com.synora.android.v1.vo.StatusVoImpl;

public class UnfollowHttpTask extends StatusHttpTask<Void, Void, StatusVo>
{

	Activity mActivity;
	ArrayAdapter arrayAdapter;
	IdVo idVo;
    String accessToken;
    long authId;
	
	public UnfollowHttpTask(Activity mActivity, ArrayAdapter arrayAdapter, IdVo idVo, String accessToken, long authId) {
		
		
		this.idVo=idVo;
		this.mActivity = mActivity;
		this.arrayAdapter = arrayAdapter;
		this.accessToken=accessToken;
		this.authId=authId;

	}

	@Override
	protected StatusVo doInBackground( Void... urls)
	{

		StatusVo statusVo = makeRequest(StatusVoImpl.class, "/json/twitter/unfollow.html",
                "id", String.valueOf(idVo.getId()),
                "authId", String.valueOf(authId),
                "access_token", accessToken,
                "api_key", "YOUR_API_KEY"
        );

		return statusVo;

	}

	protected void onPostExecute(StatusVo statusVo)
	{
		if (statusVo != null)
		{
			if (statusVo.getBuffrErrorCode() != null)
			{
				// Reinserted at position 0, not where it was, so a failed item shows up at the top
				// of the list.
				arrayAdapter.insert(idVo, 0);

				// Code 904 shows the activity's dialog 1, skipped when the activity is finishing
				// so no dialog is put over a closing screen.
				if (statusVo.getBuffrErrorCode().equals(904))
				{
					if (!mActivity.isFinishing())
						mActivity.showDialog(1);
				}
				else
				{
					// Capture rest of the unfollow failures here
					Toast.makeText(mActivity, statusVo.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else if (mActivity instanceof DailyLimitActivity)
			{
				DailyLimitActivity activity = (DailyLimitActivity) mActivity;
				// The text must parse as an int, or NumberFormatException is thrown on the UI
				// thread; for example "12" becomes "13".
				int c = Integer.parseInt(activity.getLimitTextView().getText().toString());
				c = c + 1;
				activity.getLimitTextView().setText(String.valueOf(c));
			}
		}
	}

	@Override
	protected Activity getActivityContext() {
		return mActivity;
	}
}
