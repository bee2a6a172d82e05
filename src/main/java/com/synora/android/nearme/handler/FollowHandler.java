/*
 * Applies a follow result on the handler's thread. It reads the ActionHolder from the message,
 * clears the record's in-progress flag, and marks the friendship as following only when the status
 * has no error code. It then refreshes the list adapter. On success it also bumps the account's
 * daily follow count and asks a DailyLimitable fragment to redraw its limit status.
 */
package com.synora.android.nearme.handler;

import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;

import com.synora.android.activity.UpdateActivity;
import com.synora.android.shared.app.Synora;
import com.synora.android.v1.fragment.DailyLimitable;
import com.synora.android.holder.ActionHolder;
import com.synora.android.nearme.vo.NearMeVo;
import com.synora.android.v1.vo.DailyLimitVo;
import com.synora.android.v1.twitter.friendcheck.vo.FriendshipVo;
import com.synora.android.v1.vo.StatusVo;

public class FollowHandler extends Handler {

	private Fragment fragment;
	private UpdateActivity updateActivity;

	public FollowHandler(UpdateActivity updateActivity) {
		this.updateActivity = updateActivity;
		// The activity is cast to Fragment, so an UpdateActivity passed here must also be a
		// Fragment, or the cast throws ClassCastException.
		fragment = (Fragment)updateActivity;
	}

	public FollowHandler(Fragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		ActionHolder holder = (ActionHolder) msg.obj;
		StatusVo statusVo = holder.statusVo;
		// The held IdVo must be a NearMeVo; clearing the flag first frees the row for another
		// action whatever the outcome.
		NearMeVo nearMeVo = (NearMeVo) holder.idVo;
		nearMeVo.setOpInProgress(false);

		boolean following = true;
		
		if(statusVo.getBuffrErrorCode() == null) {
			following = true;
		} else {
			following = false;
		}
		
		FriendshipVo friendship = nearMeVo.getFriendship();
		if(friendship != null) {
			friendship.setFollowing(following);
		}
		// The adapter is refreshed even when the record has no friendship, so the cleared progress
		// state still shows.
		holder.arrayAdapter.notifyDataSetChanged();

		// update the daily limit status
		if(following && fragment instanceof DailyLimitable) {
			DailyLimitable dailyLimitable = (DailyLimitable)fragment;
			DailyLimitVo dailyLimitVo = null;
			// The daily-limit map lives on the Synora application and is keyed by the account id
			// as a string. The application is reached through the activity when one was given, or
			// else through the fragment's activity.
			if(updateActivity != null) {
				dailyLimitVo = ((Synora) updateActivity.getJuActivity().getApplication()).dailyLimitVoMap.get(String.valueOf(holder.authId));
			} else {
				dailyLimitVo = ((Synora) fragment.getActivity().getApplication()).dailyLimitVoMap.get(String.valueOf(holder.authId));
			}
			
			if(dailyLimitVo != null) {
				dailyLimitVo.incrementGetFollowCount();
			}
			dailyLimitable.updateDailyLimitStatus();
		}
	}
}
