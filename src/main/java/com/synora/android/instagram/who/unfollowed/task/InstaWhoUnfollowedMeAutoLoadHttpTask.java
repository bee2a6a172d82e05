package com.synora.android.instagram.who.unfollowed.task;

import android.app.Activity;

import com.synora.android.adapter.AutoLoadAdapter;
import com.synora.android.instagram.vo.InstaWhoResultVo;

/**
 * Loads further pages for an AutoLoadAdapter. It sends the cursor it was given and repeats the
 * request while the server answers error 916.
 */
public class InstaWhoUnfollowedMeAutoLoadHttpTask extends InstaWhoUnfollowedMeBaseHttpTask{

	AutoLoadAdapter<InstaWhoResultVo> autoLoadAdapter;
	Activity activity;

	public InstaWhoUnfollowedMeAutoLoadHttpTask(Activity mActivity,
			AutoLoadAdapter<InstaWhoResultVo> arrayAdapter,String accessToken, long authId, String cursor ){
		activity =  mActivity;
		this.accessToken = accessToken;
		this.authId = authId;
		this.cursor = cursor;
		this.autoLoadAdapter = arrayAdapter;
	}
	
	@Override
	public InstaWhoResultVo doInBackground(Void... params){
		// Returns null if the request fails or if cancelled before any answer arrives. An interrupt during the wait
		// returns the last 916 result as it is.
		InstaWhoResultVo resultVo = null;
		// Retry every 3 seconds while the server reports error 916
		while(!isCancelled()){
			resultVo = super.doInBackground(params);
			if(resultVo != null && resultVo.getBuffrErrorCode()!=null 
					&& resultVo.getBuffrErrorCode() == 916){
				try{
					Thread.sleep(3000);
				}catch(InterruptedException e){
					return resultVo;
				}
			}else{
				return resultVo;
			}
		}
		return null;
	}
	
	@Override
	protected Activity getActivityContext() {
		return activity;
	}
	@Override
	protected void onPostExecute(InstaWhoResultVo resultVo) {
		// Runs on the UI thread with the final result.
		autoLoadAdapter.update(resultVo);
	}
	@Override
	protected void onCancelled() {
		// On cancel, the adapter's auto-load is cleared instead of updated.
		autoLoadAdapter.clearAutoLoad();
	}
	

}
