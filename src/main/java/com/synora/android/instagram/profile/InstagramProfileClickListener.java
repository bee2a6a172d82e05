/*
 * Handles taps on an Instagram user. When a profile holder with a non-empty user id was supplied,
 * it logs a profile-view analytics event and shows the profile dialog. Otherwise it opens the
 * user's Instagram web page, using the handle stored as the clicked view's tag. The dialog path
 * casts the activity to FragmentActivity, so that branch needs one.
 */
package com.synora.android.instagram.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.synora.android.v1.analytics.GATracker;
import com.synora.android.shared.app.Synora;
import com.synora.android.instagram.holder.InstagramProfileHolder;
import com.synora.android.instagram.profile.fragments.InstaProfileDialogFragment;

public class InstagramProfileClickListener implements View.OnClickListener
{

	private Activity activity;

	/**
	 * Stays null with the one-argument constructor, which sends every click to the browser branch.
	 */
	private InstagramProfileHolder profileHolder = null;

	public InstagramProfileClickListener(Activity activity)
	{
		this.activity = activity;
	}

	public InstagramProfileClickListener(Activity activity, InstagramProfileHolder holder)
	{
		this.activity = activity;
		this.profileHolder = holder;
	}

	@Override
	public void onClick(View view)
	{
		if(profileHolder != null && !TextUtils.isEmpty(profileHolder.getUserVo().getId())){
			Synora.getTracker().trackEvent(GATracker.GAEvents.EVENT_ADMIRERS_PROFILE_VIEWS, null);

			InstaProfileDialogFragment instaProfileDialogFragment = new InstaProfileDialogFragment();
			instaProfileDialogFragment.setProfileHolder(profileHolder);
			// The tag lets the fragment manager identify this dialog instance.
			instaProfileDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "insta_profile_dialog");
		} else {
			// no profile to show in the dialog, open the user's page on Instagram instead
			String handle = (String) view.getTag();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/" + handle));
			activity.startActivity(browserIntent);
		}
	}
}
